package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.Comparator;

/**
 * {@link Comparator} implementation that sorts {@link Cuepoint} objects by start time, newest first.
 */
final class CuepointTimeComparator implements Comparator<Cuepoint> {

    // Instance variables
    final CuepointManager owner;

    CuepointTimeComparator(CuepointManager m) {
        owner = m;
    }

    @Override
    public final int compare(Cuepoint a, Cuepoint b) {
        return compareByStartTime(a, b);
    }

    private static int compareByStartTime(Cuepoint a, Cuepoint b) {
        // The difference is truncated to int, so start times less than one apart compare equal,
        // e.g. 10.4 and 10.9 give 0.
        return (int)  (b.getStartTime() - a.getStartTime());
    }

}
