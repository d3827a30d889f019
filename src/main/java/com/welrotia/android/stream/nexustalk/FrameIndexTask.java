/*
 * Holds the listener and level index that SessionMediaListener.onLevel posts to the session's
 * Handler.
 */
package com.welrotia.android.stream.nexustalk;

final class FrameIndexTask implements Runnable {
    final SessionMediaListener owner;
    final int index;

    FrameIndexTask(SessionMediaListener sessionHandler, int frameIndex) {
        owner = sessionHandler;
        index = frameIndex;
    }

    @Override
    public final void run() {

    }
}
