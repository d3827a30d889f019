/*
 * Passes each cuepoint list from the helper's cuepointsOutput to the fragment as an empty or
 * non-empty state.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;

final class CuepointsLoadedObserver implements rx.functions.Action1<List<Cuepoint>> {
    final CuepointListFragment fragment;

    CuepointsLoadedObserver(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(List<Cuepoint> list) {
        fragment.setEmptyState(list.isEmpty());
    }
}
