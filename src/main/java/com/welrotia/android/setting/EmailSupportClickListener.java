/*
 * Opens an email app addressed to support, using the subject and body that ContactSupportFragment
 * prepared in onCreate. For connectivity support it logs the same analytics event as the call
 * button.
 */
package com.welrotia.android.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrotia.android.api.analytics.EventTracker;

final class EmailSupportClickListener implements View.OnClickListener {
    final ContactSupportFragment fragment;

    EmailSupportClickListener(ContactSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Click on the email button to email support
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", this.fragment.getString(fragment.emailAddressRes), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.fragment.getString(fragment.emailSubjectRes));
        emailIntent.putExtra(Intent.EXTRA_TEXT, fragment.emailBody);
        this.fragment.startActivity(emailIntent);

        if (fragment.supportType == 1) {
            EventTracker.sendEvent("Connectivity", "Contact", fragment.uuid, null);
        }
    }

}
