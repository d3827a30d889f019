/*
 * Handles the current-user reply. After base delivery the user becomes the current user, and the
 * drawer gets the connect item while that user is not connected or loses it otherwise.
 */
package com.welrotia.android;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.User;
import com.welrotia.android.api.models.UserDataCenter;

final class UserSubscriber extends ApiListener
{
    final MainActivity activity;

    UserSubscriber(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final void deliverResult(Object object)
    {
        onUserLoaded((User) object);
    }

    private void onUserLoaded(User user)
    {
        super.deliverResult(user);
        UserDataCenter.getInstance().setCurrentUser(user);

        // WWN Connect Enablement
        if (!UserDataCenter.getInstance().isConnectedToNest())
            activity.drawerItems.add(MainActivity.EDrawerMenuListItem.WWN_CONNECT);
        else
            activity.drawerItems.remove(MainActivity.EDrawerMenuListItem.WWN_CONNECT);
        // Redraws the side menu from the changed drawerItems list.
        activity.sideMenuAdapter.notifyDataSetChanged();
    }
}
