package com.welrotia.android.wwn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrotia.android.R;
import com.welrotia.android.api.ServerConfig;
import com.welrotia.android.api.client.ApiClient;
import com.welrotia.android.ToolbarFragment;

import java.net.HttpCookie;

/**
 * Provides a webview for the connect page.
 * The API client's cookies are copied into the webview's cookie store.
 * When the webview navigates to /settings, the activity finishes with a success result.
 */
public final class ConnectWithNestFragment extends ToolbarFragment
{
    String settingsUrl; //Reaching this url completes the connect flow
    private String connectUrl; //The connect page

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Build urls
        String host = ServerConfig.getInstance().getBaseUrl();
        connectUrl = host + "/app/wwn/connect";
        // ConnectWebViewClient matches this by exact string equality, so a url with a query or a
        // trailing slash does not count as done.
        settingsUrl = host + "/settings";

        //Setup cookies
        CookieSyncManager.createInstance(getActivity());
        final CookieManager cookieManager = CookieManager.getInstance();
        final Iterable<HttpCookie> cookies = ApiClient.getInstance().getCookies();
        // Only name=value is copied. Domain, path and expiry are dropped, so each becomes a
        // session cookie for host.
        for (HttpCookie cookie : cookies)
        {
            cookieManager.setCookie(
                    host,
                    String.format("%s=%s", cookie.getName(), cookie.getValue())
            );
        }
        // This runs in onCreate, before onCreateView loads connectUrl, so the first page request
        // carries the API client's cookies.
        CookieSyncManager.getInstance().sync();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Setup layout
        final View rootView =
                inflater.inflate(R.layout.mobile_subscription_fragment, container, false);
        final WebView webView = (WebView) rootView.findViewById(R.id.webview);

        //Setup the webview
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ConnectWebViewClient(this));
        webView.setWebChromeClient(new ConnectWebChromeClient(this));
        webView.loadUrl(connectUrl);

        // Up navigation stays on only until a page finishes loading, because
        // ConnectWebViewClient.onPageFinished turns it off.
        setProgressVisible(true);

        return rootView;
    }
}
