/*
 * Shows one announcement: the title and date come from the intent's "judul" and "tanggal" extras,
 * and the HTML body in the "isi" extra is rendered in a WebView. onCreate hides the action bar and
 * binds the views. It builds the API service around the TokenManager kept in the private "prefs"
 * preferences, then passes the body to LoadWeb.
 */
package id.go.syretix.abditebo.activity.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.util.TokenManager;

import java.nio.charset.StandardCharsets;

public class DetailPengumumanV2 extends AppCompatActivity {

    String TAG = "ABDITEBO";

    private Context mContext;

    ApiService mApiService;
    TokenManager tokenManager;
    UtilsApi mUtil;
    AppHelper mAppHelper;

    @BindView(R.id.wvPengumuman)
    WebView wvPengumuman;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTanggal)
    TextView tvTanggal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_detail_pengumuman_v2);
        ButterKnife.bind(this);
        mContext = this;
        mUtil = new UtilsApi();
        mAppHelper = new AppHelper();
        SharedPreferences tokenPrefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        tokenManager = TokenManager.getInstance(tokenPrefs);
        mApiService = UtilsApi.getAPIService(tokenManager);

        tvTitle.setText(getIntent().getStringExtra("judul"));
        tvTanggal.setText(mAppHelper.iddate(mContext, getIntent().getStringExtra("tanggal")));

        LoadWeb(getIntent().getStringExtra("isi"));
    }


    /**
     * html is the announcement's body. loadData renders it in place, so no page is fetched from
     * the network. The body goes base64-encoded, so that a #, % or ? in it is not
     * read as part of a URL.
     */
    public void LoadWeb(String html) {
        wvPengumuman.getSettings().setJavaScriptEnabled(true);
        wvPengumuman.getSettings().setAppCacheEnabled(true);

        // The body is turned into bytes as UTF-8, and the MIME type names utf-8 as well, so the
        // encoding and decoding agree and non-ASCII text comes through unchanged. A missing "isi"
        // extra arrives as null and makes getBytes throw.
        wvPengumuman.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
    }
}
