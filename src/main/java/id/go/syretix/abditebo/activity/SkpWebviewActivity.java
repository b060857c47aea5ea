/*
 * Shows a web page whose address comes from the URL intent extra, in a WebView with
 * pull-to-refresh. LoadWeb runs once at start and again on each pull: it loads the address and
 * turns the spinner on. A WebViewClient turns the spinner off when a page finishes. The back key
 * and the back button behave differently: the key steps back through page history first, and the
 * button always closes the screen.
 */
package id.go.syretix.abditebo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.go.syretix.abditebo.R;

public class SkpWebviewActivity extends AppCompatActivity {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.wv_skp)
    WebView webSKP;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout pullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skp_webview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);
        // Final so the refresh listener can capture it; each pull reloads this starting address,
        // not the page currently shown.
        final String url = getIntent().getStringExtra("URL");
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadWeb(url);
            }
        });
        LoadWeb(url);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sets the settings and the WebViewClient again on every call, so a refresh starts with the
     * same configuration.
     */
    public void LoadWeb(String url) {
        webSKP.getSettings().setJavaScriptEnabled(true);
        webSKP.getSettings().setAppCacheEnabled(true);
        webSKP.loadUrl(url);
        // Turns the spinner on here, so it shows on the first load as well as after a pull.
        pullToRefresh.setRefreshing(true);
        webSKP.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once any page finishes, the spinner stops and the next pull reloads the page.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while history exists, and closes the screen only once the first page
        // is reached.
        if (webSKP.canGoBack()) {
            webSKP.goBack();
        } else {
            finish();
        }
    }
}
