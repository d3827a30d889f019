package com.welrotia.android.event;

final class EmptyStateRunnable implements Runnable {
    final EmptyStateObserver observer;
    final Boolean empty;

    EmptyStateRunnable(EmptyStateObserver observer, Boolean empty) {
        this.observer = observer;
        this.empty = empty;
    }

    @Override
    public final void run() {
        // The value is unboxed here, so a null Boolean would throw.
        observer.fragment.setHomeAsUpEnabled(empty.booleanValue());
    }
}
