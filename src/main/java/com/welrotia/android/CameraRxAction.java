/*
 * Rx action that stores each emitted value, cast to Camera, as the playback fragment's current
 * camera. A value of another type throws ClassCastException.
 */
package com.welrotia.android;

import com.welrotia.android.api.models.Camera;

final class CameraRxAction implements rx.functions.Action1 {
	final PlaybackFragment outer;

	CameraRxAction(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void call(Object obj) {
		setCamera((Camera) obj);
	}

	private void setCamera(Camera camera) {
		outer.camera = camera;
	}
}
