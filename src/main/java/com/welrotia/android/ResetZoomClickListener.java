/*
 * Click listener that calls resetDigitalZoom on the PlaybackFragment it was built with; the
 * clicked view is not used.
 */
package com.welrotia.android;

import android.view.View;

final class ResetZoomClickListener
        implements View.OnClickListener {
    final PlaybackFragment fragment;

    ResetZoomClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.resetDigitalZoom();
    }
}
