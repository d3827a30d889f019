/*
 * Per-stream record tying a player to its type, stream description, packet queue player and
 * timestamps.
 */
package com.welrotia.android.stream.media;

import com.welrotia.oculus.nexustalk.Nexustalk;

final class PlaybackStreamState {
    PlaybackStreamState(Player player) {
        this.player = player;
    }
    final Player player;
    Player.Type type;
    Nexustalk.PlaybackBegin.Stream stream;
    PacketQueuePlayer packetQueue;

    long currentTimestamp;
    long startTimestamp;
    long endTimestamp;
}
