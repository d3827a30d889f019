/*
 * Closes its dialog on a button tap and has no other effect, the same as DismissDialogListener.
 */
package com.welrotia.android.setting;

import android.content.DialogInterface;

final class DismissOnlyDialogListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;

    DismissOnlyDialogListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
