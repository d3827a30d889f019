/*
 * Handles OK on the internet connection error dialog from onBluetoothError, reporting an unknown
 * error as a toast through the fragment.
 */
package com.welrotia.android.btle;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {

    final WifiSelectFragment fragment;

    RetryDialogListener(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showUnknownError();
    }

}
