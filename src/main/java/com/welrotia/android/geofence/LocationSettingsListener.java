/*
 * Handles the location error dialog's positive button by opening the system location source
 * settings from the fragment.
 */
package com.welrotia.android.geofence;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener
{
    private final GeofenceSettingsFragment fragment;

    LocationSettingsListener(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // AlertDialog buttons dismiss the dialog by themselves, so only the settings screen is
        // opened here.
        Intent goToSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        fragment.startActivity(goToSettings);
    }
}
