/*
 * Applies the camera's reply to a rename. Progress is hidden on both outcomes. Success replaces
 * the fragment's camera and shows the sent title in the title row.
 */
package com.welrotia.android.setting;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class TitleUpdateCallback extends ApiListener {
    final TitleDialogListener parent;
    final String title;

    TitleUpdateCallback(TitleDialogListener parent, String title) {
        super();
        this.parent = parent;
        this.title = title;
    }

    @Override
    protected final void deliverResult(Object result) {
        Camera camera = (Camera) result;
        this.handleCamera(camera);
    }

    private void handleCamera(Camera camera) {
        super.deliverResult(camera);
        parent.fragment.setProgressVisible(false);

        parent.fragment.camera = camera;
        // The summary uses the text from the request, not a field of the returned camera.
        parent.fragment.titleRow.summary = (title);
        parent.fragment.rowAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onFailure(Exception exception) {
        super.onFailure(exception);

        parent.fragment.setProgressVisible(false);
    }
}
