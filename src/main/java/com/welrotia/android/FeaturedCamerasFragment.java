/*
 * Fragment that lists featured cameras. It loads on every start, and on resume reloads only when
 * more than five minutes have passed since the last load. It cancels its pending requests on stop.
 * Each load records its time, clears the empty text, shows progress and gives a new timing tracker
 * to FeaturedCamerasCallback.
 */
package com.welrotia.android;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.analytics.TimingTracker;

import java.util.Date;

public class FeaturedCamerasFragment extends CameraListFragment {

    @SuppressWarnings("unused")
    private static final String TAG = FeaturedCamerasFragment.class.getSimpleName();
    private static final long REFRESH_THRESHOLD_MS = 5l * 60 * 1000; // 5 min

    /**
     * Starts at construction time, so onResume() within five minutes of creation does not reload.
     */
    private Date lastRefreshTime = new Date();

    @Override
    public void onStart() {
        super.onStart();
        loadCameras();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Date now = new Date();
        // The comparison is strictly greater, so a resume exactly 300000 ms after the last load
        // does not reload. Since onStart has just loaded, a start followed by a resume normally
        // skips this.
        if ((now.getTime() - lastRefreshTime.getTime()) > REFRESH_THRESHOLD_MS) {
            loadCameras();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels requests tagged with this fragment, and hides progress directly here instead of
        // waiting for the callback.
        WelrotiaApi.cancelRequests(this);
        this.setProgressVisible(false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.show_featured_cameras);
    }

    private void loadCameras() {
        // The time is taken when the request starts, not when it completes, so a failed load also
        // restarts the five-minute window.
        lastRefreshTime = new Date();
        emptyView.setText("");
        this.setProgressVisible(true);
        TimingTracker trackOtherLoadTime = EventTracker.createTimingTracker(getActivity());
        WelrotiaApi.getDemoCameras(
                this,
                new FeaturedCamerasCallback(this, trackOtherLoadTime));
    }

}
