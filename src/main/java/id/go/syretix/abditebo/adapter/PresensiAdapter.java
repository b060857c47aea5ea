/*
 * Shows daily presensiItem records using the rv_presensiv2 row layout. Each row has a formatted
 * date, an arrival time and status, a departure time and status, and two photos loaded with Glide.
 * Tapping a row sends its adapter position to the PresensiAdapterCallback given at construction.
 * The caller's list is used in place: clear and addItems mutate it, and swapItems substitutes
 * another list.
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
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.util.presensiItem;

import java.util.ArrayList;

public class PresensiAdapter extends RecyclerView.Adapter<PresensiAdapter.PresensiViewHolder> {

    private Context mContext;

    private ArrayList<presensiItem> dataList;
    /**
     * Called directly from each row's click listener, so it must not be null.
     */
    private PresensiAdapterCallback mAdapterCallback;

    public PresensiAdapter(ArrayList<presensiItem> dataList, Context context, PresensiAdapterCallback mAdapterCallback){
        this.dataList = dataList;
        this.mContext = context;
        this.mAdapterCallback = mAdapterCallback;
    }

    /**
     * Removes index 0 once per original element and then notifies the whole removed range. An
     * empty list is left alone.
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
     * Appends, so earlier rows remain.
     */
    public void setItems(ArrayList<presensiItem> item){
        addItems(item);
    }

    public void addItems(ArrayList<presensiItem> item){
        this.dataList.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public PresensiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = inflater.inflate(R.layout.rv_presensiv2, viewGroup, false);
        return  new PresensiViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull PresensiViewHolder presensiViewHolder, int i) {

        // The times may arrive as the literal text "null", which is shown as a dash. For example,
        // "null" becomes ": -", while "07:30" becomes ": 07:30".
        String v_wm = dataList.get(i).getWm();
        String v_wp = dataList.get(i).getWp();

        String v_tanggal = new AppHelper().iddate(mContext, dataList.get(i).getTanggal());
        presensiViewHolder.tvTanggal.setText(v_tanggal);
        presensiViewHolder.tvWM.setText(": "+ (("null".equals(v_wm))? "-":v_wm));
        // Status values are shown as given, after the ": " prefix.
        presensiViewHolder.tvSTM.setText(": "+dataList.get(i).getStm());
        presensiViewHolder.tvWP.setText(": "+ (("null".equals(v_wp))? "-":v_wp));
        presensiViewHolder.tvSTP.setText(": "+dataList.get(i).getStp());

        // getFotoM must not return null, because equals is called on it. An empty URL shows the
        // avatar drawable instead of loading. The explicit else also resets recycled rows, which
        // would otherwise keep the previous item's photo.
        if (!dataList.get(i).getFotoM().equals("")) {
            Glide.with(mContext).load(dataList.get(i).getFotoM())
                    .into(presensiViewHolder.ivDatang);
        }else{
            presensiViewHolder.ivDatang.setImageResource(R.drawable.avatar);
        }

        // The departure photo follows the same rule: an empty URL gets the avatar, and any other
        // value is loaded by Glide.
        if (!dataList.get(i).getFotoP().equals("")) {
            Glide.with(mContext).load(dataList.get(i).getFotoP())
                    .into(presensiViewHolder.ivPulang);
        }else{
            presensiViewHolder.ivPulang.setImageResource(R.drawable.avatar);
        }

    }

    @Override
    public int getItemCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    /**
     * Takes the new list by reference and refreshes every row.
     */
    public void swapItems(ArrayList<presensiItem> users) {
        this.dataList = users;
        notifyDataSetChanged();
    }


    public class PresensiViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTanggal, tvWM, tvSTM, tvWP, tvSTP;
        private ImageView ivDatang, ivPulang;

        public PresensiViewHolder(View itemView) {
            super(itemView);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvWM = itemView.findViewById(R.id.tvWM);
            tvSTM = itemView.findViewById(R.id.tvSTM);
            tvWP = itemView.findViewById(R.id.tvWP);
            tvSTP = itemView.findViewById(R.id.tvSTP);
            ivDatang = itemView.findViewById(R.id.imgAbsen);
            ivPulang = itemView.findViewById(R.id.imgAbsenPulang);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports NO_POSITION (-1) if the row was removed before the next layout pass.
                    mAdapterCallback.onPresensiAdapterClicked(getAdapterPosition());
                }
            });
        }

    }



    /**
     * Implemented by the host to receive the position of a tapped attendance row.
     */
    public interface PresensiAdapterCallback{
        void onPresensiAdapterClicked(int position);
    }
}
