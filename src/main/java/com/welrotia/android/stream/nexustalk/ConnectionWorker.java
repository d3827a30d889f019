package com.welrotia.android.stream.nexustalk;

/**
 * Runnable that only closes the given connection when run.
 */
final class ConnectionWorker implements Runnable {

    final AsyncConnection connection;

    ConnectionWorker(final AsyncConnection asyncConnection) {
        this.connection = asyncConnection;
    }

    @Override
    public final void run() {
        connection.close();
    }
}
