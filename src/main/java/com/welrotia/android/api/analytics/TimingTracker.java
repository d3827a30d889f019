/*
 * The constructor is package-private, so instances come through EventTracker.createTimingTracker.
 */
package com.welrotia.android.api.analytics;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures the time from its creation to each sendTiming call.
 */
public final class TimingTracker {

    private static final String TAG = TimingTracker.class.getSimpleName();
    /**
     * elapsedRealtime counts from boot and ignores wall-clock changes.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    TimingTracker() {
    }

    /**
     * Every call measures from creation, not from the previous call: calls made 200 ms and 500 ms
     * after creation log 200 and 500.
     */
    public void sendTiming(String category, String variable, String label) {
        Log.i(TAG, category + "/" + variable + "/" + label + ": "
                + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
