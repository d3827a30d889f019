package com.welrotia.android.api;

import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.api.models.CuepointSection;

import java.util.ArrayList;
import java.util.List;

import rx.g_2;

/**
 * Class to fetch cuepoints on subscription to an {@link rx.a_2}.
 */
final class CuepointFetchSubscriber implements g_2 {

    // Instance Variables
    final CuepointManager owner;

    CuepointFetchSubscriber(CuepointManager m) {
        owner = m;
    }

    @Override
    public final void a(Object o) {
        fetch((rx.n<? super List<Cuepoint>>) o);
    }

    private void fetch(rx.n<? super List<Cuepoint>> o) {
        // Clears the held cuepoints before fetching.
        owner.setLoading(true);

        // Asks for at most 100 cuepoints, newest first, between epoch 0 and now, both given in
        // seconds.
        CuepointSection timeSec = new CuepointSection();
        timeSec.start_time = 0L;
        timeSec.end_time = System.currentTimeMillis() / 1000; // Current time
        timeSec.limit = 100;
        timeSec.order = CuepointSection.Order.desc;

        List<CuepointSection> times = new ArrayList();
        times.add(timeSec);

        owner.camera.getCuepoint(this, times, new CuepointSectionCallback(this, o));
    }

}
