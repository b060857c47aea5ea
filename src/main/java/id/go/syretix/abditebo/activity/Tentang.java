/*
 * Fills the one text view on the about screen with the tentang string resource, parsed as HTML so
 * its markup shows as formatted text.
 */
package id.go.syretix.abditebo.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.R;

public class Tentang extends AppCompatActivity {

    @BindView(R.id.txtTentang)TextView txtTentang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentang);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        // From API 24, fromHtml takes a mode flag; compact mode separates block elements with
        // single line breaks. Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTentang.setText(Html.fromHtml(getResources().getString(R.string.tentang), Html.FROM_HTML_MODE_COMPACT));        
        } else {
            txtTentang.setText(Html.fromHtml(getResources().getString(R.string.tentang)));
        }
    }
}
