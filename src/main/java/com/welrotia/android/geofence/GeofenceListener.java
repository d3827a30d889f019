/*
 * Receives GeofenceManager's location fixes and connection availability changes.
 */
package com.welrotia.android.geofence;

import android.location.Location;

public interface GeofenceListener {
    void onLocation(Location location);
    void onAvailabilityChanged(boolean isReady);
}
