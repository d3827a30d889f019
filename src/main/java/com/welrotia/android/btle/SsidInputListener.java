/*
 * Takes the SSID typed in the custom network dialog. An empty entry shows a toast and goes no
 * further. Otherwise the SSID is kept in the fragment for SecurityTypeClickListener, and the
 * security-type list is shown under its own title.
 */
package com.welrotia.android.btle;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welrotia.android.R;

final class SsidInputListener implements DialogInterface.OnClickListener {

    final WifiSelectFragment fragment;

    final EditText ssidInput;

    SsidInputListener(WifiSelectFragment fragment, EditText ssidInput) {
        this.fragment = fragment;
        this.ssidInput = ssidInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ssid = ssidInput.getText().toString();
        if (ssid == null || ssid.length() == 0) {
            fragment.showToast(fragment.getString(R.string.wifi_error_ssid_empty));
        } else {
            fragment.customSsid = ssid;
            fragment.getActivity().setTitle(R.string.title_other_network);
            fragment.showView(fragment.securityTypeView);
        }
    }

}
