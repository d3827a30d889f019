/*
 * Handles the negative button of the location error dialog by dismissing the dialog without
 * opening location settings.
 */
package com.welrotia.android.geofence;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
    private final GeofenceSettingsFragment fragment;

    DialogCancelListener(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
