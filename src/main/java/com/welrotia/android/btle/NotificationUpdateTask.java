/*
 * Callback for the push-notification update made in onSetupComplete. Whether the update succeeds
 * or fails, it goes on to load the camera, so setup continues either way.
 */
package com.welrotia.android.btle;

import com.welrotia.android.api.ApiListener;

final class NotificationUpdateTask extends ApiListener<Void> {

    final WifiSelectFragment fragment;

    NotificationUpdateTask(WifiSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void deliverResult(Void result) {
        super.deliverResult(result);
        retryLoad();
    }

    @Override
    protected void onFailure(Exception e) {
        super.onFailure(e);
        retryLoad();
    }

    private void retryLoad() {
        fragment.loadCamera();
    }

}
