/*
 * Applies the fetched current user by storing it in the shared UserDataCenter. When the stored
 * state is connected but not migrated, it inserts a disconnect row into the settings list. That
 * row's listener starts the confirm-and-disconnect chain, which later removes the same row object.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.User;
import com.welrotia.android.api.models.UserDataCenter;
import com.welrotia.android.setting.ESettingRowViewType;
import com.welrotia.android.setting.SettingRow;

final class CurrentUserCallback extends ApiListener {
    final SettingsFragment fragment;

    CurrentUserCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void deliverResult(Object obj) {
        applyUser((User) obj);
    }

    private void applyUser(User user) {
        // Calls ApiListener's deliverResult directly, not this class's override, so control does
        // not loop back into applyUser.
        super.deliverResult(user);
        // Stored first, because the checks below read the user back through UserDataCenter.
        UserDataCenter.getInstance().setCurrentUser(user);

        // Adds the disconnect row only when connected but not migrated. The contains check on
        // wwnDisconnectRow keeps repeated callbacks from adding it twice.
        if (UserDataCenter.getInstance().isConnectedToNest() && !UserDataCenter.getInstance().isMigratedToNest() && !fragment.rows.contains(fragment.wwnDisconnectRow)) {
            fragment.wwnDisconnectRow = new SettingRow(fragment.getString(R.string.wwn_disconnect), null, ESettingRowViewType.HAS_SUB_LEVEL, new WwnDisconnectClickListener(this));
            // Inserts before the last row, so rows must hold at least one entry. With 3 rows the
            // new row lands at index 2, just ahead of the final one.
            fragment.rows.add(fragment.rows.size() - 1, fragment.wwnDisconnectRow);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
