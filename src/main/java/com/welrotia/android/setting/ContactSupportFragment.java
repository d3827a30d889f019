/*
 * Builds the contact support screen and prepares the email address, subject and body for one of
 * two support types, chosen by the "support_type" argument. onCreate fills those fields, and the
 * call and email listeners built in onCreateView read them when tapped. The fragment lifecycle
 * runs onCreate first. For connectivity support it also keeps the camera uuid, which both
 * listeners send with their analytics event.
 */
package com.welrotia.android.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;

public final class ContactSupportFragment extends HostedFragment {
    int emailAddressRes;
    String emailBody;
    int emailSubjectRes;
    int supportType; // 0 = general support, 1 = connectivity support.
    String uuid;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        supportType = 0;

        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so a missing type means general
            // support.
            supportType = getArguments().getInt("support_type");
        }

        // A value other than 0 or 1 matches no case, which leaves both resource ids at 0 and
        // emailBody null.
        switch (supportType) {
            case 0: // General support
                emailAddressRes = R.string.support_email_address;
                emailSubjectRes = R.string.support_email_subject;

                PackageInfo packageInfo = null;
                try {
                    packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String formatable_content = this.getString(R.string.support_email_content);

                // These four values fill the placeholders of support_email_content in this order:
                // account email, device model, app version name and Android release. If the
                // package lookup failed, the version appears as "0".
                Object[] formatThese = new Object[] {
                        AppPreferences.getInstance().getEmail(),
                        Build.MODEL,
                        packageInfo == null ? "0" : packageInfo.versionName,
                        Build.VERSION.RELEASE
                };
                emailBody = String.format(formatable_content, formatThese);
                break;
            case 1: // Connectivity support
                // getArguments() is non-null here, because supportType can only be 1 after it was
                // read from the arguments.
                uuid = getArguments().getString("uuid");
                String connectivity_issue = getArguments().getString("connectivity_issue");

                emailAddressRes = R.string.connectivity_support_email_address;
                emailSubjectRes = R.string.connectivity_support_email_subject;
                emailBody = String.format(getString(R.string.connectivity_support_email_preamble), uuid, connectivity_issue)
                        + getString(R.string.connectivity_support_email_questions);
                break;
        }
    }

    @Override
    public final String getTitle() {
        return this.getString(R.string.contact_support);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_contact_support, container, false);

        final View btnCall = view.findViewById(R.id.btn_call);
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            btnCall.setOnClickListener(new CallSupportClickListener(this));
        } else {
            // Hide the call button if we don't have phone capabilities
            btnCall.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_email).setOnClickListener(new EmailSupportClickListener(this));
        return view;
    }
}
