/*
 * Calls fragment.showLocationPicker on every click, whichever view was tapped.
 */
package com.welrotia.android.setting;

import android.view.View;

final class WhereClickListener implements View.OnClickListener {
    final CameraDetailsFragment fragment;

    WhereClickListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.showLocationPicker();
    }
}
