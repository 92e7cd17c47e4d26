/*
 * Stand-in for com.android.billingclient.api.ProductDetailsResponseListener of Google Play Billing Library 7.x:
 * answer to queryProductDetailsAsync (7.x form).
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
