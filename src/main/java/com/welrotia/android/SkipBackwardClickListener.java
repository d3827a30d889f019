/*
 * Click listener that calls skipBackward on the PlaybackFragment it was built with; the clicked
 * view is not used.
 */
package com.welrotia.android;

import android.view.View;

final class SkipBackwardClickListener
        implements View.OnClickListener {
    final PlaybackFragment fragment;

    SkipBackwardClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.skipBackward();
    }
}
