/*
 * Merges a poll reply into the manager's held cuepoints, adding only ones that start after the
 * current head, then resorts the list and emits all of it to the poll subscriber. Success and
 * failure both end in finishPoll.
 */
package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.Collections;
import java.util.List;

/**
 * {@link ApiListener} callback subclass for {@link CuepointPollAction}.
 */
final class CuepointPollCallback extends ApiListener {

    // Instance variables
    final CuepointPollAction owner;

    CuepointPollCallback(CuepointPollAction a) {
        owner = a;
    }

    @Override
    protected final void deliverResult(Object result) {
        onPollResult((List<Cuepoint>) result);
    }

    private void onPollResult(List<Cuepoint> result) {
        super.deliverResult(result);
        Collections.reverse(result);

        Cuepoint newest = null;
        if (!owner.owner.owner.cuepoints.isEmpty()) {
            // The held list is kept sorted newest first, so index 0 has the latest start time; an
            // empty list accepts every polled cuepoint.
            newest = owner.owner.owner.cuepoints.get(0);
        }

        for (Cuepoint c : result) {

            // Add only if the cuepoint is actually more recent
            if (newest == null || c.getStartTime() > newest.getStartTime()) {
                // Front insertion can break the order; the sort in finishPoll restores it.
                owner.owner.owner.cuepoints.add(0, c);
            }
        }
        finishPoll();
    }

    @Override
    protected final void onFailure(Exception result) {
        super.onFailure(result);
        finishPoll();
    }

    private void finishPoll() {
        owner.owner.owner.loadingSubject.onNext(false);
        Collections.sort(owner.owner.owner.cuepoints, owner.owner.owner.cuepointComparator);
        // onNext without onCompleted keeps the poll stream open for the next tick; on failure the
        // unchanged list is emitted again.
        owner.observer.onNext(owner.owner.owner.cuepoints);
    }

}
