package com.welrotia.android.event;

final class LoadingObserver implements rx.functions.Action1<Boolean> {
    final CuepointListFragment fragment;

    LoadingObserver(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Boolean loading) {
        // When getView() returns null the value is dropped, not queued.
        if (fragment.getView() != null) {
            fragment.getView().post(new LoadingRunnable(this, loading));
        }
    }
}
