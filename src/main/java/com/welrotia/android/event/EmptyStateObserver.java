package com.welrotia.android.event;

final class EmptyStateObserver implements rx.a.b_2<Boolean> {
    final CuepointListFragment fragment;

    EmptyStateObserver(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Boolean empty) {
        // When u() returns null the value is dropped, not queued.
        if (fragment.u() != null) {
            fragment.u().post(new EmptyStateRunnable(this, empty));
        }
    }
}
