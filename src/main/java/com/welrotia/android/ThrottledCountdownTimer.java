/*
 * RepeatingTimer built with 8000 for both of its timing arguments. The running flag passes only
 * the first start through to the timer until stop clears it, so later start calls are ignored
 * until then.
 */
package com.welrotia.android;

import com.welrotia.android.timer.RepeatingTimer;

final class ThrottledCountdownTimer extends RepeatingTimer {
    private boolean running;
    final PlaybackFragment fragment;

    public ThrottledCountdownTimer(PlaybackFragment playbackFragment, Runnable runnable) {
        super(runnable, 8000L, 8000L);
        this.fragment = playbackFragment;
    }

    @Override
    public final void start() {
        if (!running) {
            running = true;
            super.start();
        }
    }

    @Override
    public final void stop() {
        running = false;
        super.stop();
    }
}
