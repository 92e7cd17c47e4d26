/*
 * Forwards SDK tracking events to Firebase Analytics. getInstance lazily creates one shared object
 * whose constructor fills two fixed rename tables, and init stores the application context.
 * eventTracking renames the event and each parameter key, converts every value into a Bundle type
 * Firebase accepts, and logs the event. A context passed to eventTracking takes precedence over
 * the one stored by init.
 */
package com.solrotra.sdk.oversea.firebase.track;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrotra.sdk.library.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Renames SDK event and parameter names to Firebase Analytics names before logging. Names without a
 * mapping are sent unchanged. Firebase parameters take only text, long and double values, so other
 * values are sent as their text.
 */
class FirebaseTrackImpl {

    private static FirebaseTrackImpl instance;

    private final Map<String, String> eventNameMap = new HashMap<>();
    private final Map<String, String> paramNameMap = new HashMap<>();
    private Context appContext;

    private FirebaseTrackImpl() {
        initEventNameMap();
        initParamNameMap();
    }

    public static FirebaseTrackImpl getInstance() {
        synchronized (FirebaseTrackImpl.class) {
            if (instance == null) {
                instance = new FirebaseTrackImpl();
            }
            return instance;
        }
    }

    private void initEventNameMap() {
        eventNameMap.put("login", "login");
        eventNameMap.put("rs_purchase", "purchase");
    }

    private void initParamNameMap() {
        paramNameMap.put("rs_revenue", "value");
        paramNameMap.put("rs_currency", "currency");
        paramNameMap.put("rs_content_type", "content_type");
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void eventTracking(Context context, String eventName, Map<String, Object> paramsMap) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            LogUtils.e("Firebase track not initialized, drop event: " + eventName);
            return;
        }
        if (eventNameMap.containsKey(eventName)) {
            eventName = eventNameMap.get(eventName);
        }
        Bundle params = new Bundle();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                // Keys are renamed before they are stored, so if the map holds both rs_revenue and
                // value, both land on the Bundle key "value" and the entry the map iterates last
                // wins.
                String key = paramNameMap.containsKey(entry.getKey()) ? paramNameMap.get(entry.getKey()) : entry.getKey();
                putValue(params, key, entry.getValue());
            }
        }
        // An event with no parameters is still logged, with an empty Bundle.
        FirebaseAnalytics.getInstance(ctx).logEvent(eventName, params);
    }

    private void putValue(Bundle bundle, String key, Object value) {
        // Integral boxed types are stored as long, so Integer 3 becomes 3L; Float, Double and any
        // other Number type are stored as double.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            bundle.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Number) {
            bundle.putDouble(key, ((Number) value).doubleValue());
        } else if ("value".equals(key) && value != null) {
            // 收入金额 Firebase 需要数值
            try {
                // Only the renamed revenue key is parsed: the String "9.99" under rs_revenue is
                // stored as the double 9.99, while "abc" stays text.
                bundle.putDouble(key, Double.parseDouble(String.valueOf(value)));
            } catch (NumberFormatException e) {
                bundle.putString(key, String.valueOf(value));
            }
        } else {
            // A null value is stored as a null string entry rather than skipped.
            bundle.putString(key, value == null ? null : String.valueOf(value));
        }
    }

    public void dispose() {
    }
}
