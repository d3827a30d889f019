/*
 * Confirms the rename dialog. A non-empty title is sent to the camera as its "title" field while
 * progress is shown, and TitleUpdateCallback keeps the text for the row.
 */
package com.welrotia.android.setting;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

final class TitleDialogListener implements DialogInterface.OnClickListener {
    final CameraDetailsFragment fragment;
    final EditText input;

    TitleDialogListener(CameraDetailsFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String title = input.getText().toString();

        // An empty entry sends nothing and leaves the current title as it was.
        if (!TextUtils.isEmpty(title)) {
            fragment.setProgressVisible(true);
            fragment.camera.updateCamera(fragment, "title", title, new TitleUpdateCallback(this, title));
        }
    }
}
