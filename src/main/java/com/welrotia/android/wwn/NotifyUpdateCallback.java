/*
 * API callback for an alerts update that re-enables the switch in both outcomes. On success it
 * stores the returned properties in the fragment and publishes them; on failure it sets the switch
 * to the opposite of the requested state.
 */
package com.welrotia.android.wwn;

import android.view.View;
import android.widget.ToggleButton;

import com.welrotia.android.api.models.CameraProperties;
import com.welrotia.android.api.ApiListener;

final class NotifyUpdateCallback extends ApiListener
{
    final NotifyToggleListener parent;
    final View view;
    final boolean enabled;

    NotifyUpdateCallback(NotifyToggleListener toggleListener, View toggleButton, boolean enabled)
    {
        super();
        this.parent = toggleListener;
        this.view = toggleButton;
        this.enabled = enabled;
    }

    @Override
    protected final void onSuccess(final Object result)
    {
        // The result is cast to CameraProperties, so a result of any other type throws
        // ClassCastException here.
        applyCameraProperties((CameraProperties) result);
    }

    private void applyCameraProperties(final CameraProperties result)
    {
        super.onSuccess(result);
        view.setEnabled(true);

        parent.fragment.cameraProperties = result;
        // The requested state overwrites the returned object's notify flag, so the fragment
        // records the user's choice whatever value the result held.
        parent.fragment.cameraProperties.nestAwayNotifyEnabled = enabled;
        parent.fragment.propertiesSubject.onNext(result);
    }

    @Override
    protected final void onFailure(Exception ex)
    {
        // On failure the view is re-enabled and switched back, and the fragment's properties stay
        // as they were.
        super.onFailure(ex);
        view.setEnabled(true);
        ((ToggleButton) view).setChecked(!enabled);
    }
}
