/*
 * Receives the account's user record for AccountInfoFragment. Success hides progress, stores the
 * user and refreshes the email display through updateEmail. Failure only hides progress and keeps
 * any user stored earlier.
 */
package com.welrotia.android.setting;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.User;

final class UserRequestCallback extends ApiListener {
    final AccountInfoFragment fragment;

    UserRequestCallback(AccountInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final void deliverResult(Object result) {
        User user = (User) result;
        this.handleUser(user);
    }

    private void handleUser(User user) {
        fragment.setProgressVisible(false);

        fragment.user = user;
        fragment.updateEmail();
    }

    @Override
    protected final void onFailure(Exception exception) {
        fragment.setProgressVisible(false);
    }
}
