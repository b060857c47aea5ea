/*
 * Shows dispoItem records in a RecyclerView, one dispo_lv row each, with date, origin,
 * destination, HTML-rendered content and a coloured status label. The adapter works on the
 * caller's list itself rather than a copy. clear and addItems change that list in place and notify
 * the view, while swapItems points the adapter at a different list.
 */
package id.go.syretix.abditebo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.util.dispoItem;

import java.util.ArrayList;

public class DispoAdapter extends RecyclerView.Adapter<DispoAdapter.DispoViewHolder> {

    private Context mContext;

    /**
     * Kept by reference, so changes made by clear and addItems are visible to whoever passed the
     * list in.
     */
    private ArrayList<dispoItem> dataList;

    public DispoAdapter(ArrayList<dispoItem> dataList, Context context){
        this.dataList = dataList;
        this.mContext = context;
    }

    /**
     * Removes index 0 once for each original element, then sends a single range-removed
     * notification for positions 0 to size-1. An empty list sends no notification.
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
     * Appends rather than replaces. Calling it on a filled list keeps the old rows unless clear or
     * swapItems ran first.
     */
    public void setItems(ArrayList<dispoItem> item){
        addItems(item);
    }

    public void addItems(ArrayList<dispoItem> item){
        this.dataList.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public DispoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = inflater.inflate(R.layout.dispo_lv, viewGroup, false);
        return  new DispoViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull DispoViewHolder dispoViewHolder, int i) {


        dispoViewHolder.tvTanggal.setText(dataList.get(i).getTanggal());
        dispoViewHolder.tvAsal.setText(dataList.get(i).getAsal());
        dispoViewHolder.tvTujuan.setText(dataList.get(i).getTujuan());
        String isi = dataList.get(i).getIsiDispo();

        // Html.FROM_HTML_MODE_COMPACT and the two-argument fromHtml exist only from API 24. Older
        // devices use the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            //for 24 api and more
            dispoViewHolder.tvIsi.setText(Html.fromHtml(isi, Html.FROM_HTML_MODE_COMPACT));
        }else{
            //or for older api
            dispoViewHolder.tvIsi.setText(Html.fromHtml(isi));
        }

        // The status text must parse as an integer; a non-numeric value throws
        // NumberFormatException during binding. Codes 0 (red) and 1 (warning colour) are the read
        // states, and 3 and 9 are both green. Any other value, for example 2, gets light grey and
        // the unknown label.
        int status = Integer.parseInt(dataList.get(i).getStatus());
        String tx_status;

        if (status ==0){
            dispoViewHolder.tvStatus.setTextColor(Color.RED);
            tx_status = "belum di baca";
        }else if (status ==1){
            dispoViewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
            tx_status = "sudah dibaca";
        }else if (status ==3){
            dispoViewHolder.tvStatus.setTextColor(Color.GREEN);
            tx_status = "sudah disposisi";
        }else if (status ==9){
            dispoViewHolder.tvStatus.setTextColor(Color.GREEN);
            tx_status = "selesai";
        }else {
            dispoViewHolder.tvStatus.setTextColor(Color.LTGRAY);
            tx_status = "tidak di ketahui";
        }
        dispoViewHolder.tvStatus.setText(tx_status);

    }

    @Override
    public int getItemCount() {
        // Only this method tolerates a null list. clear and addItems dereference dataList
        // directly.
        return (dataList != null) ? dataList.size() : 0;
    }

    /**
     * Replaces the held list instead of copying into it. Later clear and addItems calls then
     * modify the new list.
     */
    public void swapItems(ArrayList<dispoItem> users) {
        this.dataList = users;
        notifyDataSetChanged();
    }


    public class DispoViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTanggal, tvAsal, tvTujuan, tvIsi, tvStatus;

        public DispoViewHolder(View itemView) {
            super(itemView);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvAsal = itemView.findViewById(R.id.tvAsal);
            tvTujuan = itemView.findViewById(R.id.tvTujuan);
            tvIsi = itemView.findViewById(R.id.tvIsiDispo);
            tvStatus = itemView.findViewById(R.id.tvStatus);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }
}
