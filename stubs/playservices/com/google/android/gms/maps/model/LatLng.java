// Stand-in for Google Play services (com.google.android.gms.maps.model.LatLng).
package com.google.android.gms.maps.model;

/**
 * Lacks the real LatLng's equals and hashCode: identity compares.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /** Like the real class, clamps the latitude to [-90, 90] and wraps the longitude into [-180, 180). */
    public LatLng(double latitude, double longitude) {
        this.longitude = -180.0 <= longitude && longitude < 180.0 ? longitude
                : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }
}
