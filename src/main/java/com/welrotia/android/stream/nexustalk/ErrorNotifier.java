/*
 * A Runnable that reports an ErrorStatus to the connection's listener on the thread that runs it.
 * It does nothing while no listener is set.
 */
package com.welrotia.android.stream.nexustalk;

final class ErrorNotifier implements Runnable {

    final AsyncConnection connection;
    final AsyncConnection.ErrorStatus status;

    ErrorNotifier(final AsyncConnection connection, AsyncConnection.ErrorStatus status) {
        this.connection = connection;
        this.status = status;
    }

    @Override
    public final void run() {

        if (connection.listener != null) {
            connection.listener.onError(this.status);
        }
    }
}
