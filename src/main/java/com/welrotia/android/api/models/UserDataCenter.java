/*
 * Lazily created singleton that holds the current User in memory. Both connection checks read that
 * user's fields, so each returns false while no user is set.
 */
package com.welrotia.android.api.models;

import android.text.TextUtils;

public class UserDataCenter {
    private static UserDataCenter instance = null;

    private User currentUser;

    private UserDataCenter() {
        // Prevent the construction from outside
    }

    public static UserDataCenter getInstance() {
        if (null == instance) {
            synchronized (UserDataCenter.class) {
                if (null == instance) {
                    instance = new UserDataCenter();
                }
            }
        }
        return instance;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    /**
     * True once the user is migrated, or when the user has a non-empty nest_token even without a
     * nest_user_id.
     */
    public boolean isConnectedToNest() {
        return isMigratedToNest() ||
                (currentUser != null && !TextUtils.isEmpty(currentUser.nest_token));
    }

    public boolean isMigratedToNest() {
        return (currentUser != null && !TextUtils.isEmpty(currentUser.nest_user_id));
    }
}
