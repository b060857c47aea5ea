package id.go.syretix.abditebo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.util.jadwalItem;

import java.util.ArrayList;

public class jadwalAdapter extends ArrayAdapter<jadwalItem> {

    public jadwalAdapter(Context context, ArrayList<jadwalItem> users) {
        // Resource id 0 is passed because getView inflates lv_jadwal itself, so ArrayAdapter's own
        // view creation is never used.
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position

        jadwalItem jd = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lv_jadwal, parent, false);
        }
        // Lookup view for data population
        TextView nama = convertView.findViewById(R.id.tvTitle);
        TextView desc = convertView.findViewById(R.id.tvDescription);
        // Populate the data into the template view using the data object

        nama.setText(jd.nama);
        // Joins the two fields with one space, so "X" and "09:00" give "X 09:00". A null field
        // prints as "null".
        desc.setText(jd.nama_pegawai+" "+jd.jam);


        // Return the completed view to render on screen
        return convertView;
    }
}
