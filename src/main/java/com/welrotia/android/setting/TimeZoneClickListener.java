/*
 * Calls fragment.showTimeZoneDialog on every click, whichever view was tapped.
 */
package com.welrotia.android.setting;

import android.view.View;

final class TimeZoneClickListener implements View.OnClickListener {
    final CameraDetailsFragment fragment;

    TimeZoneClickListener(CameraDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.showTimeZoneDialog();
    }
}
