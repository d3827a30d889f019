/*
 * Shows a web page in a WebView. The launching intent must carry "url" and "title" extras: the
 * title becomes the activity title, and the URL is loaded when the activity is created.
 */
package com.welrotia.android;

import android.os.Bundle;
import android.webkit.WebView;

import com.welrotia.android.api.analytics.TrackedActivity;

public class WebViewActivity extends TrackedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        final WebView webview = (WebView) findViewById(R.id.webview);
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        setTitle(extras.getString("title"));
        webview.loadUrl(url);
    }
}
