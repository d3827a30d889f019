package com.welrotia.android.stream.media;

/**
 * MonotonicClock keeps track of local playback time (clocked off of the monotonic system
 * clock).
 */
public final class MonotonicClock implements PlaybackClock {
    /**
     * Based on nanoTime, so wall-clock changes do not move playback time.
     */
    private static long nowMs() {
        return System.nanoTime()/1000000;
    }

    private long timeBase;
    private long wallStartMs;

    MonotonicClock() {
        setPosition(nowMs());
    }

    @Override
    public final void setPosition(long timestamp) {
        this.timeBase = timestamp;
        this.wallStartMs = nowMs();
    }

    @Override
    public final boolean isPaused() {
        return true;
    }

    @Override
    public final long getPosition() {
        // Base plus time elapsed since setPosition, e.g. setPosition(5000) and 200 ms later gives
        // 5200.
        return timeBase + (nowMs() - wallStartMs);
    }
}
