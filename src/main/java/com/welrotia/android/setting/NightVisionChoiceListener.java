/*
 * Records which night vision option is checked, and each tap overwrites the previous choice.
 * Nothing is sent until NightVisionDialogListener confirms, using fragment.nightVisionIndex.
 */
package com.welrotia.android.setting;

import android.content.DialogInterface;

final class NightVisionChoiceListener implements DialogInterface.OnClickListener {
    final CameraPropertySettingsFragment fragment;

    NightVisionChoiceListener(CameraPropertySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        fragment.nightVisionIndex = which;
    }

}
