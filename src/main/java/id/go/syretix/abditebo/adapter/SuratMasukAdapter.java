/*
 * Lists incoming letters in a RecyclerView, one surat_masuk_lv row per item, and fills ten text
 * fields of each row from the item's getters. The adapter keeps the caller's list by reference,
 * and clear, addItems and swapItems change or replace that list, then notify the RecyclerView so
 * rows are rebound. A tap on a row reaches the callback passed to the constructor, carrying the
 * tapped row's adapter position.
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
import id.go.syretix.abditebo.util.suratMasukItem;

import java.util.ArrayList;

public class SuratMasukAdapter extends RecyclerView.Adapter<SuratMasukAdapter.SuratMasukViewHolder> {

    /**
     * The caller's list itself, not a copy, so edits on either side show up in both.
     */
    private ArrayList<suratMasukItem> dataList;
    private SuratMasukAdapter.SuratMasukAdapterCallback mAdapterCallback;
    private Context mContext;

    public interface SuratMasukAdapterCallback {
        void onSuratMasukAdapterClicked(int position);
    }

    /**
     * Removes index 0 once per original element, using the size read before the loop because the
     * list shrinks as it runs. With two items, two removals run and then notifyItemRangeRemoved(0,
     * 2); an empty list triggers no notification.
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
     * Only forwards to addItems, so the new items are appended after any existing ones.
     */
    public void setItems(ArrayList<suratMasukItem> result) {
        addItems(result);
    }

    public void addItems(ArrayList<suratMasukItem> result) {
        this.dataList.addAll(result);
        notifyDataSetChanged();
    }

    public SuratMasukAdapter(ArrayList<suratMasukItem> dataList, Context context, SuratMasukAdapter.SuratMasukAdapterCallback callback) {
        this.dataList = dataList;
        this.mContext = context;
        this.mAdapterCallback = callback;
    }

    @NonNull
    @Override
    public SuratMasukAdapter.SuratMasukViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.surat_masuk_lv, parent, false);
        return new SuratMasukAdapter.SuratMasukViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuratMasukAdapter.SuratMasukViewHolder holder, int position) {
        // Every field is overwritten on each bind, so a recycled row never keeps text from the
        // item it showed before.
        holder.tanggal.setText(this.dataList.get(position).getTanggal());
        holder.tanggal_surat.setText(this.dataList.get(position).getTglSurat());
        holder.tanggal_masuk.setText(this.dataList.get(position).getTglMasuk());
        holder.index.setText(this.dataList.get(position).getIndex());
        holder.nomor_surat.setText(this.dataList.get(position).getNomorSurat());
        holder.sifat_surat.setText(this.dataList.get(position).getSifatSurat());
        holder.perihal.setText(this.dataList.get(position).getPerihal());
        holder.lampiran.setText(this.dataList.get(position).getLampiran());
        holder.nama_asal.setText(this.dataList.get(position).getNamaAsal());
        holder.isi_Surat.setText(this.dataList.get(position).getIsi());
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list is stored, which swapItems(null) can cause.
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Swaps in a new list reference; later clear and addItems calls work on this list, not the one
     * given to the constructor.
     */
    public void swapItems(ArrayList<suratMasukItem> dataList) {
        // update dataset
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public class SuratMasukViewHolder extends RecyclerView.ViewHolder {

        private TextView tanggal, tanggal_surat, tanggal_masuk, index, nomor_surat, sifat_surat, perihal, lampiran, nama_asal, isi_Surat, id_asal, jenis_asal, alias_asal;

        /**
         * The ten displayed views are looked up once per holder, so binding does no view searches.
         */
        public SuratMasukViewHolder(@NonNull View itemView) {
            super(itemView);

            tanggal = itemView.findViewById(R.id.tvTanggal);
            tanggal_surat = itemView.findViewById(R.id.tvTanggalSurat);
            tanggal_masuk = itemView.findViewById(R.id.tvTanggalMasuk);
            index = itemView.findViewById(R.id.tvIndex);
            nomor_surat = itemView.findViewById(R.id.tvNomor);
            sifat_surat = itemView.findViewById(R.id.tvSifat);
            perihal = itemView.findViewById(R.id.tvPerihal);
            lampiran = itemView.findViewById(R.id.tvLampiran);
            nama_asal = itemView.findViewById(R.id.tvDari);
            isi_Surat = itemView.findViewById(R.id.tvIsi);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current position, which RecyclerView
                    // reports as NO_POSITION (-1) between a notifyDataSetChanged and the next
                    // layout pass.
                    mAdapterCallback.onSuratMasukAdapterClicked(getAdapterPosition());
                }
            });

        }
    }

}
