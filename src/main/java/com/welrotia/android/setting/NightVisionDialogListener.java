/*
 * Confirms the night vision choice. The checked option's value is sent as the camera's
 * "irled.state" property unless it already equals the last known state. NightVisionUpdateCallback
 * applies the reply.
 */
package com.welrotia.android.setting;

import android.content.DialogInterface;

final class NightVisionDialogListener implements DialogInterface.OnClickListener {
    final CameraPropertySettingsFragment fragment;

    NightVisionDialogListener(CameraPropertySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();

        // nightVisionIndex is used as an index into NightVisionOption.values(), so it must be
        // below that array's length.
        final String evalue = CameraPropertySettingsFragment.NightVisionOption.values()[fragment.nightVisionIndex].value;
        if (evalue.equals(fragment.properties.nightVisionState)) {
            return;
        }

        CameraPropertySettingsFragment.trackSettingChange("irled.state", evalue);
        fragment.camera.setCameraProperty(fragment.nightVisionRow, true, "irled.state", evalue,
                new NightVisionUpdateCallback(this));
    }
}
