/*
 * Shows a status line during the Wi-Fi step. The loading_wifi argument, read in onCreateView,
 * decides whether the searching message appears once the view exists, and setStatus lets the
 * activity change the text later.
 */
package com.welrotia.android.btle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrotia.android.R;

/**
 * Wifi loading fragment. Loading wifi status displayed on this view.
 */
public final class WifiLoadingFragment extends Fragment {

    private TextView statusText;
    private boolean loadingWifi;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional; without them loadingWifi stays false and the status text is left
        // as inflated.
        if (getArguments() != null) {
            loadingWifi = getArguments().getBoolean("loading_wifi");
        }

        View view = inflater.inflate(R.layout.fragment_welrotia_pro_setup_wifi_loading, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = (TextView) view.findViewById(R.id.status_text);

        if (loadingWifi) {
            statusText.setText(getString(com.welrotia.android.R.string.wifi_searching));
        }
    }

    /**
     * Works only after onViewCreated, since statusText is null before then.
     */
    public final void setStatus(String status) {
        statusText.setText(status);
    }
}
