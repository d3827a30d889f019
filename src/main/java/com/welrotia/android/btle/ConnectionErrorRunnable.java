/*
 * Builds and shows the Bluetooth connection error dialog, which WifiSelectFragment posts to its
 * handler when a Wi-Fi connect result arrives as null.
 */
package com.welrotia.android.btle;

import android.app.AlertDialog.Builder;
import android.app.Dialog;

import com.welrotia.android.R;

final class ConnectionErrorRunnable implements Runnable {

    final WifiSelectFragment fragment;

    ConnectionErrorRunnable(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Builder builder = new Builder(fragment.getActivity());
        // The only button is OK, and its ConnectionErrorRetryListener adds the unknown-error toast
        // as the dialog closes.
        builder.setTitle(R.string.bluetooth_connection_error_title)
                .setMessage(R.string.bluetooth_connection_error_message)
                .setPositiveButton(android.R.string.ok,
                        new ConnectionErrorRetryListener(this));
        Dialog d = builder.create();
        d.show();
    }

}
