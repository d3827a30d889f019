/*
 * Posted to the fragment's view by LoadingObserver, it shows or hides the fragment's progress
 * indicator according to the loading flag.
 */
package com.welrotia.android.event;

final class LoadingRunnable implements Runnable {
    final LoadingObserver observer;
    final Boolean loading;

    LoadingRunnable(LoadingObserver observer, Boolean loading) {
        this.observer = observer;
        this.loading = loading;
    }

    @Override
    public final void run() {
        observer.fragment.setProgressVisible(loading.booleanValue());
    }
}
