/*
 * Receives the app modal from an API call and passes it to the base listener first. It then tells
 * the listener only when the modal is enabled.
 */
package com.welrotia.android;

import android.text.TextUtils;

import com.welrotia.android.api.ApiListener;
import com.welrotia.android.api.models.AppModal;

final class AppModalSubscriber extends ApiListener
{
    final AppModalListener listener;

    AppModalSubscriber(AppModalListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected final void deliverResult(Object object)
    {
        onAppModalReceived((AppModal) object);
    }

    private void onAppModalReceived(AppModal modal)
    {
        super.deliverResult(modal);

        // A disabled modal, or a missing listener, stops after base delivery. Empty or null cancel
        // text gives false, meaning the modal cannot be dismissed.
        if (modal.enabled && this.listener != null)
            this.listener.onModal(! TextUtils.isEmpty(modal.cancel), modal);
    }

    @Override
    protected final void onFailure(Exception exception)
    {
        super.onFailure(exception);
    }
}
