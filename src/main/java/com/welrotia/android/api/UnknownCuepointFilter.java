package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.LinkedList;
import java.util.List;

/**
 * {@link rx.a.d} implementation used by {@link CuepointManager}.
 */
final class UnknownCuepointFilter implements rx.a.d {

    // Instance variables
    final CuepointManager owner;

    UnknownCuepointFilter(CuepointManager m) {
        owner = m;
    }

    @Override
    public final Object a(Object o) {
        return filterUnknown((List<Cuepoint>) o);
    }

    /**
     * Drops UNKNOWN cuepoints and publishes the result to cuepointsOutput, so every pass through
     * this filter notifies that output. The input list stays unchanged.
     */
    private List<Cuepoint> filterUnknown(List<Cuepoint> cuepoints) {
        List<Cuepoint> filtered = new LinkedList();
        for (Cuepoint c : cuepoints) {
            switch (c.getType()) {
                case UNKNOWN:
                    // Unknown types are skipped
                    break;
                default:
                    filtered.add(c);
            }
        }

        // Publish the filtered list to our output
        owner.cuepointsOutput.a(filtered);

        return filtered;
    }

}
