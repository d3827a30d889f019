/*
 * Wraps one CameraStreamView for a connection and forwards profile, packet and playback start and
 * stop calls to it. The constructor wires the connection in as the view's player callback. release
 * stops playback, detaches that callback and drops the view, after which every forwarding method
 * only logs a warning.
 */
package com.welrotia.android.stream.nexustalk;

import android.util.Log;

import com.welrotia.android.stream.view.CameraStreamView;
import com.welrotia.oculus.commontalk.Commontalk;
import com.welrotia.oculus.nexustalk.Nexustalk;

/*
 * forwards playback events of a connection to its CameraStreamView.
 */
public final class Streamer {
    private CameraStreamView streamView;

    /**
     * The connection becomes the PlayerListener that gets the view's state, frame and stop events.
     */
    Streamer(AsyncConnection connection, CameraStreamView view, Commontalk.AVProfile profile) {
        streamView = view;
        streamView.setConnectionPlayerCallback(connection);
        streamView.setProfile(profile);
    }

    final boolean isStreamView(CameraStreamView check) {
        boolean retVal = false;
        // Compares identity, not equality, and is false for every view after release.
        if (streamView != null && streamView == check) {
            retVal = true;
        }
        return retVal;
    }

    final void handlePacket(Nexustalk.PlaybackPacket packet) {
        if (streamView != null) {
            streamView.onPacket(packet);
        } else {
            Log.w("Streamer", "Stream View is null!");
        }
    }

    final void setProfile(Commontalk.AVProfile profile) {
        if (streamView != null) {
            streamView.setProfile(profile);
        } else {
            Log.w("Streamer", "Stream View is null!");
        }
    }

    final void startPlayback(VideoQuality videoQuality, Nexustalk.PlaybackBegin playbackBegin, boolean realtime) {
        if (streamView != null) {
            streamView.startPlayback(videoQuality, playbackBegin, realtime);
            // The player is started only after it has been initialised from the PlaybackBegin.
            streamView.onPlaybackStarted();
        } else {
            Log.w("Streamer", "Stream View is null!");
        }
    }

    final void stopPlayback() {
        if (streamView != null) {
            streamView.stopStreaming();
        } else {
            Log.w("Streamer", "Stream View is null!");
        }
    }

    final void release() {
        // Must run while streamView is still set, or the player would not be stopped.
        stopPlayback();
        if (streamView != null) {
            streamView.clearConnectionCallback();
        }
        streamView = null;
    }
}
