/*
 * Handles the show-all button in the all-filtered view: it clears every hidden category from the
 * helper's filter and redraws the category list.
 */
package com.welrotia.android.event;

import android.view.View;

final class ShowAllClickListener implements android.view.View.OnClickListener {
    final CuepointListFragment fragment;

    ShowAllClickListener(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.cuepointHelper.hiddenFilter.clearHidden();
        fragment.categoryAdapter.notifyDataSetChanged();
    }
}
