/*
 * Receives a map of cuepoints from an Rx stream and shows the entry for the playback fragment's
 * current camera, looked up by that camera's uuid.
 */
package com.welrotia.android;

import com.welrotia.android.api.models.Cuepoint;

import java.util.Map;

final class CuepointUpdater implements rx.functions.Action1 {
    final PlaybackFragment fragment;

    CuepointUpdater(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public final void call(Object value) {
        applyCuepoints((Map<String, Cuepoint>) value);
    }

    private void applyCuepoints(Map<String, Cuepoint> cuepointCache) {
        // When the map has no entry for the camera, get returns null and that null is passed to
        // showCuepoint as is.
        Cuepoint cuepoint = cuepointCache.get(fragment.camera.uuid);
        fragment.showCuepoint(cuepoint);
    }
}
