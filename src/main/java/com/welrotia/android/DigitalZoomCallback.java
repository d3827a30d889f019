/*
 * Applies the digital zoom state from fetched camera properties to the playback video view. A null
 * state leaves the view unchanged.
 */
package com.welrotia.android;

import com.welrotia.android.api.models.CameraProperties;

final class DigitalZoomCallback extends com.welrotia.android.api.ApiListener {
	final PlaybackFragment outer;

	DigitalZoomCallback(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	protected final void deliverResult(Object obj) {
		applyDigitalZoom((CameraProperties) obj);
	}

	private void applyDigitalZoom(CameraProperties cameraproperties) {
		if (cameraproperties.digitalZoomState != null) {
			outer.videoView.setDPTZ(cameraproperties.digitalZoomState);
		}
	}

	/**
	 * The empty body replaces the base failure handling, so a failed read has no visible effect.
	 */
	protected final void onFailure(Exception exception) {
	}
}
