/*
 * Rebuilds the host activity's options menu whenever the fragment back stack changes, so the menu
 * follows the fragment now current.
 */
package com.welrotia.android;

final class BackStackListener implements android.support.v4.app.FragmentManager.OnBackStackChangedListener
{
    final FragmentHostActivity activity;

    BackStackListener(
            FragmentHostActivity hostActivity)
    {
        activity = hostActivity;
    }

    @Override
    public final void onBackStackChanged()
    {
        android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this.activity);
    }
}
