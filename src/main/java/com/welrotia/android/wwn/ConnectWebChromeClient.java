/*
 * Web chrome client for the connect webview; it holds the fragment but overrides no callbacks.
 */
package com.welrotia.android.wwn;

import android.webkit.WebChromeClient;

final class ConnectWebChromeClient extends WebChromeClient
{
    final ConnectWithNestFragment fragment;

    ConnectWebChromeClient(ConnectWithNestFragment connectWithNestFragment)
    {
        super();
        this.fragment = connectWithNestFragment;
    }
}
