package com.welrotia.android.btle;

import com.welrotia.android.api.models.Camera;

/**
 * Callbacks of the camera setup flow.
 */
public interface BtleSetupListener {
    /**
     * BtleSetupActivity implements these callbacks to update its loading fragment and setup step.
     */
    void onWifiSearching();

    void onWifiLoadingDone();

    void onCameraDisconnected(boolean timedOut);

    void onLocationReady(Camera camera);
}
