package com.welrotia.android.geofence;

final class MapReadyListener implements com.google.android.gms.maps.g
{
    final GeofenceSettingsFragment fragment;

    MapReadyListener(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void a(com.google.android.gms.maps.c map)
    {
        fragment.map = map;

        //move the map to a default location first
        com.google.android.gms.maps.a_2 cameraUpdate = com.google
                .android.gms.maps.b_2.a(GeofenceUtils.defaultLocation());

        // Puts the map on the default position first, so it has a place to show when no location
        // is saved.
        fragment.map.a(cameraUpdate);

        // Setting savedLocation here also stops later onLocation calls from moving the map.
        fragment.savedLocation = fragment.repository.getLatLng(fragment.device.uuid);

        if (fragment.savedLocation != null)
        {
            fragment.moveMapTo(fragment.savedLocation);
        }

        map.a(new CameraIdleListener(this));
    }
}
