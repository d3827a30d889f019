/*
 * Passes a status light toggle tap to the fragment along with the button's new checked state,
 * which ToggleButton sets before it calls click listeners. Taps from any other kind of view are
 * ignored.
 */
package com.welrotia.android.setting;

import android.view.View;
import android.widget.ToggleButton;

final class StatusLightClickListener implements View.OnClickListener {
    final CameraPropertySettingsFragment fragment;

    StatusLightClickListener(CameraPropertySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (view instanceof ToggleButton) {
            fragment.setStatusLight(((ToggleButton) view).isChecked(), view);
        }
    }

}
