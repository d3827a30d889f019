/*
 * Handles taps in the cuepoint list. A tap on the CVR banner header opens the subscription screen.
 * Any other row publishes the cuepoint's start time on itemClickSubject and leaves the fragment.
 */
package com.welrotia.android.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.models.Cuepoint;
import com.welrotia.android.subscription.MobileSubscriptionActivity;
import com.welrotia.android.subscription.SubscriptionFragment;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final CuepointListFragment fragment;

    ItemClickListener(CuepointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.showCvrBanner && position == 0) {
            //position 0 is the CVR banner header
            EventTracker.sendEvent("dvr", "show-cvr-upgrade-feed-warning", null, (long)fragment.camera.trial_days_left);
            Intent intent = new Intent(fragment.getActivity(), MobileSubscriptionActivity.class);
            intent.putExtra(SubscriptionFragment.uuidKey, fragment.camera.uuid);
            // Request code 1 makes onActivityResult reload the camera after a purchase.
            fragment.startActivityForResult(intent, 1);
        } else {
            // The header takes position 0, so tapping position 3 reads adapter item 2.
            Cuepoint cuepoint = fragment.adapter.getItem(position - 1);
            // Subscribers get the start time before goBack leaves the screen.
            fragment.itemClickSubject.onNext(cuepoint.getStartTime());
            fragment.goBack();
        }
    }
}
