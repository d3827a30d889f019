/*
 * Handles a pick in the security-type list shown after the user typed a custom SSID. It builds a
 * manual network for that SSID, then asks for a password unless the type is NONE, in which case it
 * connects right away.
 */
package com.welrotia.android.btle;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.api.btle.BtleSetupTalk.WifiConnect.NetworkSecurityType;
import com.welrotia.android.api.btle.WifiNetwork;

final class SecurityTypeClickListener implements AdapterView.OnItemClickListener {

    final WifiSelectFragment fragment;

    SecurityTypeClickListener(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        NetworkSecurityType[] securityTypes = NetworkSecurityType.values();

        WifiNetwork network = new WifiNetwork();
        network.ssid = fragment.customSsid;
        // The row position indexes NetworkSecurityType.values() directly, so the security-type
        // string array must list types in enum declaration order. A position past the enum's
        // length would throw.
        network.securityType = securityTypes[pos];
        network.isManual = true;

        if (network.securityType != NetworkSecurityType.NONE) {
            fragment.showPasswordDialog(network);
        } else {
            fragment.device.startWifiConnect(network);
            fragment.selectedSsid = network.ssid;
            fragment.showErrorDialog = false;
            fragment.showConnecting(network.ssid);
        }

    }

}
