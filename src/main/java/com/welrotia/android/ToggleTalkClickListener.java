/*
 * Click listener that calls toggleTalk on the PlaybackFragment it was built with; the clicked view
 * is not used.
 */
package com.welrotia.android;

import android.view.View;

final class ToggleTalkClickListener implements View.OnClickListener {
    final PlaybackFragment fragment;

    ToggleTalkClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleTalk();
    }
}
