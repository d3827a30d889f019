/*
 * Links the main activity's navigation drawer to the action bar toggle and rebuilds the options
 * menu as the drawer opens or slides. A drawer item chosen while the drawer is open is applied
 * only after the drawer has closed.
 */
package com.welrotia.android;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle
{
    final MainActivity activity;

    DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout)
    {
        super(activity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        this.activity = mainActivity;
    }

    @Override
    public final void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        // -1 means no choice is pending; otherwise the value indexes drawerItems. For example, 2
        // selects the third item once the drawer closes.
        if (this.activity.selectedPosition != -1)
        {
            this.activity.selectDrawerItem
                    (this.activity.drawerItems.get(this.activity.selectedPosition));
            // Reset so that a later close with no new choice does nothing.
            this.activity.selectedPosition = -1;
            android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this.activity);
        }
    }

    @Override
    public final void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this.activity);
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset)
    {
        super.onDrawerSlide(drawerView, slideOffset);
        // Runs on every slide step, so the menu is rebuilt many times during one drag.
        android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this.activity);
    }
}
