/*
 * Forwards a tap on a property item to the click listener of the row at that position in
 * fragment.rows, so that list must keep the order shown on screen. Rows with no listener ignore
 * the tap.
 */
package com.welrotia.android.setting;

import android.view.View;
import android.widget.AdapterView;

final class PropertyItemClickListener implements AdapterView.OnItemClickListener {
    final CameraPropertySettingsFragment fragment;

    PropertyItemClickListener(CameraPropertySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        View.OnClickListener listener = fragment.rows.get(position).clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
