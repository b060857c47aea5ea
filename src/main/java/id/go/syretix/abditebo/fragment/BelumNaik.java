package id.go.syretix.abditebo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import id.go.syretix.abditebo.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class BelumNaik extends Fragment {

    /**
     * Inflates without attaching to container; the fragment manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_belum_naik, container, false);
    }

}
