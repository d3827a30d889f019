/*
 * Click listener that calls enhanceZoom on the PlaybackFragment it was built with; the clicked
 * view is not used.
 */
package com.welrotia.android;

import android.view.View;

final class EnhanceZoomClickListener
        implements View.OnClickListener {
    final PlaybackFragment fragment;

    EnhanceZoomClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.enhanceZoom();
    }
}
