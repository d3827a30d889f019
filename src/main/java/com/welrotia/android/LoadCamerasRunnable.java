/*
 * Runnable that reloads a MyCamerasFragment's camera list, run by that fragment's refresh timer.
 */
package com.welrotia.android;

final class LoadCamerasRunnable implements Runnable
{
    final MyCamerasFragment fragment;

    LoadCamerasRunnable(MyCamerasFragment camerasFragment)
    {
        this.fragment = camerasFragment;
    }

    @Override
    public final void run()
    {
        this.fragment.loadCameras();
    }
}
