/*
 * Handles the OK button of the Bluetooth connection error dialog built by ConnectionErrorRunnable,
 * reporting an unknown error as a toast through the fragment.
 */
package com.welrotia.android.btle;

import android.content.DialogInterface;

final class ConnectionErrorRetryListener implements DialogInterface.OnClickListener {

    final ConnectionErrorRunnable task;

    ConnectionErrorRetryListener(ConnectionErrorRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.fragment.showUnknownError();
    }

}
