/*
 * Handles taps in the Wi-Fi list, whose rows follow fragment.ssids. The last row is the
 * other-network entry and opens the SSID dialog. An open network connects at once, and a secured
 * one opens the password dialog.
 */
package com.welrotia.android.btle;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.api.btle.BtleSetupTalk.WifiConnect.NetworkSecurityType;
import com.welrotia.android.api.btle.WifiNetwork;

final class WifiItemClickListener implements AdapterView.OnItemClickListener {

    final WifiSelectFragment fragment;

    WifiItemClickListener(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // onWifiNetworksFound appends the other-network label last, so with 3 scanned SSIDs the
        // size is 4 and position 3 is that label.
        if (pos == fragment.ssids.size() - 1) {
            fragment.showSsidInput();
        } else {
            WifiNetwork network = fragment.networksBySsid.get(fragment.ssids.get(pos));
            // A row whose SSID has no entry in the map is ignored.
            if (network != null) {
                if (network.securityType == NetworkSecurityType.NONE) {
                    fragment.device.startWifiConnect(network);
                    fragment.selectedSsid = network.ssid;
                    fragment.showErrorDialog = false;
                    fragment.showConnecting(network.ssid);
                } else {
                    fragment.showPasswordDialog(network);
                }
            }
        }

    }

}
