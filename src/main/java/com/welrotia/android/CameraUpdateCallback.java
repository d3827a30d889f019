/*
 * Receives a refreshed camera from the API and makes it the playback fragment's current camera,
 * keeping the old ownership flag. It then updates the time zone and starts playback when streaming
 * is enabled.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class CameraUpdateCallback extends ApiListener {

    final PlaybackFragment outer;

    CameraUpdateCallback(PlaybackFragment playbackfragment) {
        super();
        outer = playbackfragment;
    }

    protected final void deliverResult(Object obj) {
        applyCamera((Camera) obj);
    }

    private void applyCamera(Camera camera) {
        // is_owned is copied from the previous camera before the swap, so outer.camera must
        // already be set when this callback fires.
        camera.is_owned = outer.camera.is_owned;
        outer.camera = camera;
        outer.updateTimeZone();
        if (outer.camera.is_streaming_enabled) {
            outer.startPlayback();
        }
    }
}
