/*
 * Posted task that shows a loading status on the playback fragment, with the flag set to true.
 */
package com.welrotia.android;

final class ShowLoadingRunnable implements Runnable {
	final PlaybackFragment outer;

	ShowLoadingRunnable(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void run() {
		outer.showStatus(R.string.loading, true);
	}
}
