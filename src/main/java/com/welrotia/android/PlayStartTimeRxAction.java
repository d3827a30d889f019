/*
 * Rx action that passes each emitted start time on to PlaybackFragment.setPlayStartTime as a
 * primitive double.
 */
package com.welrotia.android;

final class PlayStartTimeRxAction implements rx.functions.Action1 {
	final PlaybackFragment outer;

	PlayStartTimeRxAction(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void call(Object obj) {
		// An emitted value that is not a Double throws ClassCastException here.
		setPlayStartTime((Double) obj);
	}

	private void setPlayStartTime(Double startTime) {
		// The emitted Double must not be null, because unboxing null throws.
		outer.setPlayStartTime(startTime.doubleValue());
	}
}
