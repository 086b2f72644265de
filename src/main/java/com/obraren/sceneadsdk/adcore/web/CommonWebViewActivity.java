/*
 * Full-screen WebView page that loads the url it was started with. The page keeps its links inside
 * the WebView, runs JavaScript, treats back as history navigation while possible, and destroys the
 * WebView with the activity.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import codec.helper.strings.StringDecoder;

/**
 * 通用网页：加载 WebRoute 放入的 url
 */
public class CommonWebViewActivity extends Activity {

    /**
     * Protected so subclasses such as the style 1 page share the same WebView.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // With a WebViewClient set, links load inside this WebView instead of handing off to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // WebRoute 写入 url 的同一个 extra
        String url = getIntent().getStringExtra(StringDecoder.decode(""));
        // Without a url the page stays blank instead of failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down.
        webView.destroy();
        super.onDestroy();
    }
}
