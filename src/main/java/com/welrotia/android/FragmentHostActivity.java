/*
 * Base activity that shows one fragment at a time under the tag "current_fragment" and keeps the
 * action bar, status bar and content margins in step with it. refresh measures the status bar and
 * action bar heights. When both are positive, it requests action bar overlay and lets the window
 * lay out behind the system bars. Each HostedFragment states whether it overlays those bars, and
 * applyContentMargins sets the top margin of the content children to match. Back and Up pop the
 * back stack unless the fragment consumes or locks them, and a ContentSizeWatcherView added in
 * onPostCreate notices the status bar disappearing.
 */
package com.welrotia.android;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrotia.android.api.analytics.TrackedActivity;

public abstract class FragmentHostActivity extends TrackedActivity
{
    private FragmentManager fragmentManager;
    /**
     * Status bar height in pixels. It is 0 when the window is not laid out behind the bars, and
     * ContentSizeWatcherView zeroes it when the status bar disappears.
     */
    int statusBarHeight;
    private int actionBarHeight;
    /**
     * False until the first refresh completes, so the overlay window feature is requested only on
     * that first call.
     */
    private boolean configured = false;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // Runs from onCreate so the overlay feature is requested early, since window features can
        // only be requested before content is added.
        refresh();

        this.fragmentManager = getSupportFragmentManager();
        // Each back stack change rebuilds the options menu through BackStackListener.
        this.fragmentManager.addOnBackStackChangedListener(new BackStackListener(this));
    }

    @Override
    protected void onPostCreate(Bundle bundle)
    {
        // Added after content was set during onCreate, so it becomes a full-size child of the
        // content frame. Color 0 makes it transparent, and as a content child it also receives the
        // margin from applyContentMargins.
        ContentSizeWatcherView watcher = new ContentSizeWatcherView(this, this);
        watcher.setBackgroundColor(0);

        addContentView(watcher, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        super.onPostCreate(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        // Heights are measured again before the base call because the theme's action bar size can
        // differ between orientations.
        refresh();
        super.onConfigurationChanged(config);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Lets the current fragment adjust the menu before the activity's own preparation.
        Fragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        Fragment fragment = getCurrentFragment();
        // The fragment gets the first chance at the item. Up is handled here only if the fragment
        // declines and the action bar shows home-as-up.
        if (fragment != null && fragment.onOptionsItemSelected(item))
            result = true;
        else if (item.getItemId() == android.R.id.home &&
                 (getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0)
        {
            // Up pops one fragment for a hosted fragment that has not locked back. A locked
            // fragment, a non-hosted fragment, or no fragment finishes the whole activity.
            if (fragment instanceof HostedFragment &&
                    !((HostedFragment) fragment).isBackLocked())
            {
                popFragment();
                result = true;
            }
            else
            {
                finish();
                result = true;
            }
        }
        else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public void onBackPressed()
    {
        Fragment fragment = getCurrentFragment();

        // consumeBackPress returning true swallows the press; otherwise popFragment runs.
        if (! (fragment instanceof HostedFragment &&
               ((HostedFragment) fragment).consumeBackPress()))
        {
            popFragment();
        }
    }

    public void clearSubtitle(Fragment fragment)
    {
        // Passes a null subtitle; the fragment argument is not read here.
        getSupportActionBar().setSubtitle((CharSequence) null);
    }

    /**
     * Returns the fragment tagged "current_fragment", or null if none is shown.
     */
    public final Fragment getCurrentFragment()
    {
        return fragmentManager.findFragmentByTag("current_fragment");
    }

    public final void showFragment(HostedFragment fragment)
    {
        // Custom animations must be set before replace for them to apply. The back stack entry is
        // what lets popFragment bring the previous fragment back.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(fragment.enterAnim, fragment.exitAnim,
                      fragment.popEnterAnim, fragment.popExitAnim);
        transaction.addToBackStack(null);

        // Leaving fullscreen before the new fragment appears brings the status bar and action bar
        // back.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
            setFullscreen(false);
        // Replaces the shown fragment under the shared tag, so getCurrentFragment finds this
        // one afterwards.
        transaction.replace(R.id.content_layout, fragment, "current_fragment").commit();
        // commit is scheduled rather than run at once, so the subtitle is cleared before the new
        // fragment has started.
        clearSubtitle(fragment);
    }

    //
    // openFragment delegates to pushFragment,
    // which subclasses may override.
    //
    public final void openFragment(HostedFragment fragment)
    {
        pushFragment(fragment);
    }

    /**
     * The base version shows the fragment at once with a back stack entry through showFragment.
     */
    public void pushFragment(HostedFragment fragment)
    {
        showFragment(fragment);
    }

    public final void updateLayoutFor(HostedFragment fragment)
    {
        applyContentMargins(fragment);
    }

    public final int getActionBarHeight()
    {
        return actionBarHeight;
    }

    public final int getStatusBarHeight()
    {
        return statusBarHeight;
    }

    public final void setFullscreen(final boolean newState)
    {
        View decorView = getWindow().getDecorView();

        // Entering fullscreen hides the status bar through the window flag and hides the action
        // bar. Leaving it also resets the system UI visibility flags before showing both again.
        if (newState)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        }
        else
        {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();
        }

        // Subclasses learn of the change through onFullscreenChanged, which is empty here.
        onFullscreenChanged(newState);
    }

    protected void onFullscreenChanged(boolean nowFullscreen)
    {
    }

    /**
     * Called at the end of applyContentMargins with whether the fragment overlays the status bar;
     * empty here.
     */
    protected void onContentLayoutChanged(
            boolean shouldExtendBelowActionBar)
    {
    }

    void applyContentMargins(
            HostedFragment fragmentToHonor)
    {
        // Both heights are 0 when refresh found no usable bar sizes. In that case margins stay as
        // they are and the fragment's onInsetsChanged is not called.
        if (actionBarHeight == 0 && statusBarHeight == 0)
            return;

        boolean actionBarOverlaid = false;
        boolean statusBarOverlaid = false;

        if (fragmentToHonor != null)
        {
            actionBarOverlaid = fragmentToHonor.isActionBarOverlaid();
            statusBarOverlaid = fragmentToHonor.isStatusBarOverlaid();
        }

        int margin;
        // With status bar 72 and action bar 168: overlaying both gives 0, overlaying only the
        // status bar gives 72, and overlaying neither gives 240. Overlaying only the action bar
        // also gives 240.
        if (statusBarOverlaid)
            margin = actionBarOverlaid ? 0 : statusBarHeight;
        else
            margin = statusBarHeight + actionBarHeight;

        View content = findViewById(android.R.id.content);
        if (content != null && content instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) content;
            int count = group.getChildCount();

            // Every child of the content frame that has margin params gets the same top margin.
            for (int i = 0; i < count; i ++)
            {
                View view = group.getChildAt(i);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null && params instanceof ViewGroup.MarginLayoutParams)
                    ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
            }
        }

        // The fragment receives the raw bar heights, not the margin chosen above.
        if (fragmentToHonor != null)
            fragmentToHonor.onInsetsChanged(actionBarHeight, statusBarHeight);

        onContentLayoutChanged(statusBarOverlaid);
    }

    private void refresh()
    {
        int flags = getWindow().getAttributes().flags;
        boolean nowFullscreen = (flags | WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;

        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");

        // If the dimension resource is missing, statusBarHeight keeps its old value. When that
        // value is 0, the else branch below zeroes both heights.
        if (resourceId > 0)
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        // Converts the theme's actionBarSize dimension to pixels for the current display.
        actionBarHeight = TypedValue.complexToDimensionPixelSize(
                value.data, getResources().getDisplayMetrics());

        // Both heights must be positive for the window to lay out behind the bars. Otherwise both
        // are zeroed, which makes applyContentMargins return at once.
        if (statusBarHeight > 0 && actionBarHeight > 0)
        {
            if (! configured)
            {
                supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            }

            Window window = getWindow();

            // These flags let the window draw under the status bar, which is why the content needs
            // top margins.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            int id = Resources.getSystem().getIdentifier("action_bar", "id", "android");

            if (id > 0)
            {
                View actionBar = findViewById(id);
                if (actionBar != null)
                {
                    ViewGroup.LayoutParams params = actionBar.getLayoutParams();

                    if (params instanceof FrameLayout.LayoutParams)
                        ((FrameLayout.LayoutParams) params).topMargin =
                                nowFullscreen ? statusBarHeight : 0;
                }
            }
        }
        else
        {
            statusBarHeight = 0;
            actionBarHeight = 0;
        }

        // Lets the platform action bar title wrap onto a second line.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        if (titleId > 0)
        {
            TextView title = (TextView) findViewById(titleId);
            if (title != null)
            {
                title.setSingleLine(false);
                title.setMaxLines(2);
            }
        }

        // Set after the first pass, so calls from onConfigurationChanged skip the window feature
        // request.
        configured = true;
    }

    public final void popFragment()
    {
        // The base back press pops the top back stack entry, or finishes the activity when the
        // stack is empty. The subtitle is then cleared.
        super.onBackPressed();
        clearSubtitle(getCurrentFragment());
    }
}
