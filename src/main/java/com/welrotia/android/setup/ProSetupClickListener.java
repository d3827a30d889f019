/*
 * Opens the Bluetooth welcome screen when the pro setup button is clicked.
 */
package com.welrotia.android.setup;

import android.view.View;

import com.welrotia.android.btle.BtleWelcomeFragment;

final class ProSetupClickListener implements View.OnClickListener {
    final CameraSetupFragment setupFragment;

    ProSetupClickListener(CameraSetupFragment setupFragment) {
        this.setupFragment = setupFragment;
    }

    @Override
    public final void onClick(View v) {
        BtleWelcomeFragment fragment = new BtleWelcomeFragment();
        // The setup fragment is the listener, so the welcome screen's Bluetooth-ready callback
        // reaches onBluetoothReady.
        fragment.setListener(setupFragment);
        setupFragment.openFragment(fragment);
    }
}
