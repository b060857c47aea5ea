/*
 * Shows news items in a RecyclerView, where each row has a date, a headline and a picture loaded
 * by Glide from the item's image URL, or a fixed avatar drawable when the URL is empty. Items stay
 * in the caller's list, held by reference and changed through clear, addItems or swapItems, each
 * followed by a RecyclerView notification. A tap on a row calls the constructor's callback with
 * that row's adapter position.
 */
package id.go.syretix.abditebo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.util.TeboDalamBeritaItem;

import java.util.ArrayList;

public class TeboDalamBeritaAdapter extends RecyclerView.Adapter<TeboDalamBeritaAdapter.TeboDalamBeritaViewHolder> {
    private ArrayList<TeboDalamBeritaItem> dataList;
    private TeboDalamBeritaAdapterCallback mAdapterCallback;
    private Context mContext;

    public interface TeboDalamBeritaAdapterCallback {
        void onTeboDalamBeritaAdapterClicked(int position);
    }

    /**
     * Removes index 0 as many times as the list held items at the start, then sends one
     * range-removed notification; with four items that is notifyItemRangeRemoved(0, 4).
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
     * Appends through addItems instead of replacing the current items.
     */
    public void setItems(ArrayList<TeboDalamBeritaItem> result) {
        addItems(result);
    }

    public void addItems(ArrayList<TeboDalamBeritaItem> result) {
        this.dataList.addAll(result);
        notifyDataSetChanged();
    }

    public TeboDalamBeritaAdapter(ArrayList<TeboDalamBeritaItem> dataList, Context context, TeboDalamBeritaAdapterCallback callback) {
        this.dataList = dataList;
        this.mContext = context;
        this.mAdapterCallback = callback;
    }

    @NonNull
    @Override
    public TeboDalamBeritaAdapter.TeboDalamBeritaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tebo_dalam_berita, parent, false);
        return new TeboDalamBeritaAdapter.TeboDalamBeritaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeboDalamBeritaAdapter.TeboDalamBeritaViewHolder holder, int position) {
        holder.tvTanggal.setText(this.dataList.get(position).getTanggal());
        holder.tvJudul.setText(this.dataList.get(position).getJudul());
        // Exactly an empty URL string picks the avatar drawable; Glide is tied to the context
        // given to the constructor. The else branch also resets recycled rows, whose image view
        // would otherwise keep the previous picture.
        if (!this.dataList.get(position).getImageUrl().equals("")) {
            Glide.with(this.mContext)
                    .load(this.dataList.get(position).getImageUrl())
                    .into(holder.ivBerita);
        } else {
            holder.ivBerita.setImageResource(R.drawable.avatar);
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class TeboDalamBeritaViewHolder extends RecyclerView.ViewHolder {
        private TextView tvJudul, tvTanggal;
        private ImageView ivBerita;

        public TeboDalamBeritaViewHolder(@NonNull View itemView) {
            super(itemView);

            tvJudul = itemView.findViewById(R.id.tvJudul);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            ivBerita = itemView.findViewById(R.id.imgBerita);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdapterCallback.onTeboDalamBeritaAdapterClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Replaces the list reference that clear, addItems and binding use from now on; a null list
     * gives an item count of 0.
     */
    public void swapItems(ArrayList<TeboDalamBeritaItem> dataList) {
        // update dataset
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
