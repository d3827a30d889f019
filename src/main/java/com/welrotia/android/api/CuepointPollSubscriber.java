/*
 * On subscription, stores in the manager a poll action bound to this subscriber and schedules it
 * on a new thread, first after 15 seconds and then every 15 seconds. restartPolling reuses that
 * stored action.
 */
package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Polling subscriber for {@link CuepointManager}.
 */
final class CuepointPollSubscriber implements Observable.OnSubscribe<List<Cuepoint>> {

    // Instance variables
    final CuepointManager owner;

    CuepointPollSubscriber(CuepointManager m) {
        owner = m;
    }

    @Override
    public final void call(rx.Subscriber<? super List<Cuepoint>> o) {
        startPolling(o);
    }

    private void startPolling(rx.Subscriber<? super List<Cuepoint>> o) {
        owner.pollAction = new CuepointPollAction(this, o);
        // release() unsubscribes this handle, and restartPolling checks it before rescheduling.
        owner.pollSubscription = rx.schedulers.Schedulers
                .newThread()
                .schedulePeriodically(owner.pollAction,
                        15L,
                        15L,
                        TimeUnit.SECONDS);
    }

}
