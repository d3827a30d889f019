/*
 * Asks whether camera notifications should be on. The yes and no buttons both call
 * setNotifyEnabled, which saves the notify.enabled property on the camera passed in through
 * newInstance. CameraPropertySaveCallback then hides progress and either finishes the activity
 * with RESULT_OK or shows an error, leaving the question open for another try.
 */
package com.welrotia.android.btle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrotia.android.R;
import com.welrotia.android.ToolbarFragment;
import com.welrotia.android.api.models.Camera;

public final class CameraAlertsSettingFragment extends ToolbarFragment {
    private Camera camera;

    public static CameraAlertsSettingFragment newInstance(Camera camera) {
        CameraAlertsSettingFragment fragment = new CameraAlertsSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", camera);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera travels as a Serializable in the arguments set by newInstance.
        camera = (Camera) getArguments().getSerializable("camera");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_alerts_setting, container, false);
        view.findViewById(R.id.btn_yes).setOnClickListener(new AlertsYesClickListener(this));
        view.findViewById(R.id.btn_no).setOnClickListener(new AlertsNoClickListener(this));

        return view;
    }

    /**
     * Sends the flag as the text "true" or "false"; progress stays visible until the callback
     * answers.
     */
    void setNotifyEnabled(boolean isEnabled) {
        setProgressVisible(true);
        camera.setCameraProperty(this, false, "notify.enabled", Boolean.valueOf(isEnabled)
                .toString(), new CameraPropertySaveCallback(this));
    }
}
