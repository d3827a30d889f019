/*
 * Click handler that asks the alerts setting fragment to save notifications as off, which shows
 * progress and starts the save.
 */
package com.welrotia.android.btle;

import android.view.View;

final class AlertsNoClickListener implements View.OnClickListener {
    final CameraAlertsSettingFragment fragment;

    AlertsNoClickListener(CameraAlertsSettingFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void onClick(View view) {
        fragment.setNotifyEnabled(false);
    }
}
