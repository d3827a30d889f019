/*
 * Receives the result of saving a camera property for the alerts fragment. On success it hides
 * progress, marks the hosting activity RESULT_OK and finishes it. On failure it hides progress and
 * shows a connection error toast, leaving the screen open.
 */
package com.welrotia.android.btle;

import android.app.Activity;
import android.widget.Toast;

import com.welrotia.android.R;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.CameraProperties;

final class CameraPropertySaveCallback extends ApiListener {
    final CameraAlertsSettingFragment fragment;

    CameraPropertySaveCallback(CameraAlertsSettingFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    protected final void deliverResult(Object result) {
        // The result is cast to CameraProperties; any other type throws ClassCastException.
        onPropertiesSaved((CameraProperties) result);
    }

    private void onPropertiesSaved(CameraProperties properties) {
        super.deliverResult(properties);

        fragment.setProgressVisible(false);

        // RESULT_OK with no data is what BtleSetupActivity checks for request code 1.
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }

    @Override
    protected final void onFailure(Exception exception) {
        super.onFailure(exception);
        fragment.setProgressVisible(false);
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.connect_error), Toast.LENGTH_LONG).show();
    }
}
