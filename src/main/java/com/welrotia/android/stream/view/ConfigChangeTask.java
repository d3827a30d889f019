/*
 * Posted by CameraStreamView.onConfigurationChanged; reapplies the zoomer's transform, and does
 * nothing if no controller exists yet.
 */
package com.welrotia.android.stream.view;

final class ConfigChangeTask implements Runnable {
    final CameraStreamView view;

    ConfigChangeTask(CameraStreamView instance) {
        view = instance;
    }

    @Override
    public final void run() {
        if (view.zoomer != null) {
            view.zoomer.applyTransform();
        }
    }
}
