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
        // Duration 1 equals Toast.LENGTH_LONG. Talking is stopped after the message is queued.
        Toast.makeText(fragment.getActivity(), messageRes, 1).show();
        fragment.stopTalk();
    }
}
