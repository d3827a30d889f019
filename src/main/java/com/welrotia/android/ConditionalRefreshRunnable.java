/*
 * Scheduled task that asks the playback fragment to request connectivity again. When isActive is
 * false it does nothing.
 */
package com.welrotia.android;

final class ConditionalRefreshRunnable implements Runnable {
	final PlaybackFragment outer;

	ConditionalRefreshRunnable(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void run() {
		if (outer.isActive) {
			outer.requestConnectivity();
		}
	}
}
