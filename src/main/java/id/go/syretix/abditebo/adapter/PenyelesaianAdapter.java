/*
 * Shows penyelesaianItem records in a RecyclerView using the penyelesaian_lv row layout, with
 * date, position and content as plain text. The list passed in is kept by reference: clear and
 * addItems modify it and notify the view, and swapItems replaces it. Rows are created by
 * onCreateViewHolder and filled by position in onBindViewHolder.
 */
package id.go.syretix.abditebo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.util.penyelesaianItem;

import java.util.ArrayList;

public class PenyelesaianAdapter extends RecyclerView.Adapter<PenyelesaianAdapter.PenyelesaianViewHolder> {

    private Context mContext;

    /**
     * Shared with the caller, since it is assigned rather than copied.
     */
    private ArrayList<penyelesaianItem> dataList;

    public PenyelesaianAdapter(ArrayList<penyelesaianItem> dataList, Context context){
        this.dataList = dataList;
        this.mContext = context;
    }

    /**
     * Empties the list from the front, then sends one notification covering every removed
     * position. It does nothing on an empty list.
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
     * Adds to the existing items instead of replacing them.
     */
    public void setItems(ArrayList<penyelesaianItem> item){
        addItems(item);
    }

    public void addItems(ArrayList<penyelesaianItem> item){
        this.dataList.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public PenyelesaianViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = inflater.inflate(R.layout.penyelesaian_lv, viewGroup, false);
        return  new PenyelesaianViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull PenyelesaianViewHolder penyelesaianViewHolder, int i) {


        penyelesaianViewHolder.tvTanggal.setText(dataList.get(i).getTanggal());
        penyelesaianViewHolder.tvJabatan.setText(dataList.get(i).getJabatan());
        // The content is set as plain text, unlike the HTML rendering in the other adapters, so
        // any markup in it appears literally.
        penyelesaianViewHolder.tvPenyelesaian.setText(dataList.get(i).getIsi());


    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows here, but clear and addItems would still dereference it.
        return (dataList != null) ? dataList.size() : 0;
    }

    /**
     * Replaces the held list reference and redraws every row.
     */
    public void swapItems(ArrayList<penyelesaianItem> users) {
        this.dataList = users;
        notifyDataSetChanged();
    }


    public class PenyelesaianViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTanggal, tvJabatan, tvPenyelesaian;

        public PenyelesaianViewHolder(View itemView) {
            super(itemView);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvJabatan = itemView.findViewById(R.id.tvJabatan);
            tvPenyelesaian = itemView.findViewById(R.id.tvPenyelesaian);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }

    public interface PenyelesaianAdapterCallback{
        void onPenyelesaianAdapterClicked(int position);
    }
}
