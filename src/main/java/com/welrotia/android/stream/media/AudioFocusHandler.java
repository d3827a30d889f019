package com.welrotia.android.stream.media;

import android.media.AudioManager;
import android.util.Log;

/**
 * Audio focus listener of an AudioStream. Focus changes are only logged; the stream keeps the
 * focus state it got when it started.
 */
final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    final AudioStream stream;

    AudioFocusHandler(AudioStream stream) {
        this.stream = stream;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        Log.i("AudioStream", "audio focus change " + focusChange);
    }
}
