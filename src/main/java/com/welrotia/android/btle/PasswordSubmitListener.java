/*
 * Validates the password dialog's OK press. The listener is put on the button after the dialog is
 * shown, so the dialog stays open on a validation error. A valid entry starts the connection and
 * switches to the connecting view.
 */
package com.welrotia.android.btle;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotia.android.R;
import com.welrotia.android.api.btle.BtleSetupTalk.WifiConnect.NetworkSecurityType;
import com.welrotia.android.api.btle.WifiNetwork;

final class PasswordSubmitListener implements View.OnClickListener {

    final WifiSelectFragment fragment;

    final EditText passwordInput;
    final WifiNetwork network;
    final TextView label;

    PasswordSubmitListener(WifiSelectFragment fragment, EditText passwordInput, WifiNetwork network, TextView label) {
        this.fragment = fragment;
        this.passwordInput = passwordInput;
        this.network = network;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        Editable password = passwordInput.getText();

        // WPA personal needs at least 8 characters: a 5-character entry fails here and shows the
        // message inside the dialog. Entries of any length pass for other security types.
        if (network.securityType == NetworkSecurityType.WPA_PERSONAL && password.length() < 8) {
            label.setText(String.format(
                    fragment.getString(R.string.wifi_error_incorrect_password), network.ssid));
            label.setVisibility(View.VISIBLE);
        } else {
            network.password = passwordInput.getText().toString();
            fragment.device.startWifiConnect(network);
            fragment.selectedSsid = network.ssid;
            // Cleared so that a BAD_PASSWORD result reopens this dialog with its label instead of
            // reporting by toast.
            fragment.showErrorDialog = false;
            fragment.passwordDialog.dismiss();
            fragment.showConnecting(network.ssid);
        }
    }

}
