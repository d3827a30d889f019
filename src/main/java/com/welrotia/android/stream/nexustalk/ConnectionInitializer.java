/*
 * A Runnable that asks its connection to start if ready, on whatever thread runs it.
 */
package com.welrotia.android.stream.nexustalk;

final class ConnectionInitializer implements Runnable {

    final AsyncConnection connection;

    ConnectionInitializer(final AsyncConnection asyncConnection) {
        this.connection = asyncConnection;
    }

    @Override
    public final void run() {

        connection.startIfReady();
    }
}
