/*
 * Feeds a list of SettingRow objects to an Android list view, inflating each row's layout from its
 * viewType and binding it through ESettingRowViewType. The view type reported to the list is the
 * enum ordinal, so a recycled view always comes from a row of the same type. setRows must supply
 * the list before the view asks for data, and callers notify the adapter themselves after changing
 * rows.
 */
package com.welrotia.android.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class SettingRowAdapter extends BaseAdapter {

    Context context;
    List<SettingRow> rows;
    List<ESettingRowViewType> viewTypes;

    public SettingRowAdapter(Context context) {
        this.context = context;
        this.viewTypes = new ArrayList<ESettingRowViewType>();
    }

    @Override
    public final int getCount() {
        return this.rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return this.rows.get(position).viewType.ordinal();
    }

    @Override
    public final int getViewTypeCount() {
        // getItemViewType returns the enum ordinal, so every ordinal must be below the count.
        return ESettingRowViewType.values().length;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ESettingRowViewType viewType = this.rows.get(position).viewType;
        // A recycled view is reused as it is, and it has the right layout because getItemViewType
        // gave it the same ordinal.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater
                    .from(this.context);
            view = inflater.inflate(viewType.getLayoutRes(), parent, false);
        }
        SettingRow row = this.rows.get(position);
        switch (viewType) {
            case HAS_SUB_LEVEL:
                ESettingRowViewType.bind(row, view);
                break;
            case SWITCHER:
                ESettingRowViewType.bindWithSwitch(row, view, row.clickListener);
            case SEEK_BAR:
                // The cast is guarded, so a plain SettingRow whose viewType is SEEK_BAR gets no
                // seek bar binding.
                if (row instanceof SeekBarSettingRow) {
                    ESettingRowViewType.bindSeekBar((SeekBarSettingRow) row, view);
                }
                break;
        }
        return view;
    }

    public final void setRows(List<SettingRow> newRows) {
        // A null list is ignored, and the previous rows stay in place.
        if (newRows != null) {
            this.rows = newRows;
            // Rebuilt as the distinct types present, in first-seen order. Observers are not
            // notified here.
            this.viewTypes.clear();
            for (SettingRow row : this.rows) {
                ESettingRowViewType settingRowViewType = row.viewType;
                if (!this.viewTypes.contains(settingRowViewType)) {
                    this.viewTypes.add(settingRowViewType);
                }
            }
        }
    }

}
