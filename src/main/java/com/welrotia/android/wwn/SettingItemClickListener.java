/*
 * Forwards a list item click to the click listener of the SettingRow at that position, passing it
 * the clicked row view; a row with no listener ignores the click.
 */
package com.welrotia.android.wwn;

import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.setting.SettingRow;

import java.util.List;

final class SettingItemClickListener implements AdapterView.OnItemClickListener
{
    final List items;
    final NestAwaySettingsFragment fragment;

    SettingItemClickListener(NestAwaySettingsFragment parentFragment, List settingItems)
    {
        super();
        this.fragment = parentFragment;
        this.items = settingItems;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the shared items list directly, so it must match the order of the
        // rows in the adapter.
        final View.OnClickListener clickListener = ((SettingRow) items.get(position)).clickListener;
        if (clickListener != null)
        {
            //Delegate to the row's own click listener
            clickListener.onClick(view);
        }
    }
}
