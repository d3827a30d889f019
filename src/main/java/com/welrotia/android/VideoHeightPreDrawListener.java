/*
 * Sizes the playback toolbar once the layout is measured. The smallest height is the toolbar's own
 * measured height. The largest is derived from the video view's size and the camera's video ratio.
 * Portrait uses the largest height with a transparent background, and landscape uses the smallest
 * with the toolbar colour.
 */
package com.welrotia.android;

import android.util.Pair;
import android.view.ViewTreeObserver;

final class VideoHeightPreDrawListener
        implements ViewTreeObserver.OnPreDrawListener {
    final PlaybackFragment fragment;

    VideoHeightPreDrawListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onPreDraw() {
        // The listener removes itself first, so this measuring and resizing runs on one pre-draw
        // pass only.
        fragment.toolbar.getViewTreeObserver()
                .removeOnPreDrawListener(this);
        fragment.minToolbarHeight = fragment.toolbar.getHeight();
        // The ratio's first value is the width part and the second the height part. For example, a
        // 1000-high, 600-wide view at 16:9 holds a 337-high video, which gives (1000 - 337) / 2 =
        // 331 before the footer height is taken off.
        Pair<Integer, Integer> videoRatio = fragment.camera.getVideoRatio();
        // Half of the space the scaled video leaves free, minus the header
        fragment.maxToolbarHeight =
                (int) (fragment.videoView.getVideoViewHeight() -
                        fragment.videoView.getVideoViewWidth() *
                        videoRatio.second
                                / videoRatio.first) / 2 -
                        fragment.footerPanel.getHeight();
        fragment.toolbar.getLayoutParams().height =
                fragment.isPortrait ?
                        fragment.maxToolbarHeight :
                        fragment.minToolbarHeight;
        // A colour of 0 is fully transparent, so in portrait the video shows through the toolbar.
        fragment.toolbar.setBackgroundColor(
                fragment.isPortrait ?
                        0 :
                        fragment.getResources().getColor(R.color.camera_view_tool_bar_bg));
        // Returning false cancels this drawing pass, so the frame is drawn again with the new
        // toolbar height.
        return false;
    }
}
