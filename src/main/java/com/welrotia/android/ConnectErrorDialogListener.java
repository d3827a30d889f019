package com.welrotia.android;

import android.content.DialogInterface;

/**
 * OK handler for the connection error dialog from CameraPropertiesCallback; it reaches the
 * settings fragment through that callback and calls goBack, so a failed load leaves the screen.
 */
final class ConnectErrorDialogListener implements DialogInterface.OnClickListener {
    final CameraPropertiesCallback callback;

    ConnectErrorDialogListener(CameraPropertiesCallback listener) {
        this.callback = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.fragment.goBack();
    }
}
