/*
 * Opens a contact-support screen from the troubleshoot list's button, passing support type 1, the
 * camera's uuid and the summary's connectivity text as arguments.
 */
package com.welrotia.android.connectivity;

import android.os.Bundle;
import android.view.View;

import com.welrotia.android.FragmentHostActivity;
import com.welrotia.android.R;
import com.welrotia.android.setting.ContactSupportFragment;

final class ContactSupportClickListener implements View.OnClickListener {
    final ConnectivityTroubleshootFragment fragment;

    ContactSupportClickListener(ConnectivityTroubleshootFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        ContactSupportFragment contactSupportFragment = new ContactSupportFragment();
        Bundle args = new Bundle();
        args.putInt("support_type", 1);
        args.putString("uuid", fragment.camera.uuid);
        args.putString("connectivity_issue", fragment.connectivitySummary.connectivity_summary);
        contactSupportFragment.setArguments(args);
        // Inside a FragmentHostActivity it opens as a hosted screen; ConnectivityTroubleshootActivity
        // swaps it into its own container instead.
        if (fragment.getActivity() instanceof FragmentHostActivity) {
            FragmentHostActivity activity = (FragmentHostActivity) fragment.getActivity();
            activity.openFragment(contactSupportFragment);
        } else {
            fragment.getFragmentManager().beginTransaction().replace(R.id.connectivity_troubleshoot_activity_container,
                    contactSupportFragment).addToBackStack(null).commit();
        }
    }
}
