/*
 * Finishes map setup once the map is ready: stores the map in the fragment, centers it on the
 * default location, moves to the saved geofence center if one exists, and then registers the
 * camera change listener.
 */
package com.welrotia.android.geofence;

final class MapReadyListener implements com.google.android.gms.maps.OnMapReadyCallback
{
    final GeofenceSettingsFragment fragment;

    MapReadyListener(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map)
    {
        fragment.map = map;

        //move the map to a default location first
        com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google
                .android.gms.maps.CameraUpdateFactory.newLatLng(GeofenceUtils.defaultLocation());

        // moveCamera jumps without animation, so the default view is in place before any saved
        // location animates in.
        fragment.map.moveCamera(cameraUpdate);

        // Also stored in the fragment so onLocation() will not override a saved center with the
        // device location.
        fragment.savedLocation = fragment.repository.getLatLng(fragment.device.uuid);

        if (fragment.savedLocation != null)
        {
            fragment.moveMapTo(fragment.savedLocation);
        }

        // Camera changes from here on go through CameraIdleListener's one-second debounce.
        map.setOnCameraChangeListener(new CameraIdleListener(this));
    }
}
