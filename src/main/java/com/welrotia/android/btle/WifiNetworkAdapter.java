/*
 * Feeds the Wi-Fi selection list from the fragment's ssids list, looking up each SSID in
 * networksBySsid to choose a signal icon and a lock icon. The adapter holds no data of its own, so
 * the fragment must call notifyDataSetChanged after changing either collection. The final row is
 * drawn without icons and without a networksBySsid lookup.
 */
package com.welrotia.android.btle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotia.android.R;
import com.welrotia.android.api.btle.BtleSetupTalk;
import com.welrotia.android.api.btle.WifiNetwork;

/**
 * Displays search results of Wifi networks.
 */
final class WifiNetworkAdapter extends BaseAdapter {
    final WifiSelectFragment fragment;

    WifiNetworkAdapter(WifiSelectFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final int getCount() {
        return fragment.ssids.size();
    }

    @Override
    public final Object getItem(int position) {
        return fragment.ssids.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the ID, so IDs do not stay with an SSID when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below set each icon's visibility instead of relying
        // on the inflated defaults.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_btle_wifi, parent, false);
        }

        ImageView signalImage = (ImageView) convertView.findViewById(R.id.ic_wifi_signal);
        ImageView lockImage = (ImageView) convertView.findViewById(R.id.ic_lock);
        TextView ssidText = (TextView) convertView.findViewById(R.id.wifi_ssid);
        ssidText.setText(fragment.ssids.get(position));

        // The last entry has no signal or lock icon
        if (position == fragment.ssids.size() - 1) {
            signalImage.setVisibility(View.INVISIBLE);
            lockImage.setVisibility(View.INVISIBLE);
        } else {
            // Reset here because a recycled row may have been the last entry, where both icons
            // were hidden.
            signalImage.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.VISIBLE);

            WifiNetwork network = fragment.networksBySsid
                    .get(fragment.ssids.get(position));
            // The signal level in dBm picks the icon: -60 or above shows strength 3, -61 to -80
            // strength 2, and below -80 strength 1. For example, -70 shows strength 2.
            if (network.signalLevel >= -60) {
                signalImage.setImageResource(R.drawable.ic_wifi_signal_strength_3);
            } else if (network.signalLevel < -60 && network.signalLevel >= -80) {
                signalImage.setImageResource(R.drawable.ic_wifi_signal_strength_2);
            } else {
                signalImage.setImageResource(R.drawable.ic_wifi_signal_strength_1);
            }
            // Any security type other than NONE shows the lock.
            if (network.securityType != BtleSetupTalk.WifiConnect.NetworkSecurityType.NONE) {
                lockImage.setVisibility(View.VISIBLE);
            } else {
                lockImage.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }
}
