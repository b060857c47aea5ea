/*
 * Displays staff information entries in a RecyclerView, each row showing a title and a picture
 * loaded by Glide, or the avatar drawable when the image URL is empty. Binding is handed to the
 * view holder's setData, which receives the item and the adapter's context. There is no click
 * handling and no method to change the list after construction.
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
import id.go.syretix.abditebo.item.itemInfoPegawai;

import java.util.List;

public class adapterInfoPegawai  extends RecyclerView.Adapter<adapterInfoPegawai.InfoPegawaiViewHolder> {
    private List<itemInfoPegawai> itemInfoPegawais;
    private Context mContext;

    public adapterInfoPegawai(List<itemInfoPegawai> itemInfoPegawais, Context context) {
        this.itemInfoPegawais = itemInfoPegawais;
        this.mContext = context;
    }

    @NonNull
    @Override
    public InfoPegawaiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoPegawaiViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_info_pegawai, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull adapterInfoPegawai.InfoPegawaiViewHolder holder, int position) {
        holder.setData(itemInfoPegawais.get(position), mContext);
    }

    @Override
    public int getItemCount() {
        // Reads the list's size directly, so the list passed to the constructor must be non-null.
        return itemInfoPegawais.size();
    }

    /**
     * Declared static, so it cannot reach the adapter's fields; the context therefore comes in as
     * a setData argument.
     */
    static class  InfoPegawaiViewHolder extends RecyclerView.ViewHolder {
        private TextView textJudul;
        private ImageView ivGambar;

        InfoPegawaiViewHolder(@NonNull View itemView) {
            super(itemView);
            textJudul = itemView.findViewById(R.id.tvJudul);
            ivGambar = itemView.findViewById(R.id.imgInfoPegawai);
        }
        /**
         * Runs on every bind and sets both the text and the image, so a recycled holder shows
         * nothing from its previous item.
         */
        void setData(itemInfoPegawai infoPegawai, Context context) {
            textJudul.setText(infoPegawai.judul);
            if (!infoPegawai.imageUrl.equals("")) {
                Glide.with(context)
                        .load(infoPegawai.imageUrl)
                        .into(ivGambar);
            } else {
                ivGambar.setImageResource(R.drawable.avatar);
            }
        }
    }
}
