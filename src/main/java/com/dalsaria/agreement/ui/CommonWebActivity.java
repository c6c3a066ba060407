/*
 * Opens a URL in a full-screen WebView. launch puts the URL into the intent's extras under
 * KEY_URL, and onCreate reads it back to load the page.
 */
package com.dalsaria.agreement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one page, such as an agreement, in a WebView. Back closes it.
 */
public class CommonWebActivity extends Activity {
    private static final String KEY_URL = "url";

    /**
     * Callers start the screen through this method, so the extra's key stays private to the class.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The WebView is built in code, so no layout resource is involved.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
