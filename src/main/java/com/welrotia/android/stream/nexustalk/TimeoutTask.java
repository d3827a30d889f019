/*
 * Runnable that stops its StreamSession when run, but only once ticks is nonzero; ticks starts at
 * zero.
 */
package com.welrotia.android.stream.nexustalk;

final class TimeoutTask implements Runnable {
    final StreamSession session;
    int ticks = 0;

    TimeoutTask(StreamSession sessionHandler) {
        session = sessionHandler;
    }

    @Override
    public final void run() {
        if (ticks != 0) {
            session.stop();
        }
    }
}
