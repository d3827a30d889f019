/*
 * Opens the connectivity troubleshooting screen for the playback fragment's current camera, then
 * notifies the fragment that it was opened.
 */
package com.welrotia.android;

import android.view.View;

import com.welrotia.android.connectivity.ConnectivityTroubleshootFragment;

final class ConnectivityClickListener implements android.view.View.OnClickListener {
	final PlaybackFragment outer;

	ConnectivityClickListener(PlaybackFragment playbackfragment) {
		super();
		outer = playbackfragment;
	}

	public final void onClick(View view) {
		// Passes the summary as last stored by ConnectivitySummaryCallback on a successful
		// request.
		outer.openFragment(ConnectivityTroubleshootFragment.newInstance(outer.camera, outer.connectivitySummary));
		outer.onTroubleshootOpened();
	}
}
