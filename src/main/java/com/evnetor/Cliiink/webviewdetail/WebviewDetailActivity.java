/*
 * Shows one web page full screen: newInstance packs a URL into an Intent extra, and onCreate reads
 * it back and loads it in a WebView with JavaScript on. Link navigation stays inside the view, and
 * the home button closes the screen.
 */
package com.evnetor.Cliiink.webviewdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.EvnetorActivity;

public class WebviewDetailActivity extends EvnetorActivity {
    public static Intent newInstance(Context context, String url) {
        Intent intent = new Intent(context, WebviewDetailActivity.class);
        // The "url" key must match the one read back in onCreate.
        intent.putExtra("url", url);
        intent.addFlags(0);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cms);

        Intent launchIntent = getIntent();
        String url = launchIntent.getStringExtra("url");

        // Empty title so the action bar shows no text above the page.
        setTitle("");

        WebView myWebView = (WebView) findViewById(R.id.webViewCms);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient() {

        });
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty while home still
        // reaches onOptionsItemSelected.
        return true;
    }
}
