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
		// 8 is View.GONE and 0 is View.VISIBLE.
		int gone = 8;
		if (visible) {
			View footerPanel = outer.footerPanel;
			int visibility = gone;
			// The footer is shown only in portrait.
			if (outer.isPortrait) {
				visibility = 0;
			}
			footerPanel.setVisibility(visibility);
			outer.uiOverlay.setVisibility(0);
			outer.uiOverlay.requestLayout();
			outer.setFullscreen(false);
		} else {
			outer.uiOverlay.requestLayout();
			outer.uiOverlay.setVisibility(8);
			outer.setFullscreen(true);
		}
		// Records the requested state after the views have changed.
		outer.overlayShown = visible;
	}
}
