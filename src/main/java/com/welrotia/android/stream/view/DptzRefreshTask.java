/*
 * Runs once per rendered frame and ends a DPTZ wait in two steps: one run marks it ready when
 * stale or settled, and the next run closes it.
 */
package com.welrotia.android.stream.view;

final class DptzRefreshTask implements Runnable {
    final CameraStreamView view;

    DptzRefreshTask(CameraStreamView instance) {
        view = instance;
    }

    @Override
    public final void run() {
        if (view.dptzUpdateReady) {
            view.resetDptzWait();
            view.dptzUpdateReady = false;
        } else if (view.waitingForDptz && (view.isDptzStale() || view.dptzWatcher.hasSettled())) {
            view.dptzUpdateReady = true;
        }
    }
}
