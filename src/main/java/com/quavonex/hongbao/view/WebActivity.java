/*
 * Loads the URL from the Intent's "url" extra into a WebView with JavaScript enabled. Installing a
 * plain WebViewClient keeps link navigation inside this WebView instead of passing it to a
 * browser.
 */
package com.quavonex.hongbao.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavonex.rrccy.R;

/**
 * 打开 extra "url" 指定的网页
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
