package com.welrotia.android.setting;

import android.content.DialogInterface;

/**
 * Confirm action of the time zone dialog. It sends the zone that TimeZoneChoiceListener already
 * wrote into camera.timezone.
 */
final class TimeZoneDialogListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;

    TimeZoneDialogListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        // Stays true while the update runs; TimeZoneUpdateCallback turns it off on either outcome.
        fragment.setHomeAsUpEnabled(true);
        fragment.camera.updateCamera(fragment.getActivity(), "timezone",
                fragment.camera.timezone, new TimeZoneUpdateCallback(this));
    }
}
