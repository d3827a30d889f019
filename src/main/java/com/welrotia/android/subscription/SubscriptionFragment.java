/*
 * Shows the plan selection web pages for one uuid and tracks whether a purchase page was reached.
 * onCreate builds the plan, back and receipt addresses from the server base address and copies the
 * API client's cookies into the WebView's cookie store, so the pages load in the same session.
 * onCreateView then loads the plan page. The web view client reads backUrl, receiptUrl and
 * listener and sets purchased, which the hosting activity reads through isPurchased.
 */
package com.welrotia.android.subscription;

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
import com.welrotia.android.ToolbarFragment;
import com.welrotia.android.api.client.ApiClient;
import com.welrotia.android.api.ServerConfig;

import java.net.HttpCookie;
import java.util.List;

public final class SubscriptionFragment extends ToolbarFragment {

    /**
     * Argument key under which the caller passes the uuid that is placed in the plan page address.
     */
    public static String uuidKey = "uuid";

    private WebView webView;
    private String planUrl;
    String backUrl;
    String receiptUrl;

    /**
     * Only ever set to true by the web view client, so once a purchase page is seen it stays true
     * for this fragment instance.
     */
    boolean purchased;
    /**
     * May be null; the web view client checks it before calling onFinished.
     */
    SubscriptionListener listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        String uuid = args.getString(uuidKey);
        String appApiUrl = ServerConfig.getInstance().getBaseUrl();
        // With base B and uuid u1, the plan address is B/mobile/us/plans/select/u1#?step=0.
        planUrl = String.format(appApiUrl + "/mobile/us/plans/select/%s#?step=0", uuid);
        // The web view client matches this with equals, so the same page with a query string or
        // trailing slash does not count.
        backUrl = appApiUrl + "/mobile/plans/back_to_app";
        receiptUrl = appApiUrl + "/mobile/us/plans/receipt";

        ApiClient.getInstance();

        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();

        List<HttpCookie> cookies = ApiClient.getInstance().getCookies();
        // Sync the cookies between the cookie storage managed by the request queue and 
        // the cookie storage manager by the web view.
        for (HttpCookie cookie : cookies) {
            String cookieString = String.format("%s=%s", cookie.getName(), cookie.getValue());
            // Only name and value are copied, and every cookie is set against the base address
            // rather than its own domain or path.
            cookieManager.setCookie(appApiUrl, cookieString);
        }
        // Push the copied cookies through before onCreateView loads the plan page, so the first
        // request carries them.
        CookieSyncManager.getInstance().sync();        
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
            R.layout.mobile_subscription_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // This client is what sets purchased and calls the listener as the pages navigate.
        webView.setWebViewClient(new SubscriptionWebViewClient(this));
        webView.setWebChromeClient(new SubscriptionChromeClient(this));
        webView.loadUrl(planUrl);

        // The spinner stays up until the web view client's onPageFinished hides it.
        setProgressVisible(true);
        
        return view;
    }

    public final boolean canGoBack() {
        // Before onCreateView runs there is no WebView, so there is no history to go back to.
        return webView != null ? webView.canGoBack() : false;
    }

    public final void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public final void setListener(SubscriptionListener listener)
    {
        this.listener = listener;
    }

    public final boolean isPurchased()
    {
        return purchased;
    }
}
