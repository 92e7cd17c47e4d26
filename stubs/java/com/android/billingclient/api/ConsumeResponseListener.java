/*
 * Stand-in for com.android.billingclient.api.ConsumeResponseListener of Google Play Billing Library 7.x:
 * answer to consumeAsync.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
