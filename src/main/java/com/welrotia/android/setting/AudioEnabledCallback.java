/*
 * Handles the camera's reply for the audio on/off row. On success the returned properties replace
 * the fragment's copy and set audioRow.enabled from their audioEnabled flag. On failure the toggle
 * goes back to audioRow.enabled, the last state the row held. The view is re-enabled on both
 * paths, and the adapter is invalidated only on success.
 */
package com.welrotia.android.setting;

import android.view.View;
import android.widget.ToggleButton;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

final class AudioEnabledCallback extends ApiListener {
    final CameraPropertySettingsFragment fragment;
    final View view;

    AudioEnabledCallback(CameraPropertySettingsFragment fragment, View view) {
        super();
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    protected final void deliverResult(Object result) {
        CameraProperties properties = (CameraProperties) result;
        this.handleProperties(properties);
    }

    @Override
    protected final void onFailure(Exception exception) {
        view.setEnabled(true);
        ((ToggleButton) view).setChecked(fragment.audioRow.enabled);
    }

    private void handleProperties(CameraProperties properties) {
        view.setEnabled(true);

        fragment.properties = properties;
        fragment.audioRow.enabled = (fragment.properties.audioEnabled);
        fragment.adapter.notifyDataSetInvalidated();
    }
}
