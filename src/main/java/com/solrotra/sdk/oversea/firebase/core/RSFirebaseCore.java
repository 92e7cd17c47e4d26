/*
 * Firebase side of the SDK core. init starts Firebase tracking and enables messaging auto-init and
 * analytics collection. If that first attempt throws, it initializes FirebaseApp explicitly and
 * retries. It then tags Crashlytics reports with device id, language and module versions.
 * onLoginSuccess sets the Crashlytics user id, and getFirebaseToken fetches the messaging token
 * asynchronously and answers with 200 or 400.
 */
package com.solrotra.sdk.oversea.firebase.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.firebase.track.RSFirebaseTrack;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

/**
 * 功 能：LorverenSdkCore的Firebase实现
 */

public class RSFirebaseCore extends RSAbsCore {
    @Override
    public void init(Activity activity, String appKey, LorverenCallback callback) {
        // Tracking is set up before the try, so it runs even when Firebase setup fails.
        RSFirebaseTrack rsFirebaseTrack = new RSFirebaseTrack();
        rsFirebaseTrack.init(activity);
        // Firebase getInstance calls throw when the default FirebaseApp is not yet initialized.
        // The catch handles that by initializing it and trying once more.
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
            analytics.setAnalyticsCollectionEnabled(true);
        } catch (Exception e) {
            // initializeApp returns null when no Firebase options can be loaded from resources. In
            // that case the original exception is the one reported.
            FirebaseApp app = FirebaseApp.initializeApp(activity.getApplicationContext());
            if (app != null) {
                try {
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
                    analytics.setAnalyticsCollectionEnabled(true);
                } catch (Exception firebaseSetInitException) {
                    // The failure is reported to the SDK error log and logcat, but init carries on
                    // to the Crashlytics keys.
                    InternalAPI.trackingErrorLog2RS("error_init", "FirebaseMessaging初始化失败（影响Firebase相关功能）: " + firebaseSetInitException.getMessage());
                    LogUtils.e("FirebaseMessaging init failed: " + firebaseSetInitException.getMessage());
                }
            } else {
                LogUtils.e("FirebaseMessaging init failed: " + e.getMessage());
                InternalAPI.trackingErrorLog2RS("error_init", "FirebaseMessaging初始化失败（影响Firebase相关功能）: " + e.getMessage());
            }
        }
        // Keys are set even when messaging setup failed. sdk_ver holds the module version map
        // serialized as a JSON string.
        CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
                .putString("device_id", LorverenSdkCore.getInstance().getSDKDeviceId())
                .putString("sys_language", SDKUtils.getLanguageCode())
                .putString("sdk_ver", new Gson().toJson(LorverenSdkCore.getInstance().getAllModelVersions()))
                .build();
        FirebaseCrashlytics.getInstance().setCustomKeys(keysAndValues);
    }

    @Override
    public void dispose() {
        //no-op
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        // A null account or user detail leaves the Crashlytics user id unchanged.
        if (accountInfo != null) {
            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail != null) {
                FirebaseCrashlytics.getInstance().setUserId(userDetail.getOpenid());
            }
        }
    }

    @Override
    public void getFirebaseToken(final LorverenCallback callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed task answers 400 with the exception text and no data.
                if (!task.isSuccessful()) {
                    LogUtils.e("Get firebase token failed: " + task.getException());
                    LorverenResult.onResult(callback, 400, "Get firebase token failed: " + task.getException(), null);
                } else {
                    String token = task.getResult();
                    // A null or empty token is also treated as a failure with code 400.
                    if (TextUtils.isEmpty(token)) {
                        LogUtils.e("Get firebase token failed: token is null");
                        LorverenResult.onResult(callback, 400, "Get firebase token failed: token is null", null);
                    } else {
                        LogUtils.d("Get firebase token success: " + token);
                        // Only here is the token passed back, as the result data.
                        LorverenResult.onResult(callback, 200, "Get firebase token success", token);
                    }
                }
            }
        });
    }
}
