/*
 * Asks for confirmation before the wwn disconnect. The positive button hands off to
 * WwnDisconnectConfirmListener, and the cancel button has no listener. The settings fragment is
 * reached through the CurrentUserCallback that created this listener.
 */
package com.welrotia.android;

import android.app.AlertDialog;
import android.view.View;

final class WwnDisconnectClickListener implements android.view.View.OnClickListener {
    final CurrentUserCallback outer;

    WwnDisconnectClickListener(CurrentUserCallback currentusercallback) {
        super();
        outer = currentusercallback;
    }

    public final void onClick(View view) {
        (new AlertDialog.Builder(outer.fragment.getActivity()))
                .setMessage(R.string.wwn_disconnect_dialog_title)
                .setPositiveButton(R.string.wwn_btn_disconnect,
                        new WwnDisconnectConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }
}
