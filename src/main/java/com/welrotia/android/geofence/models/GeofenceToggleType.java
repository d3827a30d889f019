package com.welrotia.android.geofence.models;

/**
 * Kinds of toggle in the geofence models; constant order fixes each ordinal.
 */
public enum GeofenceToggleType
{
    // Streaming
    STREAMING,

    // App Notifications
    NOTIFY
}
