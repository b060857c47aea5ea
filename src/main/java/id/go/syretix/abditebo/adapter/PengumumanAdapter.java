/*
 * Shows pengumumanItem records in a RecyclerView using the rv_pengumuman layout, with a formatted
 * date, a title and an HTML-rendered summary in each row. A tap on a row reports its adapter
 * position through the PengumumanAdapterCallback given at construction. As in the other adapters
 * here, the caller's list is held and changed in place by clear and addItems, and swapItems
 * substitutes a new list.
 */
package id.go.syretix.abditebo.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.util.pengumumanItem;

import java.util.ArrayList;

public class PengumumanAdapter extends RecyclerView.Adapter<PengumumanAdapter.PengumumanViewHolder> {

    private Context mContext;

    private ArrayList<pengumumanItem> dataList;
    /**
     * Invoked directly by each row's click listener, so it must be set before rows are tapped.
     */
    private PengumumanAdapterCallback mAdapterCallback;

    public PengumumanAdapter(ArrayList<pengumumanItem> dataList, Context context, PengumumanAdapterCallback mAdapterCallback){
        this.dataList = dataList;
        this.mContext = context;
        this.mAdapterCallback = mAdapterCallback;
    }

    /**
     * Deletes from the front once per original element, then sends a single range notification. An
     * empty list triggers nothing.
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
     * Appends to the current rows; existing items stay.
     */
    public void setItems(ArrayList<pengumumanItem> item){
        addItems(item);
    }

    public void addItems(ArrayList<pengumumanItem> item){
        this.dataList.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public PengumumanViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = inflater.inflate(R.layout.rv_pengumuman, viewGroup, false);
        return  new PengumumanViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull PengumumanViewHolder pengumumanViewHolder, int i) {

        // A fresh AppHelper is created on every bind, and the raw date is passed with the context
        // to iddate before it is shown.
        String v_tanggal = new AppHelper().iddate(mContext, dataList.get(i).getTanggal());
        pengumumanViewHolder.tvTanggal.setText(v_tanggal);
        pengumumanViewHolder.tvJudul.setText(dataList.get(i).getJudul());

        // The legacy mode separates block-level elements with blank lines. It needs API 24, so
        // older devices use the one-argument call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            //for 24 api and more
            pengumumanViewHolder.tvRingkasan.setText(Html.fromHtml(dataList.get(i).getRingkasan(), Html.FROM_HTML_MODE_LEGACY));
        }else{
            //or for older api
            pengumumanViewHolder.tvRingkasan.setText(Html.fromHtml(dataList.get(i).getRingkasan()));
        }
    }

    @Override
    public int getItemCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    /**
     * Swaps in the given list by reference and refreshes all rows.
     */
    public void swapItems(ArrayList<pengumumanItem> users) {
        this.dataList = users;
        notifyDataSetChanged();
    }


    public class PengumumanViewHolder extends RecyclerView.ViewHolder {
        private TextView tvJudul, tvTanggal, tvRingkasan;

        public PengumumanViewHolder(View itemView) {
            super(itemView);
            tvJudul = itemView.findViewById(R.id.tvJudul);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvRingkasan = itemView.findViewById(R.id.tvRingkasan);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // May pass NO_POSITION (-1) if the item was removed before layout caught up.
                    mAdapterCallback.onPengumumanAdapterClicked(getAdapterPosition());
                }
            });
        }

    }

    /**
     * Implemented by the host to learn which announcement row was tapped.
     */
    public interface PengumumanAdapterCallback{
        void onPengumumanAdapterClicked(int position);
    }


}
