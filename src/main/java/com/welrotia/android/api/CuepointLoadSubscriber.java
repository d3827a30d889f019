package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;

import rx.Observable;

/**
 * {@link Observable.OnSubscribe} implementation to receive subscriber callback for {@link rx.Observable} objects
 * for {@link CuepointManager}.
 */
final class CuepointLoadSubscriber implements Observable.OnSubscribe<List<Cuepoint>> {

    // Instance variables
    final CuepointManager owner;

    CuepointLoadSubscriber(CuepointManager m) {
        owner = m;
    }

    @Override
    public final void call(rx.Subscriber<? super List<Cuepoint>> o) {
        subscribeLoad(o);
    }

    private void subscribeLoad(rx.Subscriber<? super List<Cuepoint>> o) {
        // Held cuepoints are kept here; the callback clears them itself once results arrive.
        owner.setLoading(false);
        owner.camera.getCuepoints(owner, null, new CuepointLoadCallback(this, o));
    }

}
