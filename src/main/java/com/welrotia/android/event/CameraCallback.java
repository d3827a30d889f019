/*
 * Takes a reloaded camera for the fragment and swaps it in, keeping the earlier is_owned value. It
 * then recomputes the banner visibility from the new camera's CVR status and redraws the list.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class CameraCallback extends ApiListener<Camera> {
    final CuepointListFragment fragment;

    CameraCallback(CuepointListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final void deliverResult(Camera result) {
        onCameraLoaded(result);
    }

    private void onCameraLoaded(Camera camera) {
        // keep the ownership flag of the previous camera object
        camera.is_owned = fragment.camera.is_owned;
        fragment.camera = camera;
        fragment.updateCvrBannerVisibility();
        fragment.adapter.notifyDataSetChanged();
    }
}
