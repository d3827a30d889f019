/*
 * The writer thread started by SocketReader once the socket is connected. It takes OutgoingPackets
 * from connection.outgoing one at a time and writes each as a type byte, a 2-byte length and the
 * payload. It flushes after every packet. A packet with a null payload closes the socket and ends
 * the loop. On any exit it closes the stream and reports DISCONNECTED.
 */
package com.welrotia.android.stream.nexustalk;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

final class SocketWriter implements Runnable {

    final AsyncConnection connection;

    SocketWriter(final AsyncConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        DataOutputStream outputBuffer = null;
        try {
            outputBuffer =
                new DataOutputStream(
                    new BufferedOutputStream(
                        connection.socket.getOutputStream()));

            Thread thread = Thread.currentThread();
            // take() blocks until a packet is queued. The interrupt from SocketReader is what ends
            // this wait when nothing is pending.
            while (!thread.isInterrupted()) {
                OutgoingPacket outgoingPacket = connection.outgoing.take();
                new StringBuilder("Sending nexustalk message with type ").append(outgoingPacket.packetType).append(" profile:").append(connection.videoQuality);
                byte[] payload;
                // Closing the socket here also makes the reader's blocked read fail, so both
                // threads wind down.
                if (null == outgoingPacket.payload) {
                    connection.socket.close();
                    // Waive goodbye!
                    break;
                }
                payload = outgoingPacket.payload.toByteArray();
                outputBuffer.writeByte(outgoingPacket.packetType.getNumber());
                // The length is written as two bytes, which matches how the reader frames
                // priority-2 types.
                outputBuffer.writeShort(payload.length);
                outputBuffer.write(payload);
                // Without a flush per packet, small packets could sit in the buffer and never
                // reach the server.
                outputBuffer.flush();
            }
        } catch (final EOFException eofExeption) {
            // End of stream.
        } catch (final Exception exception) {
            exception.printStackTrace();
        } finally {
            if (outputBuffer != null) {
                try {
                    // Closing the socket's output stream also closes the socket, so this ends the
                    // connection for the reader as well.
                    outputBuffer.close();
                } catch (IOException ignore) {
                }
            }
            connection.setConnectionState(CameraConnection.ConnectionState.DISCONNECTED);
        }
        new StringBuilder("AsyncConnection:").append(connection.label);
    }
}
