/*
 * Rebuilds MyCamerasFragment's camera list from each VisibleCameras value its subscription emits.
 * Owned cameras come first, then subscribed ones, and each is flagged and queued for a thumbnail.
 * The device data center records camera titles and the followed set.
 */
package com.welrotia.android;

import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.api.models.VisibleCameras;

final class VisibleCamerasAction implements rx.functions.Action1
{
    final MyCamerasFragment fragment;

    VisibleCamerasAction(MyCamerasFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object visibleCameras)
    {
        applyCameras((VisibleCameras) visibleCameras);
    }

    private void applyCameras(VisibleCameras visibleCameras)
    {
        // The list is always cleared first, so a null value leaves it empty without refreshing the
        // empty state.
        this.fragment.cameras.clear();
        if (visibleCameras != null)
        {
            // An empty value leaves the data center's followed cameras as they were, and the
            // cleared list then shows the no-camera panel.
            if (! visibleCameras.isEmpty())
            {
                DeviceDataCenter deviceDataCenter = DeviceDataCenter.getInstance();
                // Reset so the followed set holds only the subscribed cameras added below.
                deviceDataCenter.clearFollowingCameras();

                for (Camera camera : visibleCameras.owned)
                {
                    camera.is_owned = true;
                    this.fragment.cameras.add(camera);
                    deviceDataCenter.setTitle(camera.uuid, camera.name);
                    fragment.pendingThumbnails.add(MyCamerasFragment.cameraKey(camera));
                }
                for (Camera camera : visibleCameras.subscribed)
                {

                    camera.is_subscribed = true;
                    this.fragment.cameras.add(camera);
                    deviceDataCenter.addFollowingCamera(camera.uuid);
                    fragment.pendingThumbnails.add(MyCamerasFragment.cameraKey(camera));
                }
            }

            // Runs for empty and non-empty values alike, redrawing the adapter and choosing the
            // panel or the list.
            this.fragment.updateEmptyState(false);
        }
    }
}
