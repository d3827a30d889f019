/*
 * Opens playback for a camera fetched by an API call. The camera is first marked as owned and uses
 * the scale given at construction, not the fixed 0.0 used by CameraSubscriber.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class OwnedCameraSubscriber extends ApiListener
{
    final double scale;
    final MainActivity activity;

    OwnedCameraSubscriber(MainActivity activity, double scale)
    {
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    protected final void deliverResult(Object object)
    {
        onCameraLoaded((Camera) object);
    }

    private void onCameraLoaded(Camera camera)
    {
        camera.is_owned = true;
        PlaybackFragment playbackFragment = PlaybackFragment.newInstance(camera, scale);
        activity.openFragment(playbackFragment);
    }
}
