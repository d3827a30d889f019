/*
 * Handles the reply to the visible-cameras request sent by MyCamerasFragment.loadCameras. On
 * success it hides progress, pushes the list into the fragment's replay subject, caches it, sends
 * a success timing and may start account migration. On failure it sends a failure timing. An auth
 * error triggers a fresh login with the stored email and password, handled by
 * MigrationLoginSubscriber, and any other error shows the load error.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.WelrotiaAuthError;
import com.welrotia.android.api.analytics.TimingTracker;
import com.welrotia.android.api.imagecache.DeviceInfoParams;
import com.welrotia.android.api.models.DeviceDataCenter;
import com.welrotia.android.api.models.UserDataCenter;
import com.welrotia.android.api.models.VisibleCameras;

final class CamerasLoadSubscriber extends ApiListener
{
    final MyCamerasFragment fragment;
    final TimingTracker analytics;

    CamerasLoadSubscriber(
            MyCamerasFragment parentFragment, TimingTracker tracker)
    {
        this.fragment = parentFragment;
        this.analytics = tracker;
    }

    @Override
    protected final void deliverResult(Object object)
    {
        onCamerasLoaded((VisibleCameras) object);
    }

    private void onCamerasLoaded(VisibleCameras object)
    {
        this.fragment.setProgressVisible(false);
        // The subject feeds the fragment's subscription, where VisibleCamerasAction rebuilds the
        // list.
        this.fragment.visibleCamerasSubject.onNext(object);
        DeviceDataCenter.getInstance().cacheVisibleCameras(object);
        this.analytics.sendTiming("load",
                "my-cameras-load-success-duration", null);

        UserDataCenter userDataCenter = UserDataCenter.getInstance();
        // Migration starts only for a known user who is not yet migrated and whose stored
        // preference allows it.
        if (userDataCenter.getCurrentUser() != null &&
                ! userDataCenter.isMigratedToNest() &&
                AppPreferences.getInstance().isMigrationAllowed())
            this.fragment.startMigration();
    }

    @Override
    protected final void onFailure(Exception exception)
    {
        this.fragment.setProgressVisible(false);
        this.analytics.sendTiming("load",
                "my-cameras-load-fail-duration", exception.getMessage());

        // The auth error is expected as the cause of the delivered exception, not as the exception
        // itself.
        if (exception.getCause() instanceof WelrotiaAuthError)
        {
            AppPreferences prefs = AppPreferences.getInstance();
            String email = prefs.getEmail();
            String password = prefs.getPassword();
            // Email and password are held in locals before clearSessionData runs, and the login
            // below uses those locals.
            prefs.clearSessionData();

            WelrotiaApi.login(fragment.getActivity(), email, password,
                    DeviceInfoParams.getParams(fragment.getActivity()),
                    new MigrationLoginSubscriber(this, email, password));
        }
        else
            this.fragment.showLoadError(exception);
    }
}
