/*
 * Public tracking entry point that passes init, eventTracking and dispose straight to the shared
 * FacebookEventTracker. Every RSFBTrack object therefore drives the same logger.
 */
package com.solrotra.sdk.oversea.facebook.track;

import android.content.Context;

import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.Map;

/**
 * 功 能：Facebook事件统计实现
 */

public class RSFBTrack extends RSAbsTrack {
    public void init(Context context) {
        FacebookEventTracker.getInstance().init(context);
    }

    @Override
    public void eventTracking(Context context, String eventName, Map<String, Object> params) {
        FacebookEventTracker.getInstance().eventTracking(context, eventName, params);
    }

    @Override
    public void dispose() {
        FacebookEventTracker.getInstance().dispose();
    }
}
