/*
 * Cancel button of the password dialog. It only dismisses the dialog, so no connection starts and
 * the current screen stays as it is.
 */
package com.welrotia.android.btle;

import android.content.DialogInterface;

final class PasswordCancelListener implements DialogInterface.OnClickListener {

    final WifiSelectFragment fragment;

    PasswordCancelListener(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
