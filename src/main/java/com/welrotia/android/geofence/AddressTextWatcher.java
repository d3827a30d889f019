/*
 * Keeps the fragment's clear button in step with the address field, showing it while the field
 * holds text and hiding it once the field is empty.
 */
package com.welrotia.android.geofence;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AddressTextWatcher implements TextWatcher
{
    private final GeofenceSettingsFragment fragment;

    AddressTextWatcher(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This runs on every edit, including the setText calls made by the geocode tasks, so
        // filling in an address also shows the button.
        fragment.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
