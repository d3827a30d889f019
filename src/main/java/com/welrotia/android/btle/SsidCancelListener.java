/*
 * Cancel button of the custom SSID dialog. It only dismisses the dialog, so the list stays shown
 * and customSsid is left unchanged.
 */
package com.welrotia.android.btle;

import android.content.DialogInterface;

final class SsidCancelListener implements DialogInterface.OnClickListener {

    final WifiSelectFragment fragment;

    SsidCancelListener(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
