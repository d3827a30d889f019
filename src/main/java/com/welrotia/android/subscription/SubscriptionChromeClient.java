/*
 * Chrome client that keeps its fragment but overrides nothing, so the WebView gets default chrome
 * behaviour.
 */
package com.welrotia.android.subscription;

import android.webkit.WebChromeClient;

final class SubscriptionChromeClient extends WebChromeClient {

    final SubscriptionFragment fragment;

    SubscriptionChromeClient(SubscriptionFragment fragment)
    {
        this.fragment = fragment;
    }

}
