/*
 * Receives the result of the camera lookup started by WifiSelectFragment.loadCamera. A found
 * camera goes to the host activity if one is still attached, and a failure returns the screen to
 * the Wi-Fi list.
 */
package com.welrotia.android.btle;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class CameraLookupTask extends ApiListener<Camera> {

    final WifiSelectFragment fragment;

    CameraLookupTask(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void deliverResult(Camera camera) {
        if (fragment.host != null) {
            fragment.host.onLocationReady(camera);
        }
    }

    @Override
    protected void onFailure(Exception ex) {
        super.onFailure(ex);
        fragment.showView(fragment.wifiListContainer);
    }

}
