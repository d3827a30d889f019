/*
 * Calls updateState on its player once each time it is run.
 */
package com.welrotia.android.stream.media;

final class PlayerLoopRunnable implements Runnable {
    final Player player;
    PlayerLoopRunnable(Player player) {
        this.player = player;
    }
    @Override
    public final void run() {
        player.updateState();
    }
}
