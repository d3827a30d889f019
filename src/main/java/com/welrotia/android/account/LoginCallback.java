/*
 * Handles the result of a login request. On success it stores the credentials, the session token
 * and the migration flag. It then either opens the migration screen or finishes the account
 * activity. On failure it shows a dialog, records an analytics event and puts the form back in
 * login mode.
 */
package com.welrotia.android.account;

import android.app.AlertDialog;
import android.util.Log;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.WelrotiaRequestError;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.models.Login;

final class LoginCallback extends ApiListener {
    final AccountFormFragment fragment;
    final AppPreferences sessionManager;
    /**
     * The email and password as typed at submit time. They are saved with the token on success.
     */
    final String email;
    final String password;

    LoginCallback(AccountFormFragment fragment, AppPreferences sessionManager, String email, String password) {
        this.fragment = fragment;
        this.sessionManager = sessionManager;
        this.email = email;
        this.password = password;
    }

    @Override
    protected final void deliverResult(Object result) {
        // The result must be a Login, or the cast throws.
        onLoginSuccess((Login) result);
    }

    private void onLoginSuccess(Login result) {
        AppPreferences.saveCredentials(email, password, result.session_token);
        AppPreferences.setAllowMigration(result.allow_migration_to_nest);
        Log.w(AccountFormFragment.TAG, "allow_migration_to_nest: " + result.allow_migration_to_nest);
        // Migration starts only when it is allowed and not yet done. If allowed and already
        // migrated, the activity simply finishes.
        if (result.allow_migration_to_nest && !result.migrated_to_nest) {
            Log.w(AccountFormFragment.TAG, "Migration to nest will begin...");
            fragment.startMigration();
        } else {
            Log.w(AccountFormFragment.TAG, "No need to perform migration to nest");
            fragment.finishWithResult();
        }
    }

    @Override
    protected final void onFailure(Exception e) {
        // No dialog is shown while the activity is finishing. In that case the form stays in mode
        // 2.
        if (!fragment.getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            // A WelrotiaRequestError cause shows the server's details and is tracked as a bad
            // username or password. Any other cause shows a generic connection error and tracks
            // the exception message.
            if (e.getCause() instanceof WelrotiaRequestError) {
                builder.setMessage(((WelrotiaRequestError) e.getCause()).getDetails()).setCancelable(false).setNeutralButton(R.string.ok, null);
                EventTracker.sendEvent("login", "manual-login-failed", "bad-username-password", null);
            } else {
                builder.setMessage(R.string.connect_error).setCancelable(false).setNeutralButton(R.string.ok, null);
                EventTracker.sendEvent("login", "manual-login-failed", e.getMessage(), null);
            }
            builder.create().show();
            // Called after the dialog is shown, so the fields are enabled again for another try.
            fragment.setMode(0);
        }
    }
}
