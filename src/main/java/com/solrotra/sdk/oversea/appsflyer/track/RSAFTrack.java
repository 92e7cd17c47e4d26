/*
 * Public tracking entry that hands init, dispose and events to the shared AppsFlyerTrackImpl
 * instance, and reads the AppsFlyer device ID straight from the AppsFlyer library.
 */
package com.solrotra.sdk.oversea.appsflyer.track;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.Map;

public class RSAFTrack extends RSAbsTrack {
    @Override
    public void init(Context context) {
        AppsFlyerTrackImpl.getInstance().init(context);
    }

    @Override
    public void dispose() {
        AppsFlyerTrackImpl.getInstance().dispose();
    }

    @Override
    public void eventTracking(Context context, String eventName, Map<String, Object> paramsMap) {
        AppsFlyerTrackImpl.getInstance().eventTracking(context, eventName, paramsMap);
    }

    @Override
    public String getAppsFlyerUID(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }
}
