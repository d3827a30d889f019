/*
 * Handles a click on the playback screen. When the fragment reports cvrAddAvailable, it logs an
 * analytics event and opens MobileSubscriptionActivity for the current camera's uuid. Otherwise,
 * it shows the camera's events.
 */
package com.welrotia.android;

import android.content.Intent;
import android.view.View;

import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.subscription.MobileSubscriptionActivity;
import com.welrotia.android.subscription.SubscriptionFragment;

final class CvrUpgradeClickListener implements View.OnClickListener {
    final PlaybackFragment fragment;

    CvrUpgradeClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.cvrAddAvailable) {
            fragment.getActivity();
            EventTracker.sendEvent("dvr", "show-cvr-upgrade", null, null);
            Intent i = new Intent(fragment.getActivity(), MobileSubscriptionActivity.class);
            i.putExtra(SubscriptionFragment.uuidKey, fragment.camera.uuid);
            // Request code 10 is what identifies this activity's result when it comes back to the
            // fragment.
            fragment.startActivityForResult(i, 10);
        } else {
            fragment.showEvents();
        }
    }
}
