/*
 * Completes an unfollow request started by FollowDemoClickListener. On success, it re-enables the
 * follow button, removes the camera from DeviceDataCenter's followed set, clears is_subscribed and
 * redraws the button. On failure, it only re-enables the button.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.DeviceDataCenter;

final class UnfollowCallback extends ApiListener {
    final FollowDemoClickListener parent;

    UnfollowCallback(FollowDemoClickListener followDemoClickListener) {
        this.parent = followDemoClickListener;
    }

    @Override
    protected final void deliverResult(Object obj) {
        applyUnfollow();
    }

    private void applyUnfollow() {
        parent.fragment.followButton.setEnabled(true);
        DeviceDataCenter.getInstance().removeFollowingCamera(parent.fragment.camera.uuid);
        parent.fragment.camera.is_subscribed = false;
        // A camera marked as a feature camera has its follow state re-read from DeviceDataCenter
        // by CameraItemClickListener when it is opened.
        parent.fragment.camera.is_feature_camera = true;
        parent.fragment.updateFollowButton();
    }

    @Override
    protected final void onFailure(Exception ex) {
        parent.fragment.followButton.setEnabled(true);
    }
}
