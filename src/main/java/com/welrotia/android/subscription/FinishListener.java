/*
 * Closes the given subscription activity when notified, which makes that activity's overridden
 * finish report the purchase result.
 */
package com.welrotia.android.subscription;

final class FinishListener implements SubscriptionListener
{
    final MobileSubscriptionActivity activity;

    FinishListener(MobileSubscriptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFinished() {
        activity.finish();
    }
}
