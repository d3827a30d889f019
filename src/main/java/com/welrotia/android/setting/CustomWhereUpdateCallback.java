/*
 * Completes a custom location update. Progress is hidden on both outcomes. Only success replaces
 * the fragment's camera, shows the sent text in the location row and then runs onWhereUpdated.
 */
package com.welrotia.android.setting;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class CustomWhereUpdateCallback extends ApiListener {
    final CustomWhereDialogListener parent;
    final String where;

    CustomWhereUpdateCallback(CustomWhereDialogListener parent, String where) {
        super();
        this.parent = parent;
        this.where = where;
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
        // The summary is the text the user typed, kept from the request, and is not read from the
        // returned camera.
        parent.fragment.whereRow.summary = (where);
        parent.fragment.rowAdapter.notifyDataSetChanged();
        parent.fragment.onWhereUpdated();
    }

    @Override
    protected final void onFailure(Exception exception) {
        super.onFailure(exception);

        parent.fragment.setProgressVisible(false);
    }

}
