/*
 * Runs one TCP/TLS connection from start to end. It opens the socket with a 30 s timeout,
 * completes the handshake and then clears the timeout. On a connect failure it reports
 * DISCONNECTED and returns. On success it starts a SocketWriter thread, queues a hello, reports
 * CONNECTED and loops reading framed packets into connection.handlePacket. When the loop ends, it
 * stops and joins the writer, then calls reconnect before reporting DISCONNECTED.
 */
package com.welrotia.android.stream.nexustalk;

import android.net.SSLCertificateSocketFactory;

import com.welrotia.oculus.nexustalk.Nexustalk;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

final class SocketReader implements Runnable {

    final AsyncConnection connection;

    SocketReader(final AsyncConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        try {

            // The 30000 ms here is the handshake timeout that the factory applies to sockets it
            // creates.
            final SocketFactory sf = SSLCertificateSocketFactory.getDefault(30000);
            connection.socket = (SSLSocket) sf.createSocket(connection.host, connection.port);
            // The read timeout covers the handshake, so a silent server fails within 30 s instead
            // of blocking. It is cleared afterwards because the stream may be idle for long
            // spells.
            connection.socket.setSoTimeout(30000);

            // Verify server certificate.
            connection.socket.startHandshake();
            // A session that is not valid after the handshake is treated like any other connect
            // error in the catch below.
            if (!connection.socket.getSession().isValid()) {
                throw new Exception("TLS setup failed.");
            }

            // Reset socket timeout back to 0 (disable timeout).
            connection.socket.setSoTimeout(0);

        } catch (final Exception ex) {
            ex.printStackTrace();
            // On connect failure the writer never starts. The socket is dropped and the failure
            // reported as DISCONNECTED, so the next play connects again.
            new StreamCloser(connection).run();
            // Cleared after the close so that later code sees no socket. The state change comes
            // last so the listener observes a cleaned-up connection.
            connection.socket = null;
            connection.setConnectionState(CameraConnection.ConnectionState.DISCONNECTED);
            return;
        }

        // Now that socket is connected, start the dedicated writing thread.
        connection.sendThread = new Thread(new SocketWriter(connection));
        connection.sendThread.start();

        connection.queueHello();
        connection.setConnectionState(CameraConnection.ConnectionState.CONNECTED);
        // This is updated only when a ping is queued, not on each packet. A ping is therefore
        // queued with the first packet read more than 30 s after connect or after the previous
        // ping, because the read blocks until data arrives.
        long lastServerActionMillis = System.currentTimeMillis();

        DataInputStream inputBuffer = null;
        try {
            inputBuffer = new DataInputStream(new BufferedInputStream(connection.socket.getInputStream()));
            Thread thread = Thread.currentThread();
            while (!thread.isInterrupted()) {
                // Each frame is one unsigned type byte, then a length, then the protobuf bytes. At
                // end of stream this throws EOFException, which ends the loop quietly.
                Nexustalk.PacketType messageType = Nexustalk.PacketType.valueOf(inputBuffer.readUnsignedByte());
                // Types of priority 2 carry a 2-byte unsigned length, up to 65535. All other types
                // carry a 4-byte signed int, and a negative value is rejected by readPacket.
                int messageSize = (AsyncConnection.priorityOf(messageType) == 2) ?
                        inputBuffer.readUnsignedShort() : inputBuffer.readInt();
                byte[] packet = readPacket(inputBuffer, messageSize);
                connection.handlePacket(messageType, packet);
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastServerActionMillis > 30000L) {
                    connection.queuePing();
                    lastServerActionMillis = currentTimeMillis;
                }
            }
        } catch (final EOFException eofExeption) {
            new StringBuilder("AsyncConnection:").append(connection.label);
        } catch (final Exception exception) {
            exception.printStackTrace();
        } finally {
            if (inputBuffer != null) {
                try {
                    inputBuffer.close();
                } catch (IOException ignore) {
                }
            }
            // Interrupting stops the writer's loop, and join waits for its finally block, so the
            // writer is finished before reconnect runs. The writer's finally also reports
            // DISCONNECTED, so the listener can see that state twice.
            if (connection.sendThread != null) {

                connection.sendThread.interrupt();
                try {
                    connection.sendThread.join();
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            connection.sendThread = null;
            connection.reconnect();
            connection.setConnectionState(CameraConnection.ConnectionState.DISCONNECTED);
        }
        new StringBuilder("AsyncConnection:").append(connection.label);
    }

    /**
     * Reads exactly size bytes, or throws EOFException if the stream ends first. A size of 0
     * returns an empty array.
     */
    private static byte[] readPacket(final DataInputStream in, final int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid packet size: " + size);
        }
        // The initial capacity is capped at 8192, so a large declared length does not reserve
        // memory before data arrives.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        final byte[] chunk = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            // A read may return fewer bytes than asked. For size 20000, full reads take 8192, 8192
            // and then 3616, and short reads simply add loop passes.
            final int read = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }
}
