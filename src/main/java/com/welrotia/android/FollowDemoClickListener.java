/*
 * Toggles following of the playback camera. The follow button is disabled, then a delete or a
 * create subscription request is sent depending on is_subscribed. UnfollowCallback or
 * FollowCallback re-enables the button when that request ends.
 */
package com.welrotia.android;

import android.view.View;

import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.analytics.EventTracker;

final class FollowDemoClickListener implements View.OnClickListener {
    final PlaybackFragment fragment;

    FollowDemoClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Disabling first keeps a second tap from sending another request while one is still in
        // flight.
        fragment.followButton.setEnabled(false);
        if (fragment.camera.is_subscribed) {
            WelrotiaApi.deleteSubscription(fragment.followButton, fragment.camera, new UnfollowCallback(this));
        }
        else {
            WelrotiaApi.createPublicSubscription(fragment.followButton, fragment.camera, new FollowCallback(this));
            EventTracker.sendEvent("buttons", "clicked-follow-demo", null, null);
        }
    }
}
