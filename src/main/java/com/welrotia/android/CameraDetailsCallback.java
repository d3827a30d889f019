package com.welrotia.android;

import com.welrotia.android.api.models.Camera;

/**
 * Rx action subscribed to CameraDetailsFragment's cameraSubject; each emitted value is cast to
 * Camera and replaces the settings fragment's camera, reached through the creating click listener.
 */
final class CameraDetailsCallback implements rx.functions.Action1 {
    final CameraDetailsClickListener listener;

    CameraDetailsCallback(CameraDetailsClickListener listener) { this.listener = listener; }

    @Override
    public final void call(Object result) { setCamera((Camera)result); }

    private void setCamera(Camera camera) {
        listener.fragment.camera = camera;
    }
}
