/*
 * Opens the HD setup instructions screen through the setup fragment's own openFragment, when the
 * HD setup button is clicked.
 */
package com.welrotia.android.setup;

import android.view.View;

final class HdSetupClickListener
        implements View.OnClickListener {
    final CameraSetupFragment setupFragment;

    HdSetupClickListener(CameraSetupFragment setupFragment) {
        this.setupFragment = setupFragment;
    }

    public final void onClick(View v) {
        HdSetupFragment fragment = new HdSetupFragment();
        setupFragment.openFragment(fragment);
    }
}
