/*
 * Sends the SDK's tracking calls to AppsFlyer, renaming known event names and parameter keys to
 * AppsFlyer's standard names first. A single lazily created instance holds the two lookup tables,
 * filled once in the constructor. init must start the AppsFlyer library with a configured dev key
 * before events are logged. eventTracking copies the caller's parameters into a new map,
 * translating keys found in the table and passing the others through unchanged.
 */
package com.solrotra.sdk.oversea.appsflyer.track;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.HashMap;
import java.util.Map;

class AppsFlyerTrackImpl extends RSAbsTrack {

    private static AppsFlyerTrackImpl instance;

    private Map<String, String> eventNameMap = new HashMap<>();
    private Map<String, String> paramNameMap = new HashMap<>();

    private AppsFlyerTrackImpl() {
        initEventNameMap();
        initParamNameMap();
    }

    /**
     * The class lock makes concurrent first calls build only one instance, so the lookup tables
     * are filled once.
     */
    public static AppsFlyerTrackImpl getInstance() {
        synchronized (AppsFlyerTrackImpl.class) {
            if (instance == null) {
                instance = new AppsFlyerTrackImpl();
            }
            return instance;
        }
    }

    private void initEventNameMap() {
        eventNameMap.put("login", "af_login");
        eventNameMap.put("rs_purchase", "af_purchase");
    }

    private void initParamNameMap() {
        paramNameMap.put("rs_revenue", "af_revenue");
        paramNameMap.put("rs_currency", "af_currency");
        paramNameMap.put("rs_content_type", "af_content_type");
        paramNameMap.put("msg", "af_param_1");
    }

    /**
     * Starts AppsFlyer with the dev key of the config file (Appflyer_key); without a key it stays
     * unstarted.
     */
    @Override
    public void init(Context context) {
        String devKey = RSProperties.getInstance().getString(SDKConstants.CONFIG_SDK_APPFLYER_KEY, "");
        if (TextUtils.isEmpty(devKey)) {
            LogUtils.e("AppsFlyer dev key (Appflyer_key) is not configured");
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, null, context.getApplicationContext());
        AppsFlyerLib.getInstance().start(context.getApplicationContext());
    }

    @Override
    public void dispose() {

    }

    @Override
    public void eventTracking(Context context, String eventName, Map<String, Object> paramsMap) {
        // Unmapped names pass through as given; for example "login" is logged as "af_login" while
        // "level_up" is logged unchanged.
        if (eventNameMap.containsKey(eventName)) {
            eventName = eventNameMap.get(eventName);
        }
        // A fresh map is always passed, so a null or empty paramsMap logs the event with no
        // parameters rather than null, and the caller's map is never modified.
        Map<String, Object> afParams = new HashMap<>();
        if (null != paramsMap && !paramsMap.isEmpty()) {
            for (Map.Entry<String, Object> t : paramsMap.entrySet()) {
                // If a translated key collides with a key already supplied, such as both
                // "rs_revenue" and "af_revenue", the entry reached later in iteration order wins.
                if (paramNameMap.containsKey(t.getKey())) {
                    // 如果包含就使用映射
                    afParams.put(paramNameMap.get(t.getKey()), t.getValue());
                } else {
                    afParams.put(t.getKey(), t.getValue());
                }
            }
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, afParams);
    }
}
