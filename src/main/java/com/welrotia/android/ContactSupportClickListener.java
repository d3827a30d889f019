package com.welrotia.android;

import android.view.View;

import com.welrotia.android.setting.ContactSupportFragment;

/**
 * Handles taps on the contact support row by opening a new ContactSupportFragment through the
 * settings fragment's openFragment, passing no camera data.
 */
final class ContactSupportClickListener implements View.OnClickListener {
    final CameraSettingsFragment fragment;

    ContactSupportClickListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ContactSupportFragment contactFragment = new ContactSupportFragment();
        fragment.openFragment(contactFragment);
    }
}
