/*
 * Stand-in for com.android.billingclient.api.PurchasesUpdatedListener of Google Play Billing Library 7.x:
 * purchase updates of a BillingClient (purchases may be null).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
