/*
 * Posted task that shows a loading status, with the flag set to true, and then asks the playback
 * fragment to load cuepoints.
 */
package com.welrotia.android;

final class ShowLoadingAndRefreshRunnable implements Runnable {
	final PlaybackFragment outer;

	ShowLoadingAndRefreshRunnable(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void run() {
		outer.showStatus(R.string.loading, true);
		outer.loadCuepoints();
	}
}
