package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.g_2;

/**
 * Polling subscriber for {@link CuepointManager}.
 */
final class CuepointPollSubscriber implements g_2 {

    // Instance variables
    final CuepointManager owner;

    CuepointPollSubscriber(CuepointManager m) {
        owner = m;
    }

    @Override
    public final void a(Object o) {
        startPolling((rx.n<? super List<Cuepoint>>) o);
    }

    private void startPolling(rx.n<? super List<Cuepoint>> o) {
        // Kept on the manager so restartPolling can reschedule the same action; the first poll
        // comes after 15 seconds, then one every 15 seconds.
        owner.pollAction = new CuepointPollAction(this, o);
        owner.pollSubscription = rx.e.n
                .a()
                .a(owner.pollAction,
                        15L,
                        15L,
                        TimeUnit.SECONDS);
    }

}
