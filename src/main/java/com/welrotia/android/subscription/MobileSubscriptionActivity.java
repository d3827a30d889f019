/*
 * Hosts the subscription web flow in a fragment and hands back to its caller whether a purchase
 * happened. The intent's extras go straight to the fragment as its arguments, the fragment's
 * finish callback closes this activity, and finish packs the fragment's purchased flag into the
 * result. Back presses walk the fragment's web history until a purchase is made or no history is
 * left.
 */
package com.welrotia.android.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.TrackedActivity;

public class MobileSubscriptionActivity extends TrackedActivity {

    private SubscriptionFragment subscriptionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_cloud_recording);

        setContentView(R.layout.mobile_subscription_activity);

        subscriptionFragment = new SubscriptionFragment();
        // The fragment's onCreate reads the uuid from these arguments to build its plan page
        // address.
        subscriptionFragment.setArguments(getIntent().getExtras());
        subscriptionFragment.setListener(new FinishListener(this));

        getSupportFragmentManager().beginTransaction()
            .add(R.id.mobile_subcription_container, subscriptionFragment)
            .commit();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The result code is RESULT_OK on every exit, including back, so this extra is what tells
        // the caller whether anything was bought.
        intent.putExtra("purchased", subscriptionFragment.isPurchased());
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once purchased, back no longer steps through web history and falls through to the
        // default handling, which leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !subscriptionFragment.isPurchased() && subscriptionFragment.canGoBack())
        {
            subscriptionFragment.goBack();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
