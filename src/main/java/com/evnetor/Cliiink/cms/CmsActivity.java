/*
 * Opens the page with JavaScript enabled, takes the screen title from the "title" extra, and
 * closes the screen when the home button is pressed.
 */
package com.evnetor.Cliiink.cms;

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

/**
 * Displays a CMS page in a WebView, loaded from the URL passed in the intent.
 */
public class CmsActivity extends EvnetorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms);

        final Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        this.setTitle(intent.getStringExtra("title"));

        WebView webView = findViewById(R.id.webViewCms);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity; every other item goes to the parent
        // implementation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu shows no items.
        return true;
    }
}
