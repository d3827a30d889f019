/*
 * Handles the connectivity summary request for the playback fragment. Success and failure both
 * finish the request, set whether the banner shows, redraw the banner and schedule the next
 * request, so polling continues after either outcome.
 */
package com.welrotia.android;

import com.welrotia.android.api.models.CameraConnectivitySummary;

final class ConnectivitySummaryCallback extends com.welrotia.android.api.ApiListener {
	final PlaybackFragment outer;

	ConnectivitySummaryCallback(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	protected final void deliverResult(Object obj) {
		applyConnectivity((CameraConnectivitySummary) obj);
	}

	/**
	 * Failure hides the banner but still finishes the request and schedules the next summary
	 * request, as success does.
	 */
	protected final void onFailure(Exception exception) {
		super.onFailure(exception);
		outer.finishConnectivityRequest();
		outer.showConnectivity = false;
		outer.updateConnectivityBanner();
		outer.scheduleConnectivityRefresh();
	}

	private void applyConnectivity(CameraConnectivitySummary cameraconnectivitysummary) {
		outer.finishConnectivityRequest();
		// The summary is stored before the status check, because the check reads it back from the
		// fragment.
		outer.connectivitySummary = cameraconnectivitysummary;
		// Status 0 and -1 hide the banner, and any other value shows it. For example, status 2
		// sets showConnectivity to true.
		outer.showConnectivity = outer.connectivitySummary.getStatus() != 0
				&& outer.connectivitySummary.getStatus() != -1;
		outer.updateConnectivityBanner();
		outer.scheduleConnectivityRefresh();
	}
}
