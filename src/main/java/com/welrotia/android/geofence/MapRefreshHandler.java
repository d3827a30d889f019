/*
 * Runs the debounced map refresh on the thread that created it: when the delayed message arrives
 * and the map exists, it reverse geocodes the current map center into the address field.
 */
package com.welrotia.android.geofence;

import android.os.Message;

import com.google.android.gms.maps.model.LatLng;

final class MapRefreshHandler extends android.os.Handler
{
    final GeofenceSettingsFragment fragment;

    MapRefreshHandler(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // The message's what value is not checked, so any message triggers the refresh.
        if (fragment.map != null)
        {
            com.google.android.gms.maps.model.CameraPosition cameraPos = fragment.map.getCameraPosition();

            fragment.reverseGeocode(new LatLng(cameraPos.target.latitude, cameraPos.target.longitude));
        }
    }
}
