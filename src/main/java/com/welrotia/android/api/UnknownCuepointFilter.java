package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.LinkedList;
import java.util.List;

/**
 * {@link rx.functions.Func1} implementation used by {@link CuepointManager}.
 */
final class UnknownCuepointFilter implements rx.functions.Func1<List<Cuepoint>, List<Cuepoint>> {

    // Instance variables
    final CuepointManager owner;

    UnknownCuepointFilter(CuepointManager m) {
        owner = m;
    }

    @Override
    public final List<Cuepoint> call(List<Cuepoint> o) {
        return filterUnknown(o);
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
        owner.cuepointsOutput.onNext(filtered);

        return filtered;
    }

}
