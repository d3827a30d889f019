/*
 * Handles confirmation of the custom location dialog. The typed text is sent to the camera as its
 * location, with "custom" as the location id. A CustomWhereUpdateCallback carries that text so it
 * can update the screen when the reply arrives.
 */
package com.welrotia.android.setting;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

final class CustomWhereDialogListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;
    final EditText input;

    CustomWhereDialogListener(CameraDetailsFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String where = input.getText().toString();

        if (where == null || where.isEmpty()) {
            // Ignore an empty location.
            return;
        }

        // Progress is shown only once a request is going out, and the callback hides it again on
        // either outcome.
        fragment.setProgressVisible(true);

        // Send any User generated where strings as a "custom" location category
        Map<String, String> options = new HashMap<String, String>();
        options.put("where", where);
        options.put("nest_where_id", "custom");
        fragment.camera.updateCamera(fragment, options, new CustomWhereUpdateCallback(this, where));
    }
}
