/*
 * Runs on each poll tick: picks a start time in seconds, reports loading, and requests cuepoints
 * since then, with CuepointPollCallback handling the reply.
 */
package com.welrotia.android.api;

import java.util.Date;

/**
 * {@link rx.functions.Action1} implementation that executes polling logic.
 */
final class CuepointPollAction implements rx.functions.Action1<rx.Scheduler.Inner> {

    // Instance variables
    final CuepointPollSubscriber owner;
    final rx.Subscriber observer;

    CuepointPollAction(CuepointPollSubscriber s, rx.Subscriber o) {
        owner = s;
        observer = o;
    }

    @Override
    public final void call(rx.Scheduler.Inner o) {
        poll();
    }

    private void poll() {
        Double since;
        // release() stamps lastPollTime, so the first poll after it resumes from that moment;
        // zeroing it makes later polls use the 30-second window.
        if (owner.owner.lastPollTime > 0f) {
            since = owner.owner.lastPollTime;
            owner.owner.lastPollTime = 0f;
        } else {
            // Integer division happens before the subtraction, e.g. 100000 ms gives 100 - 30 = 70.
            since = (double) (new Date().getTime() / 1000 - 30);
        }
        owner.owner.loadingSubject.onNext(true);
        owner.owner.camera.getCuepoints(owner.owner, since, new CuepointPollCallback(this));
    }

}
