package com.welrotia.android.stream.media;

/**
 * Jitter window over the last audio queue latencies. When even the lowest latency in a full
 * window is above the limit, the audio lags for good and frames are dropped until it catches up.
 */
final class SampleWindow {
    private static final int SIZE = 32;
    private static final int MAX_LATENCY_MS = 500;

    private final int[] samples = new int[SIZE];
    private int count;
    private int next;

    SampleWindow() {
    }

    void addSample(int latencyMs) {
        samples[next] = latencyMs;
        next = (next + 1) % SIZE;
        if (count < SIZE) {
            count++;
        }
    }

    boolean shouldReset() {
        if (count < SIZE) {
            return false;
        }
        int min = Integer.MAX_VALUE;
        for (int sample : samples) {
            min = Math.min(min, sample);
        }
        return min > MAX_LATENCY_MS;
    }
}
