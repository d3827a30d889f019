package com.welrotia.android.geofence.models;

import com.google.android.gms.location.Geofence;

/**
 * A single geofence object, defined by its center and radius.
 */
public class SimpleGeofence
{
    // Instance variables for this object
    public final String id;
    public final double latitude;
    public final double longitude;
    public final float radius;
    public long expirationDuration;
    public int transitionType;

    /**
     * @param geofenceId The Geofence's request ID
     * @param latitude Latitude of the Geofence's center in degrees.
     * @param longitude Longitude of the Geofence's center in degrees.
     * @param radius Radius of the geofence circle in meters.
     * @param expiration Geofence expiration duration
     * @param transition Type of Geofence transition.
     */
    public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius, long expiration, int transition)
    {
        // Set the instance fields from the constructor
        this.id = geofenceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expiration;
        this.transitionType = transition;
    }

    /**
     * Returns a Geofence object from the current SimpleGeofence
     * @return a Geofence object
     */
    public Geofence toGeofence()
    {
        // A new object is built on every call from the current field values, so later changes to
        // expirationDuration or transitionType show up in the next result.
        return new Geofence.Builder().setRequestId(id).setTransitionTypes(transitionType).setCircularRegion(latitude, longitude, radius).setExpirationDuration(
                expirationDuration).build();
    }

    @Override
    public String toString()
    {
        // Lists all six fields, which keeps log lines complete when comparing geofences.
        return
                "id " + id +
                        " latitude " + latitude +
                        " longitude " + longitude +
                        " radius " + radius +
                        " transitionType " + transitionType +
                        " expiration " + expirationDuration;
    }
}
