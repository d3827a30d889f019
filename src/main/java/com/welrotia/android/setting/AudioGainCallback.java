/*
 * Handles the camera's reply for the audio gain row. The seek bar is re-enabled on both paths.
 * Only success stores the returned properties and moves gainRow.progress, so a failure leaves
 * gainRow.progress as it was.
 */
package com.welrotia.android.setting;

import android.widget.SeekBar;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

final class AudioGainCallback extends ApiListener {
    final CameraPropertySettingsFragment fragment;
    final SeekBar bar;

    AudioGainCallback(CameraPropertySettingsFragment fragment, SeekBar bar) {
        super();
        this.fragment = fragment;
        this.bar = bar;
    }

    @Override
    protected final void deliverResult(Object result) {
        CameraProperties properties = (CameraProperties) result;
        this.handleProperties(properties);
    }

    @Override
    protected final void onFailure(Exception exception) {
        bar.setEnabled(true);
    }

    private void handleProperties(CameraProperties properties) {
        bar.setEnabled(true);

        fragment.properties = properties;
        // Gain is scaled by 100 and truncated toward zero, so a gain of 0.456 gives 45.6, which is
        // stored as 45.
        fragment.gainRow.progress = ((int) (100.0f * fragment.properties.audioGain));
        fragment.adapter.notifyDataSetChanged();
    }
}
