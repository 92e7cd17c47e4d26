/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener of Google Play Billing Library 7.x:
 * connection state of a BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
