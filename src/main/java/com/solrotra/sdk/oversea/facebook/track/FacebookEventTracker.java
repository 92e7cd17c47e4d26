/*
 * Forwards purchase events to Facebook app-event logging through one lazily created shared
 * instance, which RSFBTrack calls into. init must run before eventTracking, because the logger
 * field is only set in init.
 */
package com.solrotra.sdk.oversea.facebook.track;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 功 能：facebook事件跟踪，供RSFBTrack使用
 */
class FacebookEventTracker extends RSAbsTrack {
    private Map<String, String> eventData;
    private Map<String, String> userData;
    private AppEventsLogger logger;
    private static FacebookEventTracker instance = null;


    private FacebookEventTracker() {
        eventData = new HashMap<>();
        userData = new HashMap<>();
        initEventData();
        initUserData();
    }

    /**
     * The class lock makes concurrent first calls build just one instance.
     */
    public static FacebookEventTracker getInstance() {
        synchronized (FacebookEventTracker.class) {
            if (instance == null) {
                instance = new FacebookEventTracker();
            }
            return instance;
        }
    }

    public void init(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    @Override
    public void eventTracking(Context context, String eventName, Map<String, Object> params) {
        // Only purchase events are forwarded to Facebook
        if ("rs_purchase".equals(eventName) && params != null) {
            // Revenue goes through its string form, so 4.99 becomes "4.99" and then a BigDecimal
            // of 4.99. A missing key gives the string "null", and parseDouble throws
            // NumberFormatException.
            BigDecimal orderPrice = BigDecimal.valueOf(Double.parseDouble(String.valueOf(params.get("rs_revenue"))));
            // The value must be an ISO 4217 code such as "USD". Any other string makes
            // Currency.getInstance throw IllegalArgumentException.
            Currency currency = Currency.getInstance(String.valueOf(params.get("rs_currency")));
            logger.logPurchase(orderPrice, currency);
        }
    }

    @Override
    public void dispose() {

    }

    private void initEventData() {

    }

    private void initUserData() {

    }
}
