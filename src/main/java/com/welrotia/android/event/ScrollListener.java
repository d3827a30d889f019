/*
 * Records the list's scroll state on the fragment and rebinds the whole adapter each time
 * scrolling comes to rest.
 */
package com.welrotia.android.event;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final CuepointListFragment fragment;

    ScrollListener(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Only the idle state triggers a redraw; flinging and touch scrolling do not.
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.scrollState = scrollState;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
