/*
 * Handles the reply to a digital zoom update. On success the returned state is applied to the
 * video view. On success or failure the buttons are refreshed and the overlay is hidden.
 */
package com.welrotia.android;

import android.util.Log;

import com.welrotia.android.api.models.CameraProperties;

final class DigitalZoomUpdateCallback extends com.welrotia.android.api.ApiListener {
	final PlaybackFragment outer;

	DigitalZoomUpdateCallback(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	protected final void deliverResult(Object obj) {
		applyDigitalZoomUpdate((CameraProperties) obj);
	}

	protected final void onFailure(Exception exception) {
		// On failure the error is only logged, and no zoom state is applied to the view.
		Log.e(PlaybackFragment.TAG, "Failed to send DPTZ update");
		refreshViews();
	}

	private void applyDigitalZoomUpdate(CameraProperties cameraproperties) {
		outer.videoView.applyDptz(cameraproperties.digitalZoomState, true);
		refreshViews();
	}

	private void refreshViews() {
		outer.updateButtons();
		outer.hideOverlay();
	}
}
