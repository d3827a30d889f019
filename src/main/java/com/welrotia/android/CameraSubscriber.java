/*
 * Turns a camera returned by an API call into a playback fragment with scale 0.0 and opens it in
 * the main activity.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.Camera;

final class CameraSubscriber extends ApiListener
{
    final MainActivity activity;

    CameraSubscriber(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final void deliverResult(Object object)
    {
        // The delivered object must be a Camera, or this cast throws.
        onCameraLoaded((Camera) object);
    }

    private void onCameraLoaded(Camera camera)
    {
        PlaybackFragment playbackFragment = PlaybackFragment.newInstance(camera, 0.0);
        activity.openFragment(playbackFragment);
    }
}
