/*
 * A Runnable that closes and clears the connection's socket, interrupts the connect thread, and
 * then reports the closed socket. It does nothing when no socket is set.
 */
package com.welrotia.android.stream.nexustalk;

import java.io.IOException;

final class ConnectionStopper implements Runnable {

    final AsyncConnection connection;

    ConnectionStopper(final AsyncConnection asyncConnection) {
        this.connection = asyncConnection;
    }

    @Override
    public final void run() {
        try {
            if (connection.socket != null) {

                new StringBuilder("AsyncConnection:").append(connection.label);
                connection.socket.close();
                // Clearing the field makes a second run find null and do nothing. If close()
                // throws, the field stays set and onSocketClosed is skipped.
                connection.socket = null;
                if (connection.connectThread != null) {
                    connection.connectThread.interrupt();
                }
                connection.onSocketClosed();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
}
