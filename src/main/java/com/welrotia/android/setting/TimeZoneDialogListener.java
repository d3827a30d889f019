package com.welrotia.android.setting;

import android.content.DialogInterface;

/**
 * Confirm action of the time zone dialog. It writes the checked zone into camera.timezone and
 * sends it.
 */
final class TimeZoneDialogListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;

    TimeZoneDialogListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The checked row indexes TimeZoneOption.values(), so the dialog list must follow the enum order.
        fragment.camera.timezone = CameraDetailsFragment.TimeZoneOption.values()[((android.app.AlertDialog) dialog).getListView().getCheckedItemPosition()].id;
        dialog.cancel();

        // Stays true while the update runs; TimeZoneUpdateCallback turns it off on either outcome.
        fragment.setProgressVisible(true);
        fragment.camera.updateCamera(fragment.getActivity(), "timezone",
                fragment.camera.timezone, new TimeZoneUpdateCallback(this));
    }
}
