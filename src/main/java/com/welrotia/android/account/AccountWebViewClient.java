package com.welrotia.android.account;

import android.app.Activity;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.api.ServerConfig;

/**
 * {@link WebViewClient} subclass of {@link MigrationWebFragment}.
 */
final class AccountWebViewClient extends WebViewClient {

    // Instance variables
    final MigrationWebFragment owner;

    AccountWebViewClient(MigrationWebFragment f) {
        owner = f;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // A challenge from the configured server's host is answered with the ServerConfig
        // credentials, which stay null for production and FT unless setConfig supplied them; other
        // hosts get the default handling, which cancels.
        if (!ServerConfig.getInstance().isServerHost(host)) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        handler.proceed(ServerConfig.getInstance().getUsername(), ServerConfig.getInstance().getPassword());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The cameras URL still loads after migration completes here; onPageFinished then finds
        // the activity finishing and does not complete it again.
        if (url.equals(owner.camerasUrl)) {
            owner.onMigrationComplete();
        } else if (url.equals(owner.skipUrl)) {
            // Skipping turns off later migration and closes the activity as cancelled; returning
            // true keeps the WebView from loading the skip page.
            AppPreferences.getInstance().setAllowMigration(false);
            owner.getActivity().setResult(Activity.RESULT_CANCELED);
            owner.getActivity().finish();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Activity activity = owner.getActivity();
        // The fragment may be detached by the time a load finishes, so the activity can be null.
        if (activity != null) {
            Log.w(activity.getLocalClassName(), "url:" + url);
            if (url.equals(owner.camerasUrl) && !activity.isFinishing()) {
                owner.onMigrationComplete();
            }
            if (!activity.isFinishing()) {
                owner.setProgressVisible(false);
            }
        }
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

}
