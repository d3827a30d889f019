package com.welrotia.android;

final class ReconnectIfIdleRunnable implements Runnable {
	final PlaybackFragment outer;

	ReconnectIfIdleRunnable(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void run() {
		// Refetches the camera only when the connection is down.
		if (!outer.connection.isConnected()) {
			outer.fetchCamera();
		}
	}
}
