/*
 * Handles the full cuepoint load: the manager's held list is cleared and refilled from the reply
 * through deliver with notify true, so the subscriber completes before it gets the list.
 */
package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.Collections;
import java.util.List;

/**
 * {@link ApiListener} subclass to receive API callback for {@link CuepointManager}.
 */
final class CuepointLoadCallback extends ApiListener {

    // Instance variables
    final CuepointLoadSubscriber owner;
    final rx.Subscriber observer;

    CuepointLoadCallback(CuepointLoadSubscriber s, rx.Subscriber o) {
        owner = s;
        observer = o;
    }

    @Override
    protected final void deliverResult(Object result) {
        handleCuepoints((List<Cuepoint>) result);
    }

    private void handleCuepoints(List<Cuepoint> cuepoints) {
        // deliver reverses the batch again and then sorts the held list, so the final order comes
        // from the time comparator.
        Collections.reverse(cuepoints);
        super.deliverResult(cuepoints);
        owner.owner.cuepoints.clear();
        owner.owner.deliver(observer, cuepoints, true);
    }

    @Override
    protected final void onFailure(Exception result) {
        // A null batch adds nothing, but the subscriber still completes and loading resets.
        owner.owner.deliver(observer, null, true);
    }
}
