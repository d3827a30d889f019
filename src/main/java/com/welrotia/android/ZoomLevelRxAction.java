package com.welrotia.android;

final class ZoomLevelRxAction implements rx.functions.Action1 {
	final PlaybackFragment outer;

	ZoomLevelRxAction(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void call(Object obj) {
		setZoomLevel((Double) obj);
	}

	private void setZoomLevel(Double double1) {
		// The emitted Double must not be null, because unboxing null throws.
		outer.setPlayStartTime(double1.doubleValue());
	}
}
