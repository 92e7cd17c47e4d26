/*
 * Billing adapter whose methods each forward to GooglePayImpl.getInstance(), so separate RSGGPay
 * objects, such as the ones RSGGCore creates for init and dispose, all reach the same entry point.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;

import java.util.List;

public class RSGGPay extends RSAbsPay {

    /**
     * Not an override; RSGGCore.init calls it during SDK initialisation with its own callback.
     */
    public void initPay(Activity activity, LorverenCallback callback) {
        GooglePayImpl.getInstance().init(activity, callback);
    }

    @Override
    public void pay(Activity activity, PayInfo params, LorverenCallback callback) {
        GooglePayImpl.getInstance().pay(activity, params, callback);
    }

    @Override
    public void querySkuDetailsAsync(List<String> skuList, LorverenCallback callback) {
        GooglePayImpl.getInstance().querySkuDetailsAsync(skuList, callback);
    }

    @Override
    public void onRoleEnterGame(RoleInfo roleInfo) {
        // Entering the game triggers an inventory query; the role details are not used.
        GooglePayImpl.getInstance().queryInventoryAsync();
    }

    @Override
    public void notifySupplementDelivery() {
        GooglePayImpl.getInstance().notifySupplementDelivery();
    }

    @Override
    public void dispose() {
        GooglePayImpl.getInstance().dispose();
    }

    @Override
    public boolean isBillingServiceAvailable(Context context) {
        return GooglePayImpl.getInstance().isBillingServiceAvailable(context);
    }
}
