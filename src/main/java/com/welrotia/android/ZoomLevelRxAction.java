package com.welrotia.android;

final class ZoomLevelRxAction implements rx.a.b_2 {
	final PlaybackFragment outer;

	ZoomLevelRxAction(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void a(Object obj) {
		setZoomLevel((Double) obj);
	}

	private void setZoomLevel(Double double1) {
		// The emitted Double must not be null, because unboxing null throws.
		outer.setPlayStartTime(double1.doubleValue());
	}
}
