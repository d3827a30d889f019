/*
 * Handles the featured camera list for FeaturedCamerasFragment. It hides progress, rebuilds the
 * fragment's cameras list, refreshes the adapter, sets the empty-view text and sends a load
 * timing. Success and failure both clear the list first, so cameras from an earlier load do not
 * remain.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.analytics.TimingTracker;
import com.welrotia.android.api.models.Camera;
import com.welrotia.android.api.models.DeviceDataCenter;

import java.util.List;

final class FeaturedCamerasCallback extends ApiListener {
    final FeaturedCamerasFragment fragment;
    final TimingTracker timingTracker;

    FeaturedCamerasCallback(FeaturedCamerasFragment fragment, TimingTracker timingTracker) {
        this.fragment = fragment;
        this.timingTracker = timingTracker;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResult(Object object) {
        handleCameras((List<Camera>)object);
    }

    private void handleCameras(List<Camera> cameras) {
        fragment.setProgressVisible(false);

        fragment.cameras.clear();
        for (Camera cam : cameras) {
            // Keeps only cameras that are online and have streaming enabled. For example, from A
            // (online, streaming), B (offline) and C (streaming off), only A is added. Each kept
            // camera is flagged as featured.
            if (cam.is_online && cam.is_streaming_enabled) {
                cam.is_feature_camera = true;
                fragment.cameras.add(cam);
                if (DeviceDataCenter.getInstance().isFollowingCamera(cam.uuid)) {
                    // is_subscribed is only ever set to true here. For a camera that is not
                    // followed, it keeps whatever value the object already had.
                    cam.is_subscribed = true;
                }
            }
        }

        fragment.adapter.notifyDataSetChanged();

        // An empty reply and a reply with no qualifying camera both leave the adapter at 0 and
        // show the no-featured text.
        if (fragment.adapter.getCount() == 0) {
            fragment.emptyView.setText(R.string.no_featured_cameras);
        }

        timingTracker.sendTiming("load", "public-cameras-load-success-duration", null);
    }

    @Override
    protected void onFailure(Exception e) {
        fragment.setProgressVisible(false);

        fragment.cameras.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.emptyView.setText(R.string.connect_error);

        // The failure timing carries the exception message as its label.
        timingTracker.sendTiming("load", "public-cameras-load-fail-duration", e.getMessage());
    }
}
