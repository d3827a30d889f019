/*
 * Handles the re-login that CamerasLoadSubscriber starts after an auth error. On success it saves
 * the credentials with the new session token and the migration permission, then either starts
 * account migration or reloads the cameras. On a request error it clears the credentials and sends
 * the user to the welcome screen.
 */
package com.welrotia.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.WelrotiaRequestError;
import com.welrotia.android.api.models.Login;
import com.welrotia.android.tour.WelcomeActivity;

final class MigrationLoginSubscriber extends ApiListener
{
    final CamerasLoadSubscriber parent;
    final String username;
    final String password;

    MigrationLoginSubscriber(CamerasLoadSubscriber parent, String username, String password)
    {
        this.parent = parent;
        this.username = username;
        this.password = password;
    }

    @Override
    protected final void deliverResult(Object object)
    {
        onLoginSuccess((Login) object);
    }

    private void onLoginSuccess(Login login)
    {
        AppPreferences prefs = AppPreferences.getInstance();
        // Stores the new session token with the same email and password that were sent.
        prefs.saveCredentials(
                this.username, this.password, login.session_token);
        prefs.setAllowMigration(
                Boolean.valueOf(login.allow_migration_to_nest));
        Log.w(MyCamerasFragment.TAG, "allow_migration_to_nest: " + login.allow_migration_to_nest);
        // Migration starts only when the server allows it and the account is not yet migrated.
        // Otherwise the camera load is retried with the new session.
        if (login.allow_migration_to_nest && !login.migrated_to_nest)
        {
            Log.w(MyCamerasFragment.TAG, "Migration to nest will begin...");
            this.parent.fragment.startMigration();
        }
        else
        {
            Log.w(MyCamerasFragment.TAG, "No need to perform migration to nest");
            this.parent.fragment.loadCameras();
        }
    }

    @Override
    protected final void onFailure(Exception exception)
    {
        // Failures without a request-error cause change nothing here.
        if (exception.getCause() instanceof WelrotiaRequestError)
        {
            AppPreferences.getInstance().clearCredentials();
            Activity activity = this.parent.fragment.getActivity();
            // The fragment may be detached by the time the reply arrives, and then no screen is
            // started.
            if (activity != null)
            {
                Intent intent = new Intent(activity, WelcomeActivity.class);
                intent.putExtra("key_login_directly", true);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
