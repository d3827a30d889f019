/*
 * Callback the subscription web flow calls when it reaches its back-to-app page.
 */
package com.welrotia.android.subscription;

public interface SubscriptionListener
{
    public void onFinished();
}
