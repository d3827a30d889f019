package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;

import rx.g_2;

/**
 * {@link g_2} implementation to receive subscriber callback for {@link rx.a_2} objects
 * for {@link CuepointManager}.
 */
final class CuepointLoadSubscriber implements g_2 {

    // Instance variables
    final CuepointManager owner;

    CuepointLoadSubscriber(CuepointManager m) {
        owner = m;
    }

    @Override
    public final void a(Object o) {
        subscribeLoad((rx.n<? super List<Cuepoint>>) o);
    }

    private void subscribeLoad(rx.n<? super List<Cuepoint>> o) {
        // Held cuepoints are kept here; the callback clears them itself once results arrive.
        owner.setLoading(false);
        owner.camera.getCuepoints(owner, null, new CuepointLoadCallback(this, o));
    }

}
