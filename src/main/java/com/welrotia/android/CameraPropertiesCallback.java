package com.welrotia.android;

import android.app.AlertDialog;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

/**
 * Receives the result of CameraSettingsFragment.reloadCameraProperties. On success it hides
 * progress, stores the properties, copies streamingEnabled onto the camera and rebuilds the
 * setting rows. On failure it shows a non-cancelable connection error dialog whose OK button,
 * through ConnectErrorDialogListener, sends the fragment back.
 */
final class CameraPropertiesCallback extends ApiListener {
    final CameraSettingsFragment fragment;

    CameraPropertiesCallback(CameraSettingsFragment fragment) { this.fragment = fragment; }

    @Override
    protected final void deliverResult(Object result) {
        // The cast assumes the API delivers CameraProperties for this request.
        onPropertiesLoaded((CameraProperties)result);
    }

    private void onPropertiesLoaded(CameraProperties props) {
        fragment.setProgressVisible(false);
        fragment.cameraProperties = props;
        fragment.camera.is_streaming_enabled = fragment.cameraProperties.streamingEnabled;
        fragment.rebuildSettingRows();

        fragment.settingsAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onFailure(Exception e) {
        fragment.setProgressVisible(false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity());

        alertDialogBuilder.setMessage(R.string.connect_error).setCancelable(false)
        .setNeutralButton(R.string.ok, new ConnectErrorDialogListener(this));

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        if (!fragment.getActivity().isFinishing()) {
            alertDialog.show();
        }
    }
}
