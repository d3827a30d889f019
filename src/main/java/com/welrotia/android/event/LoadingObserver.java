package com.welrotia.android.event;

final class EmptyStateObserver implements rx.functions.Action1<Boolean> {
    final CuepointListFragment fragment;

    EmptyStateObserver(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Boolean empty) {
        // When getView() returns null the value is dropped, not queued.
        if (fragment.getView() != null) {
            fragment.getView().post(new EmptyStateRunnable(this, empty));
        }
    }
}
