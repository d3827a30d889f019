package com.welrotia.android;

final class ShowLoadingAndRefreshRunnable implements Runnable {
	final PlaybackFragment outer;

	ShowLoadingAndRefreshRunnable(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void run() {
		outer.showStatusMessage(R.string.loading);
		// The message is shown before the cuepoint load starts.
		outer.loadCuepoints();
	}
}
