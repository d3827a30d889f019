package com.welrotia.android.stream.media;

/**
 * The time video frames are paced against: a MonotonicClock, or the AudioStream when audio plays.
 */
public interface PlaybackClock {
    void setPosition(long timestamp);

    /**
     * True while the clock gives a usable position; FrameStream paces frames only then.
     */
    boolean isPaused();

    long getPosition();
}
