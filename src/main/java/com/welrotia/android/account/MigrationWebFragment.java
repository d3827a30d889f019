/*
 * Shows the server's migration page in a WebView that is signed in with the API client's session.
 * onCreate builds the migrate, cameras and skip URLs from the server base URL and copies each
 * client cookie into the WebView cookie store. onCreateView then loads the migrate URL with
 * JavaScript and DOM storage on. onMigrationComplete finishes the host with RESULT_OK and erases
 * the stored credentials.
 */
package com.welrotia.android.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.R;
import com.welrotia.android.ToolbarFragment;
import com.welrotia.android.api.ServerConfig;
import com.welrotia.android.api.client.ApiClient;

import java.net.HttpCookie;

public class MigrationWebFragment extends ToolbarFragment {
    /**
     * camerasUrl and skipUrl are package-visible. The web view and chrome clients built with this
     * fragment are in the same package.
     */
    String camerasUrl;
    String skipUrl;
    private String logTag = MigrationWebFragment.class.getSimpleName();
    private String migrateUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, which loads migrateUrl. Until then migrateUrl is
        // still null.
        syncCookies();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_subscription_fragment, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Both clients receive this fragment, so they can reach its URLs and onMigrationComplete.
        webView.setWebViewClient(new AccountWebViewClient(this));
        webView.setWebChromeClient(new AccountWebChromeClient(this));
        webView.loadUrl(migrateUrl);
        return view;
    }

    public final void onMigrationComplete() {
        Log.w(getActivity().getLocalClassName(), "Migration Complete.");
        // The account form sees RESULT_OK here and stays in login mode, because the credentials
        // are erased below.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        Toast.makeText(getActivity(), R.string.nest_migration_success, Toast.LENGTH_LONG).show();
        clearCredentials();
    }

    private void clearCredentials() {
        Log.w(logTag, "Erasing credentials");
        AppPreferences.clearCredentials();
    }

    private void syncCookies() {
        String baseUrl = ServerConfig.getInstance().getBaseUrl();
        // For a base URL B this gives B/app/migrate?is_mobile=true, B/app/cameras and
        // B/app/migrate/skip.
        migrateUrl = baseUrl + "/app/migrate?is_mobile=true";
        camerasUrl = baseUrl + "/app/cameras";
        skipUrl = baseUrl + "/app/migrate/skip";
        // createInstance must come before CookieSyncManager.getInstance().sync() below.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        for (HttpCookie cookie : ApiClient.getInstance().getCookies()) {
            // Only name=value is copied. Each cookie is set for the base URL, and its other
            // attributes are dropped.
            cookieManager.setCookie(baseUrl, String.format("%s=%s", cookie.getName(), cookie.getValue()));
        }
        CookieSyncManager.getInstance().sync();
    }
}
