/*
 * Provides the Line core with init and dispose bodies that do nothing, so initialization never
 * uses the activity or invokes the callback.
 */
package com.solrotra.sdk.oversea.line.core;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;

/**
 * Document: Line SDK的核心类
 */
public class RSLineCore extends RSAbsCore {
    @Override
    public void init(Activity activity, String extInit, final LorverenCallback callback) {
    }

    @Override
    public void dispose() {

    }
}
