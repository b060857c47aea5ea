/*
 * Shows the bundled privacy policy page in a full-screen WebView with the action bar hidden,
 * loading the HTML file packaged in the app's assets.
 */
package id.go.syretix.abditebo.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.go.syretix.abditebo.R;

public class PrivacyPolicy extends AppCompatActivity {
    WebView web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getSupportActionBar().hide();

        web = findViewById(R.id.webView);
        web.loadUrl("file:///android_asset/html/privacy_policy.html");
    }
}
