/*
 * Debounces map movement: each camera change cancels the pending refresh message and posts a new
 * one for one second later, so reverse geocoding runs only after the map has rested.
 */
package com.welrotia.android.geofence;

final class CameraIdleListener implements com.google.android.gms.maps.GoogleMap.OnCameraChangeListener
{
    private final MapReadyListener parent;

    CameraIdleListener(MapReadyListener parent)
    {
        this.parent = parent;
    }


    @Override
    public void onCameraChange(com.google.android.gms.maps.model.CameraPosition position)
    {
        // Example: changes at 0, 300 and 600 ms leave a single message, which fires at 1600 ms.
        parent.fragment.mapHandler.removeMessages(0);
        parent.fragment.mapHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
