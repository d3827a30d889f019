package com.welrotia.android.setting;

import android.content.DialogInterface;

/**
 * Tapping an option only checks it; TimeZoneDialogListener writes the checked option into
 * camera.timezone and sends it on confirm, so a dismissed dialog leaves the camera as it was.
 */
final class TimeZoneChoiceListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;

    TimeZoneChoiceListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
