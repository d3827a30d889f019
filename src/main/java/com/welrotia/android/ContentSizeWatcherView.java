/*
 * A full-size transparent view placed over the host's content that watches its own size changes.
 * When its height shrinks by exactly the recorded status bar height, it clears the window's
 * layout-in-screen and no-limits flags and zeroes the host's statusBarHeight. It then reapplies
 * content margins for the current hosted fragment and removes the top margin of the platform
 * action bar view.
 */
package com.welrotia.android;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

final class ContentSizeWatcherView extends View
{
    final FragmentHostActivity activity;

    public ContentSizeWatcherView(
            FragmentHostActivity hostActivity, Context context)
    {
        super(context);
        activity = hostActivity;
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Check to see if the status bar has disappeared
        int statusBarDelta = oldHeight - height;
        // Example: with statusBarHeight 72, a height change from 1920 to 1848 gives a delta of 72
        // and matches. On first layout oldHeight is 0, so the delta is negative and does not
        // match.
        if (statusBarDelta == activity.statusBarHeight)
        {
            Window window = activity.getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Zeroing this before applyContentMargins makes the new top margin leave out the
            // status bar.
            activity.statusBarHeight = 0;

            // Set the margins in case this is a Hosted Fragment
            Fragment fragment = activity.getCurrentFragment();
            if (fragment != null && fragment instanceof HostedFragment)
                activity.applyContentMargins((HostedFragment) fragment);

            // Finds the platform action bar view by resource name. A result of 0 means no such id
            // exists, and the margin step is skipped.
            int id = Resources.getSystem().getIdentifier("action_bar", "id", "android");
            if (id > 0)
            {
                View actionBar = activity.findViewById(id);
                if (actionBar != null)
                {
                    ViewGroup.LayoutParams params = actionBar.getLayoutParams();

                    if (params instanceof FrameLayout.LayoutParams)
                        ((FrameLayout.LayoutParams) params).topMargin = 0;

                    actionBar.requestLayout();
                }
            }
        }
    }
}
