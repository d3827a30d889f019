/*
 * Handles the result of a sign-up request. On success it saves the credentials, the token and the
 * migration flag, records a success event and finishes the account activity. On failure it returns
 * the form to sign-up mode with an inline error or a dialog, and records a failure event.
 */
package com.welrotia.android.account;

import android.app.AlertDialog;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.R;
import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.WelrotiaRequestError;
import com.welrotia.android.api.analytics.EventTracker;
import com.welrotia.android.api.models.Login;

final class SignUpCallback extends ApiListener {
    final AccountFormFragment fragment;
    final String email;
    final String password;

    SignUpCallback(AccountFormFragment fragment, String email, String password) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    protected final void deliverResult(Object result) {
        onSignUpSuccess((Login) result);
    }

    private void onSignUpSuccess(Login result) {
        AppPreferences.saveCredentials(email, password, result.session_token);
        AppPreferences.setAllowMigration(result.allow_migration_to_nest);
        EventTracker.sendEvent("signup", "signup-success", null, null);
        // The migration flag is stored, but unlike LoginCallback no migration is started here.
        fragment.finishWithResult();
    }

    @Override
    protected final void onFailure(Exception e) {
        // A server error shows its details under the fields. setMode(1) runs first to re-enable
        // them and clear the progress.
        if (e.getCause() instanceof WelrotiaRequestError) {
            fragment.setMode(1);
            fragment.showError(((WelrotiaRequestError) e.getCause()).getDetails());
        } else if (!fragment.getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.connect_error).setCancelable(false).setNeutralButton(R.string.ok, null);
            builder.create().show();
            fragment.setMode(1);
        }
        // This event is sent for every failure, including when the activity is finishing.
        EventTracker.sendEvent("signup", "manual-signup-failed", e.getMessage(), null);
    }
}
