package com.welrotia.android.geofence.models;

import java.util.List;

/**
 * What the geofence store keeps for one camera: its geofence and the toggle types it switches.
 */
public class GeofenceData
{
    // The camera uuid, also the geofence's request id
    public String id;
    public SimpleGeofence simpleGeofence;
    public List<GeofenceToggleType> typeList;

    public GeofenceData()
    {
    }
}
