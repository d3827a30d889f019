/*
 * A Runnable that closes the connection's socket if one is set. Unlike ConnectionStopper, it
 * leaves the field set and interrupts no thread. SocketReader uses it after a failed connect.
 */
package com.welrotia.android.stream.nexustalk;

import java.io.IOException;

final class StreamCloser implements Runnable {

    final AsyncConnection connection;

    StreamCloser(final AsyncConnection asyncConnection) {
        this.connection = asyncConnection;
    }

    @Override
    public final void run() {
        try {
            if (connection.socket != null) {

                new StringBuilder("AsyncConnection:").append(connection.label);
                connection.socket.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
}
