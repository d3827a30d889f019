/*
 * Opens the phone dialer with the support number when the call button is tapped. For connectivity
 * support it also logs an analytics event that carries the camera uuid.
 */
package com.welrotia.android.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrotia.android.R;
import com.welrotia.android.api.analytics.EventTracker;

final class CallSupportClickListener implements View.OnClickListener {
    final ContactSupportFragment fragment;

    CallSupportClickListener(ContactSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Click on Phone to call support
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the number, and the user still places the call from the
        // dialer.
        Uri data = Uri.parse(String.format("tel:%s", fragment.getString(R.string.support_phone_number)));
        phoneIntent.setData(data);
        fragment.startActivity(phoneIntent);

        if (fragment.supportType == 1) {
            EventTracker.sendEvent("Connectivity", "Contact", fragment.uuid, null);
        }
    }

}
