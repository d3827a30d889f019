/*
 * Click handler for a camera's streaming toggle. It disables the toggle, logs the change and sends
 * it through the camera's setCameraProperty; SettingsStreamingToggleCallback then re-enables the
 * view and updates the fragment.
 */
package com.welrotia.android;

import android.view.View;
import android.widget.ToggleButton;

final class SettingsStreamingToggleListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    SettingsStreamingToggleListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (v instanceof ToggleButton) {
            boolean newVal = ((ToggleButton)v).isChecked();

            // Blocks further taps until the callback re-enables the view.
            v.setEnabled(false);
            // The value is sent as the text "true" or "false".
            String newValStr = Boolean.valueOf(newVal).toString();
            CameraSettingsFragment.logSettingChange("streaming.enabled", newValStr);
            fragment.camera.setCameraProperty(fragment.streamingRow, true, "streaming.enabled", newValStr,
                    new SettingsStreamingToggleCallback(this, v, newVal));
        }
    }
}
