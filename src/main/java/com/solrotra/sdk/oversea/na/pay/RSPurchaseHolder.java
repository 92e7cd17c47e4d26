/*
 * Store-specific operations the delivery queue calls: resend a delivery notice, consume an item,
 * report results, and query inventory.
 */
package com.solrotra.sdk.oversea.na.pay;

import com.solrotra.sdk.oversea.na.pay.entity.RSPurchaseData;

public interface RSPurchaseHolder<T> {

    void doNotifyDelivery(final RSPurchaseData<T> purchase, boolean forceNotify);

    void consumeItem(RSPurchaseData<T> purchase);

    void onDeliveryResult(int resultCode, String message, RSPurchaseData<T> purchase);

    void queryInventoryAsync();
}
