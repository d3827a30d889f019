// Stand-in for Google Play services (com.google.android.gms.location.LocationServices): the entry points of the
// fused location provider and of geofencing. Like Play services, they refuse a client that is not connected or was
// not built with LocationServices.API.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() { }

    static void checkConnected(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException(client.isConnected()
                    ? "GoogleApiClient is not configured to use LocationServices.API" : "GoogleApiClient is not connected yet.");
        }
    }
}
