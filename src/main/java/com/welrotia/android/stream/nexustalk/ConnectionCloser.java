/*
 * Defers AsyncConnection.close to whatever later runs this Runnable; the connection is fixed when
 * it is built, and every run closes it again.
 */
package com.welrotia.android.stream.nexustalk;

/**
 * Runnable that only closes the given connection when run.
 */
final class ConnectionCloser implements Runnable {

    final AsyncConnection connection;

    ConnectionCloser(final AsyncConnection asyncConnection) {
        this.connection = asyncConnection;
    }

    @Override
    public final void run() {
        connection.close();
    }
}
