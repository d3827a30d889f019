// Stand-in for Google Play services (com.google.android.gms.location.internal.ParcelableGeofence): the geofence a
// Geofence.Builder builds, as Play services keeps it.
package com.google.android.gms.location.internal;

import com.google.android.gms.location.Geofence;

/**
 * Unlike the Play services class, not Parcelable and holding no loitering delay or notification
 * responsiveness.
 */
public final class ParcelableGeofence implements Geofence {
    private final String requestId;
    private final int transitionTypes;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationTime;

    public ParcelableGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius,
                              long expirationTime) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationTime = expirationTime;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    public int getTransitionTypes() {
        return transitionTypes;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** -1 for a geofence that never expires. */
    public long getExpirationTime() {
        return expirationTime;
    }
}
