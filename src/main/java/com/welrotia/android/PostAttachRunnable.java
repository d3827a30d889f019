/*
 * Deferred task that recomputes the toolbar height first and then reapplies the video view's
 * current view state to the playback fragment.
 */
package com.welrotia.android;

final class PostAttachRunnable implements Runnable {
	final PlaybackFragment outer;
	PostAttachRunnable(PlaybackFragment playbackfragment)
	{
		outer = playbackfragment;
	}
	public final void run()
	{
		outer.updateToolbarHeight();
		outer.applyViewState(outer.videoView.getViewState());
	}
}
