package com.welrotia.android.setting;

import android.content.DialogInterface;

/**
 * Records each tap in the location list. Only the entry at customIndex closes this dialog and
 * opens custom location entry.
 */
final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final int customIndex;
    final CameraDetailsFragment fragment;

    ChoiceDialogListener(CameraDetailsFragment fragment, int customIndex) {
        this.fragment = fragment;
        this.customIndex = customIndex;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Stored for every entry so that NestWhereDialogListener can send the chosen one on
        // confirm.
        fragment.locationIndex = which;

        if (fragment.locationIndex == customIndex) {
            fragment.showCustomLocationDialog();
            dialogInterface.dismiss();
        }
    }
}
