package com.welrotia.android;

import com.welrotia.android.api.models.CameraProperties;

/**
 * Rx action subscribed to NestAwaySettingsFragment's propertiesSubject; each emission is cast to
 * CameraProperties and replaces the settings fragment's cameraProperties, without rebuilding rows.
 */
final class WwnCallback implements rx.functions.Action1 {
    final WwnClickListener listener;

    WwnCallback(WwnClickListener listener) { this.listener = listener; }

    @Override
    public final void call(Object result) { setProperties((CameraProperties)result); }

    private void setProperties(CameraProperties props) {
        listener.fragment.cameraProperties = props;
    }
}
