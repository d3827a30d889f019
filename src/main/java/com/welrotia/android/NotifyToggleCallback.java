package com.welrotia.android;

import android.view.View;
import android.widget.ToggleButton;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

/**
 * Handles the reply to the alerts toggle write that NotifyToggleListener starts, and holds the
 * toggle view that listener disabled. Success stores the returned properties, sets alertsRow from
 * their notificationsEnabled and refreshes the adapter. Failure puts the toggle back to
 * alertsRow's previous value. Both paths enable the view again.
 */
final class NotifyToggleCallback extends ApiListener {
    final NotifyToggleListener toggleListener;
    final View v;

    NotifyToggleCallback(NotifyToggleListener listener, View v) {
        this.toggleListener = listener;
        this.v = v;
    }

    @Override
    protected final void deliverResult(Object result) {
        onPropertiesSaved((CameraProperties)result);
    }

    private void onPropertiesSaved(CameraProperties props) {
        v.setEnabled(true);

        // Uses the properties the server returned rather than the requested value, so the row
        // shows what was actually saved.
        toggleListener.fragment.cameraProperties = props;
        toggleListener.fragment.alertsRow.enabled = toggleListener.fragment.cameraProperties.notificationsEnabled;
        toggleListener.fragment.settingsAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onFailure(Exception e) {
        v.setEnabled(true);
        ((ToggleButton) v).setChecked(toggleListener.fragment.alertsRow.enabled);
    }
}
