/*
 * Replaces the playback fragment's camera with the fetched one, keeping the old ownership flag.
 * For an owned camera it reads the CVR status and updates the badge. On failure it shows a
 * no-longer-connected status.
 */
package com.welrotia.android;

import com.welrotia.android.api.models.Camera;

final class OwnedCameraCallback extends com.welrotia.android.api.ApiListener {
	final PlaybackFragment outer;
	OwnedCameraCallback(PlaybackFragment playbackfragment)
	{
		outer = playbackfragment;
	}
	protected final void deliverResult(Object obj)
	{
		applyOwnedCamera((Camera)obj);
	}
	private void applyOwnedCamera(Camera camera)
	{
		camera.is_owned = outer.camera.is_owned;
		outer.camera = camera;
		if(outer.camera.is_owned)
		{
			camera.getCVRStatus();
			outer.updateCvrBadge();
		}
	}

    protected final void onFailure(Exception exception) {
        outer.showStatus(R.string.welrotia_no_longer_connected, false);
    }
}
