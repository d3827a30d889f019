package com.welrotia.android;

import android.view.View;

import com.welrotia.android.api.ApiListener;

final class StreamingToggleCallback extends ApiListener {
    final StreamingToggleListener parent;
    final View view;

    StreamingToggleCallback(StreamingToggleListener listener, View view)
    {
        parent = listener;
        this.view = view;
    }

    @Override
    protected final void deliverResult(Object obj)
    {
        onToggleDone();
    }

    /**
     * Success and failure do the same work: re-enable the toggle and call onToggleFinished,
     * pairing with the onToggleStarted call made on click.
     */
    private void onToggleDone()
    {
        view.setEnabled(true);
        parent.adapter.fragment.onToggleFinished();
    }

    @Override
    protected final void onFailure(Exception exception)
    {
        view.setEnabled(true);
        parent.adapter.fragment.onToggleFinished();
    }
}
