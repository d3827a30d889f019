/*
 * Static helpers: sendEvent writes one log line per event, and createTimingTracker returns a
 * TimingTracker that starts counting when it is made.
 */
package com.welrotia.android.api.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Sends the app's events and timings to analytics. No analytics service is reachable from this
 * build, so each event is written to the log.
 */
public final class EventTracker {

    private static final String TAG = EventTracker.class.getSimpleName();

    public static void sendEvent(String category, String action, String label, Long value) {
        // The parts are joined with "/" and nulls print as "null": sendEvent("camera", "play",
        // null, null) logs camera/play/null/null.
        Log.i(TAG, category + "/" + action + "/" + label + "/" + value);
    }

    /**
     * Starts timing now; the tracker's sendTiming reports the time elapsed since.
     */
    public static TimingTracker createTimingTracker(Context context) {
        return new TimingTracker();
    }
}
