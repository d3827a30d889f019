package com.welrotia.android;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Handles taps on the alerts toggle. It logs the change and asks the camera to write
 * notify.enabled, with a NotifyToggleCallback that reports the result.
 */
final class NotifyToggleListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    NotifyToggleListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The view stays disabled until NotifyToggleCallback enables it again, which blocks a
        // second tap while the write is pending.
        v.setEnabled(false);
        if (v instanceof ToggleButton) {
            boolean newVal = ((ToggleButton)v).isChecked();
            // For example, a checked toggle sends the string "true" for notify.enabled, both to
            // the log and to the camera.
            String newValStr = Boolean.valueOf(newVal).toString();
            CameraSettingsFragment.logSettingChange("notify.enabled", newValStr);
            fragment.camera.setCameraProperty(fragment.alertsRow, true, "notify.enabled", newValStr,
                    new NotifyToggleCallback(this, v));
        }
    }
}
