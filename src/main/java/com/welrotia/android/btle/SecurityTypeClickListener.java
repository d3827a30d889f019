package com.welrotia.android.btle;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.api.btle.BtleSetupTalk.WifiConnect.NetworkSecurityType;
import com.welrotia.android.api.btle.WifiNetwork;

/**
 * Builds a network from the typed SSID once the user picks its security type.
 */
final class SecurityTypeClickListener implements AdapterView.OnItemClickListener {

    final WifiSelectFragment fragment;

    SecurityTypeClickListener(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        NetworkSecurityType[] securityTypes = NetworkSecurityType.values();

        WifiNetwork ssid = new WifiNetwork();
        ssid.macAddress = fragment.customSsid;
        // pos indexes the enum directly, so the security type array must match values() in order
        // and length.
        ssid.securityType = securityTypes[pos];
        ssid.selected = true;

        // Non-open types go through the password dialog, which then starts the connect.
        if (ssid.securityType != NetworkSecurityType.NONE) {
            fragment.showPasswordDialog(ssid);
        } else {
            fragment.device.startWifiConnect(ssid);
            fragment.selectedSsid = ssid.macAddress;
            fragment.showErrorDialog = false;
            fragment.showConnecting(ssid.macAddress);
        }

    }

}
