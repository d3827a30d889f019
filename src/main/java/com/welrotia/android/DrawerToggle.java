package com.welrotia.android;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggle extends android.support.v4.app.a_2
{
    final MainActivity activity;

    DrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout)
    {
        super(activity, drawerLayout);
        this.activity = mainActivity;
    }

    @Override
    public final void b(View view)
    {
        super.b(view);
        // -1 means no pending choice. The stored item is applied here, then reset to -1 so it runs
        // only once.
        if (this.activity.selectedPosition != -1)
        {
            this.activity.selectDrawerItem
                    (this.activity.drawerItems.get(this.activity.selectedPosition));
            this.activity.selectedPosition = -1;
            android.support.v4.app.l.a(this.activity);
        }
    }

    @Override
    public final void a(View view)
    {
        super.a(view);
        android.support.v4.app.l.a(this.activity);
    }

    @Override
    public final void a(View drawerView, float slideOffset)
    {
        super.a(drawerView, slideOffset);
        android.support.v4.app.l.a(this.activity);
    }
}
