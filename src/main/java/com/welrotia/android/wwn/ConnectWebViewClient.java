package com.welrotia.android.wwn;

import android.app.Activity;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welrotia.android.R;
import com.welrotia.android.api.ServerConfig;

final class ConnectWebViewClient extends WebViewClient
{
    final ConnectWithNestFragment fragment;

    ConnectWebViewClient(ConnectWithNestFragment connectWithNestFragment)
    {
        super();
        this.fragment = connectWithNestFragment;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Only a challenge from the configured server's host is answered with the ServerConfig
     * credentials; other hosts get the default handling, which cancels.
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        //Answer HTTP auth challenges from our server with the configured credentials
        if (!ServerConfig.getInstance().isServerHost(host))
        {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        handler.proceed(
                ServerConfig.getInstance().getUsername(),
                ServerConfig.getInstance().getPassword()
        );
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        //When we are on the settings page, we have completed the flow
        if (url.equals(fragment.settingsUrl))
        {
            //Return success to caller
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();

            //Show a toast
            Toast.makeText(fragment.getActivity(), R.string.wwn_connected, Toast.LENGTH_SHORT).show();
        }

        // The url is never intercepted here. Even a match falls through to the default handling
        // after the activity is told to finish.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        final Activity activity = fragment.getActivity();
        // After a match the activity is finishing, or the fragment may already be detached, so the
        // toolbar is left alone.
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        fragment.setProgressVisible(false);
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale)
    {
        super.onScaleChanged(view, oldScale, newScale);
    }
}
