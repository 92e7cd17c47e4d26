/*
 * Stand-in for com.android.billingclient.api.PurchasesResponseListener of Google Play Billing Library 7.x:
 * answer to queryPurchasesAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
