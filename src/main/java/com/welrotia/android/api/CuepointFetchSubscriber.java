/*
 * On subscription, asks the manager's camera for one section of up to 100 cuepoints, from time 0
 * to now and newest first. CuepointSectionCallback then merges the reply into the manager through
 * deliver.
 */
package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.CuepointSection;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Class to fetch cuepoints on subscription to an {@link rx.Observable}.
 */
final class CuepointFetchSubscriber implements Observable.OnSubscribe<List<Cuepoint>> {

    // Instance Variables
    final CuepointManager owner;

    CuepointFetchSubscriber(CuepointManager m) {
        owner = m;
    }

    @Override
    public final void call(rx.Subscriber<? super List<Cuepoint>> o) {
        fetch(o);
    }

    private void fetch(rx.Subscriber<? super List<Cuepoint>> o) {
        // Clears the held cuepoints and reports loading before the request goes out.
        owner.setLoading(true);

        CuepointSection timeSec = new CuepointSection();
        timeSec.start_time = 0L;
        // Milliseconds become whole seconds, e.g. 12345678 gives 12345.
        timeSec.end_time = System.currentTimeMillis() / 1000; // Current time
        timeSec.limit = 100;
        timeSec.order = CuepointSection.Order.desc;

        List<CuepointSection> times = new ArrayList();
        times.add(timeSec);

        owner.camera.getCuepoint(this, times, new CuepointSectionCallback(this, o));
    }

}
