/*
 * Click listener that calls goLive on the PlaybackFragment it was built with; the clicked view is
 * not used.
 */
package com.welrotia.android;

import android.view.View;

final class GoLiveClickListener implements View.OnClickListener {
    final PlaybackFragment fragment;

    GoLiveClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.goLive();
    }
}
