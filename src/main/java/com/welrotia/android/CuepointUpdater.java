package com.welrotia.android;

import com.welrotia.android.api.models.Cuepoint;

import java.util.Map;

final class CuepointUpdater implements rx.a.b_2 {
    final PlaybackFragment fragment;

    CuepointUpdater(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public final void a(Object value) {
        applyCuepoints((Map<String, Cuepoint>) value);
    }

    private void applyCuepoints(Map<String, Cuepoint> cuepointCache) {
        // get() returns null when the cache has no entry for this camera's uuid, and that null is
        // passed on as is.
        Cuepoint cuepoint = cuepointCache.get(fragment.camera.uuid);
        PlaybackFragment.access$2100(fragment, cuepoint);
    }
}
