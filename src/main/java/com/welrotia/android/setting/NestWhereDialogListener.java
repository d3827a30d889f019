/*
 * Confirms the location picked from the list. It sends the chosen location's uuid and display
 * string to the camera, and NestWhereUpdateCallback applies the reply.
 */
package com.welrotia.android.setting;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

final class NestWhereDialogListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;
    final String[] whereOptions;

    NestWhereDialogListener(CameraDetailsFragment fragment, String[] whereOptions) {
        this.fragment = fragment;
        this.whereOptions = whereOptions;
    }

    @Override
    public final void onClick(DialogInterface dailogInteface, int which) {
        // When locationIndex is -1, no request is sent and no progress is shown.
        if (fragment.locationIndex != -1) {
            fragment.setProgressVisible(true);
            String selection = fragment.locations.get(fragment.locationIndex).getUuid();
            // Both locations and whereOptions are read at locationIndex, so they must list the
            // same places in the same order.
            String where = whereOptions[fragment.locationIndex];
            Map<String, String> options = new HashMap<String, String>();
            options.put("where", where);
            options.put("nest_where_id", selection);

            fragment.camera.updateCamera(this, options, new NestWhereUpdateCallback(
                    this, where));
        }
    }

}
