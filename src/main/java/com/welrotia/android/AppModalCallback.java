/*
 * Reacts to an app modal on behalf of the main activity. A dismissible modal is shown over the
 * current screen. Otherwise the stored credentials are cleared, the welcome screen is started with
 * the modal attached, and the main activity finishes.
 */
package com.welrotia.android;

import android.content.Intent;

import com.welrotia.android.api.models.AppModal;
import com.welrotia.android.tour.WelcomeActivity;

final class AppModalCallback implements AppModalListener
{
    final MainActivity activity;

    AppModalCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onModal(boolean returnedToViewer, AppModal appModal)
    {
        // The flag is false when the modal has empty cancel text, as AppModalSubscriber computes
        // it.
        if (!returnedToViewer)
        {
            // The modal can't be dismissed, so sign out and show it on the welcome screen
            AppPreferences.getInstance().clearCredentials();
            Intent intent = new Intent(activity, WelcomeActivity.class);
            intent.putExtra("show_app_modal", true);
            intent.putExtra("app_modal", appModal);
            activity.startActivity(intent);
            activity.finish();
        }
        else
            AppUtils.showModal(appModal, activity);
    }
}
