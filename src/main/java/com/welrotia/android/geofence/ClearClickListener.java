/*
 * Empties the address field and hides the clear button when the clear button is tapped.
 */
package com.welrotia.android.geofence;

import android.view.View;

final class ClearClickListener implements View.OnClickListener
{
    private final GeofenceSettingsFragment fragment;

    ClearClickListener(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View button)
    {
        fragment.addressInput.setText("");

        fragment.clearButton.setVisibility(View.GONE);
    }
}
