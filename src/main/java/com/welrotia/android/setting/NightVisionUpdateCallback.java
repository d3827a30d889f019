/*
 * Applies the camera's reply to a night vision change. Success stores the returned properties and
 * derives both the checked index and the row label from their nightVisionState. Failure resets the
 * checked index from the last known properties, so the next dialog opens on that state instead of
 * the rejected choice.
 */
package com.welrotia.android.setting;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

final class NightVisionUpdateCallback extends ApiListener {
    final NightVisionDialogListener parent;

    NightVisionUpdateCallback(NightVisionDialogListener parent) {
        this.parent = parent;
    }

    @Override
    protected final void deliverResult(Object result) {
        CameraProperties properties = (CameraProperties) result;
        this.handleProperties(properties);
    }

    @Override
    protected final void onFailure(Exception exception) {
        // The row summary is left unchanged here.
        parent.fragment.nightVisionIndex = CameraPropertySettingsFragment.NightVisionOption.fromValue(parent.fragment.properties.nightVisionState).ordinal();
    }

    private void handleProperties(CameraProperties properties) {
        parent.fragment.properties = properties;
        parent.fragment.nightVisionIndex = (CameraPropertySettingsFragment.NightVisionOption.fromValue(parent.fragment.properties.nightVisionState).ordinal());
        parent.fragment.nightVisionRow.summary = (CameraPropertySettingsFragment.NightVisionOption.fromValue(parent.fragment.properties.nightVisionState).label);
        parent.fragment.adapter.notifyDataSetInvalidated();
    }
}
