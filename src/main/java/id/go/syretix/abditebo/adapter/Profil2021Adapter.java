/*
 * Shows a RecyclerView list of profile rows, where each item is drawn either as a section heading
 * or as a subtitle-and-body entry depending on whether its title is empty. The adapter keeps the
 * caller's list by reference, and clear, addItems and swapItems each change or replace that list
 * before notifying the RecyclerView so rows are rebound. A tap on any row goes through the view
 * holder's click listener to the callback given at construction, along with the row's adapter
 * position.
 */
package id.go.syretix.abditebo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.util.Profil2021Item;

import java.util.ArrayList;

public class Profil2021Adapter extends RecyclerView.Adapter<Profil2021Adapter.Profil2021ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so changes made through this adapter and by the
     * caller are seen by both.
     */
    private ArrayList<Profil2021Item> dataList;
    private Profil2021Adapter.Profil2021AdapterCallback mAdapterCallback;
    private Context mContext;

    public interface Profil2021AdapterCallback {
        void onProfil2021AdapterClicked(int position);
    }

    /**
     * Empties the list by deleting index 0 once per original element; size is read first because
     * the list shrinks inside the loop. With three items, three removals run and then a single
     * notifyItemRangeRemoved(0, 3); an empty list sends no notification.
     */
    public void clear() {
        int size = this.dataList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.dataList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Appends rather than replaces, because it only forwards to addItems, so items already present
     * stay.
     */
    public void setItems(ArrayList<Profil2021Item> result) {
        addItems(result);
    }

    public void addItems(ArrayList<Profil2021Item> result) {
        this.dataList.addAll(result);
        notifyDataSetChanged();
    }

    public Profil2021Adapter(ArrayList<Profil2021Item> dataList, Context context, Profil2021AdapterCallback callback) {
        this.dataList = dataList;
        this.mContext = context;
        this.mAdapterCallback = callback;
    }

    @NonNull
    @Override
    public Profil2021Adapter.Profil2021ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.rv_profil, parent, false);
        Profil2021ViewHolder viewHolder = new Profil2021ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull Profil2021Adapter.Profil2021ViewHolder holder, int position) {
        // A non-empty title makes the row a heading, and exactly the empty string selects the
        // entry layout. Each branch sets the visibility of all three text views, because a
        // recycled holder keeps whatever the previous item left.
        if(!"".equals(this.dataList.get(position).getTitle())){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pixel margins of 20 above and 10 below separate the heading from its neighbours.
            lp.setMargins(0,20,0,10);
            holder.txtSubTitle.setVisibility(View.GONE);
            holder.txtIsi.setVisibility(View.GONE);
            holder.txtTitle.setVisibility(View.VISIBLE);
            holder.txtTitle.setText(this.dataList.get(position).getTitle().toUpperCase());
            holder.txtTitle.setPadding(0,10,0,10);
            holder.txtTitle.setLayoutParams(lp);

        }else{
            holder.txtTitle.setVisibility(View.GONE);
            holder.txtSubTitle.setVisibility(View.VISIBLE);
            holder.txtIsi.setVisibility(View.VISIBLE);
            holder.txtSubTitle.setText(this.dataList.get(position).getSubTitle());
            holder.txtIsi.setText(this.dataList.get(position).getIsi());
        }

    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class Profil2021ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtSubTitle, txtIsi;
        private ConstraintLayout container;

        public Profil2021ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubTitle = itemView.findViewById(R.id.txtSubTitle);
            txtIsi = itemView.findViewById(R.id.txtIsi);
            container = itemView.findViewById(R.id.clll);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdapterCallback.onProfil2021AdapterClicked(getAdapterPosition());
                }
            });

        }
    }

    /**
     * Replaces the stored list reference, so later clear and addItems calls act on this new list;
     * passing null makes getItemCount return 0.
     */
    public void swapItems(ArrayList<Profil2021Item> dataList) {
        // update dataset
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
