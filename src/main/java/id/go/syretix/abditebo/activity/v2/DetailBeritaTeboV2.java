/*
 * Shows one news item: the title and a formatted date come from the launching intent's "judul" and
 * "tanggal" extras, and the article page named by the "url" extra is loaded into a WebView.
 * onCreate binds the views with ButterKnife before touching them. It then hands the URL to
 * LoadWeb, which sets up the WebView and shows the refresh spinner until the page finishes.
 */
package id.go.syretix.abditebo.activity.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.AppHelper;
import id.go.syretix.abditebo.apihelper.UtilsApi;

public class DetailBeritaTeboV2 extends AppCompatActivity {

    private Context mContext;
    @BindView(R.id.wvBeritaTebo)
    WebView wvBeritaTebo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTanggal)
    TextView tvTanggal;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout pullToRefresh;

    UtilsApi mUtil;
    AppHelper mAppHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita_tebo_v2);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);
        mContext = this;
        mUtil = new UtilsApi();
        mAppHelper = new AppHelper();

        tvTitle.setText(getIntent().getStringExtra("judul"));
        tvTanggal.setText(mAppHelper.iddate(mContext, getIntent().getStringExtra("tanggal")));

        LoadWeb(getIntent().getStringExtra("url"));

    }

    public void LoadWeb(String link) {
        wvBeritaTebo.getSettings().setJavaScriptEnabled(true);
        wvBeritaTebo.getSettings().setAppCacheEnabled(true);
        // Long presses are swallowed by a listener that returns true, and long-click is also
        // disabled, so press-and-hold on the page brings up no selection or context menu.
        wvBeritaTebo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wvBeritaTebo.setLongClickable(false);
        wvBeritaTebo.setHapticFeedbackEnabled(false);
        wvBeritaTebo.loadUrl(link);

        // The spinner is turned on by hand as a loading indicator. loadUrl returns before the page
        // arrives, so the client set just below still receives onPageFinished.
        pullToRefresh.setRefreshing(true);
        wvBeritaTebo.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                pullToRefresh.setRefreshing(false); // Disables the refresh icon
                // Disabling the layout afterwards keeps a later pull gesture from showing the
                // spinner again, since nothing here would reload the page or clear it.
                pullToRefresh.setEnabled(false);
            }
        });
    }
}
