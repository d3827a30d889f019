/*
 * Click handler for the alerts switch. It reads the switch's new checked state, disables the
 * switch until the request answers, and sends that state as a "true"/"false" string property
 * through the fragment's camera.
 */
package com.welrotia.android.wwn;

import android.view.View;
import android.widget.ToggleButton;

final class NotifyToggleListener implements View.OnClickListener
{
    final NestAwaySettingsFragment fragment;

    NotifyToggleListener(NestAwaySettingsFragment parentFragment)
    {
        super();
        this.fragment = parentFragment;
    }

    @Override
    public final void onClick(View v)
    {
        final boolean enabled = ((ToggleButton) v).isChecked();
        v.setEnabled(false);
        fragment.camera.setCameraProperty(
                fragment,
                false,
                "nest.away.notify.enabled",
                Boolean.valueOf(enabled).toString(),
                new NotifyUpdateCallback(this, v, enabled)
        );
    }
}
