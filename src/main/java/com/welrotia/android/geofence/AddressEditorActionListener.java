/*
 * Starts an address search when the keyboard's search action is pressed in the address field,
 * handing the field's current text to the fragment's searchAddress().
 */
package com.welrotia.android.geofence;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AddressEditorActionListener implements TextView.OnEditorActionListener
{
    private final GeofenceSettingsFragment fragment;

    AddressEditorActionListener(GeofenceSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        boolean handled = false;

        // Only the search action with non-empty text is consumed; any other action returns false
        // and is left to the default handling.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) && (textView.getText().length() > 0))
        {
            fragment.searchAddress(textView.getText().toString());

            handled = true;
        }

        return handled;
    }
}
