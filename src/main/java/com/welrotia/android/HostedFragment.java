/*
 * Base for fragments shown by FragmentHostActivity. It keeps a reference to the host while
 * attached, and on start it passes the host its title, preferred orientation and bar overlay
 * needs. openFragment, goBack and setFullscreen forward to the host and do nothing while detached.
 * Subclasses override hooks to overlay the bars, consume back presses or receive inset heights.
 */
package com.welrotia.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public abstract class HostedFragment extends ToolbarFragment
{
    private FragmentHostActivity host;
    /**
     * Transition animations read by showFragment. They stay 0, meaning no animation, until
     * setTransitionAnimations fills them in.
     */
    int popExitAnim;
    private boolean backLocked = false;
    int enterAnim = 0;
    int exitAnim = 0;
    int popEnterAnim = 0;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // host stays null under any other activity, so every call that forwards to it does
        // nothing.
        if (activity instanceof FragmentHostActivity)
            host = (FragmentHostActivity) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        host = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (host != null)
        {
            // The default getTitle returns an empty string, not null, so the title becomes empty
            // unless a subclass overrides it.
            if (getTitle() != null)
                host.setTitle(getTitle());
            // Orientation is requested on each start, so returning to a fragment restores its own
            // orientation.
            host.setRequestedOrientation(getOrientationMode());
            // Reapplies content margins using this fragment's overlay choices.
            host.updateLayoutFor(this);
        }
        onVisibilityChanged(true);
    }

    /**
     * Called with true each time the fragment is shown (from onStart, once its view exists).
     */
    public void onVisibilityChanged(boolean visible)
    {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Margins are reapplied for the new configuration before the base handling.
        if (host != null)
            host.updateLayoutFor(this);
        super.onConfigurationChanged(configuration);
    }

    public String getTitle()
    {
        return "";
    }

    public final void openFragment(HostedFragment fragment)
    {
        if (host != null)
            host.openFragment(fragment);
    }

    public final void setFullscreen(boolean nowFullscreen)
    {
        if (host != null)
            host.setFullscreen(nowFullscreen);
    }

    public final void goBack()
    {
        if (host != null)
            host.popFragment();
    }

    protected final void setTransitionAnimations()
    {
        enterAnim = R.anim.slide_up_fade_in;
        exitAnim = R.anim.fade_out;
        popEnterAnim = R.anim.fade_in;
        popExitAnim = R.anim.slide_down_fade_out;
    }

    /**
     * Returning true stops FragmentHostActivity from popping on a back press.
     */
    public boolean consumeBackPress()
    {
        return false;
    }

    /**
     * Only Up handling reads the lock: Up then finishes the host activity, while the back key
     * still pops. Nothing here unlocks it.
     */
    public final void lockBack()
    {
        backLocked = true;
    }

    public final boolean isBackLocked()
    {
        return backLocked;
    }

    public boolean isActionBarOverlaid()
    {
        return false;
    }

    public boolean isStatusBarOverlaid()
    {
        return false;
    }

    public int getOrientationMode()
    {
        return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
    }

    /**
     * Called by applyContentMargins with pixel heights after the margins are set; empty here.
     */
    public void onInsetsChanged(int actionBarHeight, int statusBarHeight)
    {

    }
}
