/*
 * Dialog item handler that switches the app to the picked server environment and records the pick
 * on the fragment.
 */
package com.welrotia.android.tour;

import android.content.DialogInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ServerChoiceListener implements DialogInterface.OnClickListener
{
    final TourPageFragment fragment;

    ServerChoiceListener(TourPageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index maps onto this order, so the dialog's items must be listed the same way; for
        // example, which 1 selects qa.
        List<String> hosts = Collections.unmodifiableList(Arrays.asList(
            "production", "qa", "staging", "ft"));

        fragment.switchServer(hosts.get(which));

        // Stored after the switch so the fragment knows which entry was last chosen.
        fragment.selectedServer = which;
        dialog.dismiss();
    }
}
