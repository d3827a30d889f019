/*
 * Completes a location update chosen from the list. Progress is hidden on both outcomes. On
 * success the returned camera replaces the fragment's copy, and the location row shows the
 * location string that was sent.
 */
package com.welrotia.android.setting;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class NestWhereUpdateCallback extends ApiListener {
    final NestWhereDialogListener parent;
    final String where;

    NestWhereUpdateCallback(NestWhereDialogListener parent, String where) {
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
        // Unlike CustomWhereUpdateCallback, this path does not call onWhereUpdated.
        parent.fragment.whereRow.summary = (where);
        parent.fragment.rowAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onFailure(Exception exception) {
        super.onFailure(exception);
        parent.fragment.setProgressVisible(false);
    }
}
