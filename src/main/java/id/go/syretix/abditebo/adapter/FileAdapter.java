/*
 * Lists fileItem names in a RecyclerView using the file_lv row layout. A tap on a row passes its
 * adapter position to the FileAdapterCallback given at construction. The backing list is the
 * caller's own list: clear and addItems change it in place, and swapItems replaces it.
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
import id.go.syretix.abditebo.util.fileItem;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    private Context mContext;

    private ArrayList<fileItem> dataList;
    /**
     * Called from every row click, so it must be non-null whenever rows can be tapped.
     */
    private FileAdapterCallback mAdapterCallback;

    public FileAdapter(ArrayList<fileItem> dataList, Context context, FileAdapterCallback mAdapterCallback){
        this.dataList = dataList;
        this.mContext = context;
        this.mAdapterCallback = mAdapterCallback;
    }

    /**
     * Removes the front element size times, then issues one range-removed notification. Nothing is
     * sent when the list is already empty.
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
     * Adds to the existing rows instead of replacing them.
     */
    public void setItems(ArrayList<fileItem> item){
        addItems(item);
    }

    public void addItems(ArrayList<fileItem> item){
        this.dataList.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = inflater.inflate(R.layout.file_lv, viewGroup, false);
        return  new FileViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder fileViewHolder, int i) {

        fileViewHolder.tvNama.setText(dataList.get(i).getNama());
    }

    @Override
    public int getItemCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    /**
     * Points the adapter at the given list without copying it.
     */
    public void swapItems(ArrayList<fileItem> users) {
        this.dataList = users;
        notifyDataSetChanged();
    }


    public class FileViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNama;

        public FileViewHolder(View itemView) {
            super(itemView);

            tvNama = itemView.findViewById(R.id.tvNama);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is
                    // pending layout, so the callback should check before indexing its list.
                    mAdapterCallback.onFileAdapterClicked(getAdapterPosition());
                }
            });
        }

    }

    /**
     * Implemented by the host to receive the position of a tapped row.
     */
    public interface FileAdapterCallback{
        void onFileAdapterClicked(int position);
    }


}
