package com.welrotia.android;

final class ReconnectIfIdleRunnable implements Runnable {
	final PlaybackFragment outer;

	ReconnectIfIdleRunnable(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void run() {
		// Refetches the camera only when the connection is down or was never made (camera off).
		if (outer.connection == null || !outer.connection.isConnected()) {
			outer.fetchCamera();
		}
	}
}
