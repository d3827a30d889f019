/*
 * Shows or hides the playback overlay and records the result in overlayShown. Showing makes the
 * footer visible only in portrait, shows the overlay and leaves fullscreen. Hiding hides the
 * overlay and enters fullscreen.
 */
package com.welrotia.android;

import android.view.View;

final class VisibilityRunnable implements Runnable {
	final PlaybackFragment outer;
	final boolean visible;

	VisibilityRunnable(PlaybackFragment playbackfragment, boolean flag) {
		super();
		outer = playbackfragment;
		visible = flag;
	}

	public final void run() {
		int gone = View.GONE;
		if (visible) {
			View footerPanel = outer.footerPanel;
			int visibility = gone;
			if (outer.isPortrait) {
				visibility = View.VISIBLE;
			}
			footerPanel.setVisibility(visibility);
			outer.uiOverlay.setVisibility(View.VISIBLE);
			// In both branches, requestLayout is issued while the overlay is still visible: after
			// showing, or before hiding.
			outer.uiOverlay.requestLayout();
			outer.setFullscreen(false);
		} else {
			outer.uiOverlay.requestLayout();
			outer.uiOverlay.setVisibility(View.GONE);
			outer.setFullscreen(true);
		}
		outer.overlayShown = visible;
	}
}
