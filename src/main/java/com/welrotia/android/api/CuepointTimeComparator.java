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
        return Double.compare(b.getStartTime(), a.getStartTime());
    }

}
