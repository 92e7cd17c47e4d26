/*
 * Base type for analytics tracking components; every hook except dispose() is an empty default, so
 * a subclass overrides only what its backend supports but must always implement dispose().
 */
package com.solrotra.sdk.oversea.na.track;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

import java.util.Map;

public abstract class RSAbsTrack {

    public void init(Context context) {
    }

    public void eventTracking(Context context, String eventName, Map<String,Object> valueMap) {
    }

    public void roleCreate(RoleInfo roleInfo) {
    }

    public void roleUpgrade(RoleInfo roleInfo) {
    }

    public void roleEnterGame(RoleInfo roleInfo) {
    }

    /**
     * Returns an empty string unless a subclass overrides it, so callers get "" rather than null.
     */
    public String getAppsFlyerUID(Context context){
        return "";
    }

    public abstract void dispose();
}
