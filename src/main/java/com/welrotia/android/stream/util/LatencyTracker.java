package com.welrotia.android.stream.util;

import com.welrotia.android.stream.nexustalk.AsyncConnection;

import java.util.Date;

/**
 * Measures the latency of one tracked packet at a time: start() records the time, and finish()
 * reports start and finish times to the AsyncConnection once a sequence at or past the tracked
 * one arrives.
 */
public class LatencyTracker {
    private static final String TAG = LatencyTracker.class.getSimpleName();

    /**
     * Static state, so only one measurement is tracked across all connections at a time.
     */
    static boolean active = false;
    static long startTime;
    static long minSequence;
    static int trackedId;
    static int trackedPacket;

    /**
     * Ignored while a measurement is active; the first caller's values stay until finish() clears
     * them.
     */
    public static void start(long sequence, int id, int packet) {
        if (!active) {
            active = true;
            startTime = new Date().getTime();
            minSequence = sequence;
            trackedId = id;
            trackedPacket = packet;
        }
    }

    public static void finish(long sequence, AsyncConnection conn) {
        // Earlier sequences are skipped, so a reordered or old packet does not end the
        // measurement.
        if (active && sequence >= minSequence) {
            long finishTime = new Date().getTime();
            // Cleared even when the clock is not synced, so that sample is dropped rather than
            // retried.
            active = false;
            if (conn.isClockSynced()) {
                String latencyMsg = String.format("Tracked packet %d, latency %d ms", trackedPacket, finishTime - startTime);
                conn.sendLatencyMeasure(startTime, finishTime, trackedId, trackedPacket);
            }
        }
    }

    /**
     * Every 1024th sequence is sampled, for example 0, 1024, 2048; negative multiples also match.
     */
    public static boolean isSampleSequence(long sequence) {
        return sequence % 1024 == 0;
    }
}
