package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;

import java.util.List;

/**
 * Base for payment channels. Only pay and dispose must be implemented; the other hooks have no-op
 * or negative defaults.
 */
public abstract class RSAbsPay {

    /**
     * pay, Start payment request
     *
     * @param activity activity
     * @param info PayInfo
     * @param callback LorverenCallback
     *                Payment success/failure callback
     */
    public abstract void pay(Activity activity, PayInfo info, LorverenCallback callback);

    /**
     * isBillingServiceAvailable，Check if the phone supports your payment service
     *
     * @param context Context
     * @return Support status
     */
    public boolean isBillingServiceAvailable(Context context){
        // Defaults to unsupported until a subclass overrides it.
        return false;
    }

    /**
     * querySkuDetailsAsync, Query Goods Details
     *
     * @param skuIds SkuIds
     * @param callback LorverenCallback
     */
    public void querySkuDetailsAsync(List<String> skuIds, LorverenCallback callback){
        // Without an override, the callback always receives 400 with no data.
        LorverenResult.onResult(callback, 400, "Do not implement query.", null);
    }

    /**
     * notifySupplementDelivery, Notify supplementary delivery
     *
     */
    public void notifySupplementDelivery(){

    }


    /**
     * onRoleEnterGame, Receive notification of player login
     *
     */
    public void onRoleEnterGame(RoleInfo roleInfo){

    }

    /**
     * isBillingSupportedAsync，Check if the phone supports your payment service
     *
     * @param activity activity
     * @param callback LorverenCallback
     */
    public void isBillingSupportedAsync(Activity activity, LorverenCallback callback){

    }

    /**
     * Subclasses release their billing resources here.
     */
    public abstract void dispose();
}
