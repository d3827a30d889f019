/*
 * Shows whatever app modal the request returns on the welcome activity. The available flag is not
 * checked here, so whether anything is displayed depends on AppUtils.showModal.
 */
package com.welrotia.android.tour;

import com.welrotia.android.AppModalListener;
import com.welrotia.android.AppUtils;
import com.welrotia.android.api.models.AppModal;

final class WelcomeModalListener implements AppModalListener
{
    final WelcomeActivity activity;

    WelcomeModalListener(WelcomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onModal(boolean available, AppModal appModal) {
        AppUtils.showModal(appModal, activity);
    }
}
