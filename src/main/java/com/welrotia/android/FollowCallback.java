/*
 * Completes a follow request started by FollowDemoClickListener. On success, it adds the camera to
 * DeviceDataCenter's followed set, marks it subscribed and redraws the follow button. On either
 * outcome, it re-enables the button that the click disabled.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.DeviceDataCenter;

final class FollowCallback extends ApiListener {
    final FollowDemoClickListener parent;

    FollowCallback(FollowDemoClickListener followDemoClickListener) {
        this.parent = followDemoClickListener;
    }

    @Override
    protected final void deliverResult(Object obj) {
        applyFollow();
    }

    private void applyFollow() {
        DeviceDataCenter.getInstance().addFollowingCamera(parent.fragment.camera.uuid);
        parent.fragment.followButton.setEnabled(true);
        parent.fragment.camera.is_subscribed = true;
        parent.fragment.updateFollowButton();
    }

    @Override
    protected final void onFailure(Exception ex) {
        // On failure, the subscription flag and DeviceDataCenter stay unchanged, so the user can
        // simply try again.
        parent.fragment.followButton.setEnabled(true);
    }
}
