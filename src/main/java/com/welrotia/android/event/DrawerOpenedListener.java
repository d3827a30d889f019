/*
 * Sends an activity-feed-filter-opened event to Mixpanel, with no properties, each time the drawer
 * finishes opening; other drawer callbacks keep SimpleDrawerListener's empty defaults.
 */
package com.welrotia.android.event;

import android.view.View;

import com.welrotia.android.api.analytics.Analytics;

final class DrawerOpenedListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
    final CuepointListFragment owner;

    DrawerOpenedListener(final CuepointListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        Analytics.getMixpanel().track(
            "activity-feed-filter-opened", null);
    }
}
