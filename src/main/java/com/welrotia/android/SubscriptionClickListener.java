package com.welrotia.android;

import android.content.Intent;
import android.view.View;

import com.welrotia.android.subscription.MobileSubscriptionActivity;
import com.welrotia.android.subscription.SubscriptionFragment;

/**
 * Handles taps on the cloud recording row, which appears only when getCVRStatus() is nonzero, by
 * starting MobileSubscriptionActivity with the camera's uuid under SubscriptionFragment.uuidKey.
 */
final class SubscriptionClickListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    SubscriptionClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), MobileSubscriptionActivity.class);
        i.putExtra(SubscriptionFragment.uuidKey, fragment.camera.uuid);
        fragment.startActivity(i);
    }
}
