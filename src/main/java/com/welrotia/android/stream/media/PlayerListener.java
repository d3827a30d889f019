/*
 * Callbacks that report rendered frames, state changes and stopping.
 */
package com.welrotia.android.stream.media;

import java.util.Date;

public interface PlayerListener {
    void onFrameRendered(Date date, boolean realtime);
    void onStateChanged(Player.State newState);
    void onStopped();
}
