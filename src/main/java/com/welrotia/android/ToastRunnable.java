/*
 * Runnable that shows the given string resource as a long toast over the playback fragment's
 * activity, then calls the fragment's stopTalk.
 */
package com.welrotia.android;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    int messageRes;
    final PlaybackFragment fragment;

    ToastRunnable(PlaybackFragment playbackFragment, int msgRes) {
        this.fragment = playbackFragment;
        this.messageRes = msgRes;
    }

    @Override
    public final void run() {
        // Talking is stopped after the message is queued.
        Toast.makeText(fragment.getActivity(), messageRes, Toast.LENGTH_LONG).show();
        fragment.stopTalk();
    }
}
