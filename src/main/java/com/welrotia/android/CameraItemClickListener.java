/*
 * Opens playback when a camera-list row is tapped. The camera comes from the CameraListViewHolder
 * that CameraListAdapter.bindView stores in the row's tag before it attaches this listener.
 */
package com.welrotia.android;

import android.view.View;

import com.welrotia.android.api.models.DeviceDataCenter;

final class CameraItemClickListener implements View.OnClickListener {
    final CameraListAdapter adapter;

    CameraItemClickListener(CameraListAdapter cameraListAdapter) {
        this.adapter = cameraListAdapter;
    }

    @Override
    public final void onClick(View v) {
        CameraListViewHolder cameraListViewHolder = (CameraListViewHolder) v.getTag();
        // For feature cameras, the follow flag is re-read from DeviceDataCenter first, so playback
        // starts with the current follow state.
        if (cameraListViewHolder.camera.is_feature_camera) {
            cameraListViewHolder.camera.is_subscribed = DeviceDataCenter.getInstance().isFollowingCamera(cameraListViewHolder.camera.uuid);
        }

        HostedFragment f = PlaybackFragment.newInstance(cameraListViewHolder.camera, 0.0D);
        adapter.fragment.openFragment(f);
    }
}
