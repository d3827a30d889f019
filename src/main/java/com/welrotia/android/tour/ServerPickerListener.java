/*
 * Opens a single-choice dialog of four server names on a long press, checking the fragment's
 * selectedServer and passing each pick to the fragment's serverListener.
 */
package com.welrotia.android.tour;

import android.app.AlertDialog;
import android.view.View;

/**
 * Long press on the logo of the login page; shows the server picker, whose choice
 * ServerChoiceListener applies.
 */
final class ServerPickerListener implements View.OnLongClickListener
{
    final TourPageFragment fragment;

    ServerPickerListener(TourPageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // Same order as the names in ServerChoiceListener.
        new AlertDialog.Builder(fragment.getActivity())
                .setSingleChoiceItems(new String[] {"production", "qa", "staging", "ft"},
                        fragment.selectedServer, fragment.serverListener)
                .show();
        // Returning true consumes the long press, so Android doesn't also treat it as a plain
        // click.
        return true;
    }
}
