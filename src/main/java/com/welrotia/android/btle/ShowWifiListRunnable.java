/*
 * Switches the fragment back to the Wi-Fi list when run. It is posted to the fragment's handler on
 * each connect result.
 */
package com.welrotia.android.btle;

final class ShowWifiListRunnable implements Runnable {

    final WifiSelectFragment fragment;

    ShowWifiListRunnable(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showView(fragment.wifiListContainer);
    }

}
