/*
 * A Runnable that passes a ConnectionState to the connection's listener on the thread that runs
 * it. It does nothing without a listener.
 */
package com.welrotia.android.stream.nexustalk;

final class StateNotifier implements Runnable {

    final AsyncConnection connection;
    final CameraConnection.ConnectionState state;

    StateNotifier(AsyncConnection connection, CameraConnection.ConnectionState state) {
        this.connection = connection;
        this.state = state;
    }

    @Override
    public final void run() {

        if (connection.listener != null) {
            connection.listener.onStateChanged(this.state);
        }
    }
}
