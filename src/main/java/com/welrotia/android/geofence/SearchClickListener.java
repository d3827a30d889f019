/*
 * Starts an address search from the search button with the field's current text, doing nothing
 * while the field is empty.
 */
package com.welrotia.android.geofence;

import android.view.View;

final class SearchClickListener implements View.OnClickListener
{
    private final GeofenceSettingsFragment fragment;

    SearchClickListener(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View button)
    {
        if (fragment.addressInput.length() > 0)
        {
            fragment.searchAddress(fragment.addressInput.getText().toString());
        }
    }
}
