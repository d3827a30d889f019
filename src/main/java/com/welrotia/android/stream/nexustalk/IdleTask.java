/*
 * Runnable that StreamSession.stop posts to the session Handler, holding that session.
 */
package com.welrotia.android.stream.nexustalk;

final class IdleTask implements Runnable {
    final StreamSession session;

    IdleTask(StreamSession sessionHandler) {
        session = sessionHandler;
    }

    @Override
    public final void run() {

    }
}
