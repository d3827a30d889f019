/*
 * A Runnable that hands a Date to the connection's listener on whatever thread runs it. It is
 * skipped if no listener is set.
 */
package com.welrotia.android.stream.nexustalk;

import java.util.Date;

final class DateNotifier implements Runnable {

    final AsyncConnection connection;
    final Date date;

    DateNotifier(AsyncConnection connection, Date date) {
        this.connection = connection;
        this.date = date;
    }

    @Override
    public final void run() {
        if (connection.listener != null) {
            connection.listener.onDate(this.date);
        }
    }
}
