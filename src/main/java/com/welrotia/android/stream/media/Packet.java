package com.welrotia.android.stream.media;

import com.google.protobuf.ByteString;

/**
 * Packet represents a packet of audio or video data plus a presentation timestamp.
 */
public final class Packet {
    ByteString payload;
    long timestampMs;
    /**
     * Set by discardBefore; the consumer takes such packets but does not process them.
     */
    boolean skipped;
    final PacketQueuePlayer owner;

    Packet(PacketQueuePlayer owner, ByteString payload, long timestampMs) {
        this.owner = owner;
        this.payload = payload;
        this.timestampMs = timestampMs;
        this.skipped = false;
    }
}
