/*
 * Lets GeofenceStore ask for a camera's whole geofence to be removed once its last toggle type
 * goes.
 */
package com.welrotia.android.geofence;

public interface GeofenceRemovalListener {
    void removeGeofence(String cameraId);
}
