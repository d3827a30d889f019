package com.welrotia.android.setting;

import android.content.DialogInterface;

/**
 * Writes the tapped option into camera.timezone straight away, but nothing is sent until
 * TimeZoneDialogListener confirms.
 */
final class TimeZoneChoiceListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;

    TimeZoneChoiceListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes TimeZoneOption.values(), so the dialog list must follow the enum order.
        fragment.camera.timezone = CameraDetailsFragment.TimeZoneOption.values()[which].id;
    }

}
