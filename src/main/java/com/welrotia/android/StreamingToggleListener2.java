package com.welrotia.android;

import android.view.View;
import android.widget.ToggleButton;

final class StreamingToggleListener2 implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    StreamingToggleListener2(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (v instanceof ToggleButton) {
            boolean newVal = ((ToggleButton)v).isChecked();

            v.setEnabled(false);
            String newValStr = Boolean.valueOf(newVal).toString();
            CameraSettingsFragment.logSettingChange("streaming.enabled", newValStr);
            fragment.camera.setCameraProperty(fragment.streamingRow, true, "streaming.enabled", newValStr,
                    new StreamingToggleCallback2(this, v, newVal));
        }
    }
}
