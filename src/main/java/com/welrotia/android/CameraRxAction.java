package com.welrotia.android;

import com.welrotia.android.api.models.Camera;

final class CameraRxAction implements rx.a.b_2 {
	final PlaybackFragment outer;

	CameraRxAction(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void a(Object obj) {
		setCamera((Camera) obj);
	}

	private void setCamera(Camera camera) {
		// Replaces the camera outright. Unlike the API callbacks, is_owned is not carried over.
		outer.camera = camera;
	}
}
