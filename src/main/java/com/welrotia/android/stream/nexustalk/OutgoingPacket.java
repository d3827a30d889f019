/*
 * Holds a connection, a packet type and a protobuf payload. SocketWriter sends these and treats a
 * null payload as the order to close. ConnectionHandler dispatches received ones by type.
 */
package com.welrotia.android.stream.nexustalk;

import com.welrotia.oculus.nexustalk.Nexustalk;
import com.google.protobuf.MessageLite;

public final class OutgoingPacket {

    final AsyncConnection connection;
    public Nexustalk.PacketType packetType;
    public MessageLite payload;

    OutgoingPacket(final AsyncConnection asyncConnection) {
        this.connection = asyncConnection;
    }

    OutgoingPacket(final AsyncConnection asyncConnection, Nexustalk.PacketType packetType, MessageLite payload) {
        this.connection = asyncConnection;
        this.packetType = packetType;
        this.payload = payload;
    }
}
