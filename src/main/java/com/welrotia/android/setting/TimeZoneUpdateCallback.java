/*
 * Applies the camera's reply to a time zone change. Success hides progress, adopts the returned
 * camera and shows the display name of its timezone in the row. Failure hides progress and shows a
 * short error toast.
 */
package com.welrotia.android.setting;

import android.widget.Toast;

import com.welrotia.android.R;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class TimeZoneUpdateCallback extends ApiListener {
    final TimeZoneDialogListener parent;

    TimeZoneUpdateCallback(TimeZoneDialogListener parent) {
        super();
        this.parent = parent;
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
        parent.fragment.timeZoneRow.summary = CameraDetailsFragment.TimeZoneOption.fromId(camera.timezone).getDisplayName();
        parent.fragment.rowAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onFailure(Exception exception) {
        super.onFailure(exception);

        // fragment.camera.timezone keeps the value written before the request, and the row summary
        // is left unchanged.
        parent.fragment.setProgressVisible(false);
        Toast.makeText(parent.fragment.getActivity(), R.string.unexpected_error, Toast.LENGTH_SHORT).show();
    }
}
