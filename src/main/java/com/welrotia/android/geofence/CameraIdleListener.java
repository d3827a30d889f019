package com.welrotia.android.geofence;

final class CameraIdleListener implements com.google.android.gms.maps.e
{
    private final MapReadyListener parent;

    CameraIdleListener(MapReadyListener parent)
    {
        this.parent = parent;
    }


    @Override
    public void a()
    {
        // Drops any pending refresh first, so the center is geocoded once, 1000 ms after the last
        // call.
        parent.fragment.mapHandler.removeMessages(0);
        parent.fragment.mapHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
