/*
 * On confirmation, sends the disconnect request tagged with the settings fragment, reached through
 * the click listener and CurrentUserCallback chain. WwnDisconnectCallback then removes the
 * disconnect row and refreshes the host.
 */
package com.welrotia.android;

import android.content.DialogInterface;

import com.welrotia.android.api.WelrotiaApi;

final class WwnDisconnectConfirmListener implements
    android.content.DialogInterface.OnClickListener {
    final WwnDisconnectClickListener outer;

    WwnDisconnectConfirmListener(WwnDisconnectClickListener wwndisconnectclicklistener) {
        super();
        outer = wwndisconnectclicklistener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        WelrotiaApi.disconnectFromNest(outer.outer.fragment, new WwnDisconnectCallback(this));
    }
}
