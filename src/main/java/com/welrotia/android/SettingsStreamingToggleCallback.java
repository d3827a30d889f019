/*
 * Completion handler of the streaming-toggle request. On success it stores the returned properties
 * and the new value in CameraSettingsFragment and redraws the list. On either outcome it
 * re-enables the toggle that SettingsStreamingToggleListener disabled.
 */
package com.welrotia.android;

import android.view.View;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

final class SettingsStreamingToggleCallback extends ApiListener {
    final SettingsStreamingToggleListener toggleListener;
    final View v;
    final boolean newVal;

    SettingsStreamingToggleCallback(SettingsStreamingToggleListener listener, View v, boolean newVal) {
        this.toggleListener = listener;
        this.v = v;
        this.newVal = newVal;
    }

    @Override
    protected final void deliverResult(Object result) {
        // The result is expected to be CameraProperties; any other type throws ClassCastException.
        onPropertiesSaved((CameraProperties)result);
    }

    private void onPropertiesSaved(CameraProperties props) {
        v.setEnabled(true);

        toggleListener.fragment.cameraProperties = props;
        toggleListener.fragment.camera.is_streaming_enabled = newVal;

        // Properties, camera flag and row flag are updated together, so the redraw below shows one
        // consistent state.
        toggleListener.fragment.streamingRow.enabled = newVal;

        toggleListener.fragment.settingsAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onFailure(Exception e) {
        // A failed save only re-enables the toggle; the fragment's camera state is not touched.
        v.setEnabled(true);
    }
}
