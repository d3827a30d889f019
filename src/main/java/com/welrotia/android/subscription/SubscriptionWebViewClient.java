/*
 * Watches navigation in the subscription WebView to record a purchase and end the flow. It also
 * answers HTTP auth for the app's own server and hides the fragment's progress spinner once a page
 * loads. It reads and writes the fragment's package-private fields directly.
 */
package com.welrotia.android.subscription;

import android.app.Activity;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrotia.android.api.ServerConfig;

final class SubscriptionWebViewClient extends WebViewClient {

    final SubscriptionFragment fragment;

    SubscriptionWebViewClient(SubscriptionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        // Only hosts ServerConfig recognises get its stored credentials; any other host gets the
        // default handling.
        if (ServerConfig.getInstance().isServerHost(host)) {
            handler.proceed(ServerConfig.getInstance().getUsername(),
                ServerConfig.getInstance().getPassword());
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Both checks are exact string matches. The back address marks a purchase and closes the
        // flow; the receipt address only marks it.
        if (url.equals(fragment.backUrl)) {
            fragment.purchased = true;
            if (fragment.listener != null)
            {
                fragment.listener.onFinished();
            }
        }
        else if (fragment.receiptUrl.equals(url))
        {
            fragment.purchased = true;
        }

        // Returning the default result lets the WebView load every address itself, including the
        // two matched above.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Activity activity = fragment.getActivity();
        // A page can finish loading after the host activity is closing, for example when the back
        // address has just ended it, so the spinner is only touched while the activity is live.
        if (activity != null && !activity.isFinishing())
        {
            fragment.setProgressVisible(false);
        }
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

}
