package com.welrotia.android.setting;

import android.view.View;
import android.widget.ToggleButton;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

/**
 * Finishes a status light change. On success it stores the returned properties in the fragment,
 * copies statusLightEnabled into the row, re-enables the switch and invalidates the adapter so the
 * list redraws. On failure it re-enables the switch and resets it to the row's value.
 */
final class StatusLightCallback extends ApiListener
{
    final CameraPropertySettingsFragment fragment;
    final View view;

    StatusLightCallback(CameraPropertySettingsFragment fragment, View v) {
        this.fragment = fragment;
        view = v;
    }

    @Override
    protected final void onSuccess(Object object)
    {
        // Assumes the API result is a CameraProperties; any other type makes this cast throw.
        updateProperties((CameraProperties) object);
    }

    private void updateProperties(CameraProperties props)
    {
        view.setEnabled(true);
        fragment.properties = props;
        fragment.statusLightRow.enabled = fragment.properties.statusLightEnabled;
        // Invalidating makes the list rebind, which sets the switch from the updated row.enabled.
        fragment.adapter.notifyDataSetInvalidated();
    }

    @Override
    protected final void onFailure(Exception error)
    {
        // On failure properties and the row are left unchanged, and the switch shows the row again.
        view.setEnabled(true);
        ((ToggleButton) view).setChecked(fragment.statusLightRow.enabled);
    }
}
