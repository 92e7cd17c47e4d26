/*
 * Wraps LorverenSdkUser.qrCodeAuth for three request kinds (confirm, query and cancel) and maps
 * each response to one QrCodeScanCallback event. A query with code 200 and state "2" asks for
 * confirmation, while every other query outcome is a failure. A confirm succeeds only on code 200.
 * A cancel always leads to a retry, whatever the server returns.
 */
package com.solrotra.sdk.oversea.qrcode;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

import org.json.JSONObject;

class QrCodeAuthHandler {
    /**
     * These codes are passed as the auth type argument of qrCodeAuth.
     */
    public static final String AUTH_TYPE_CONFIRM = "1";
    public static final String AUTH_TYPE_QUERY = "2";
    public static final String AUTH_TYPE_CANCEL = "3";

    /**
     * The callback receives every outcome; in this package it is the scan activity.
     */
    private QrCodeScanCallback callback;
    public QrCodeAuthHandler(QrCodeScanCallback callback) {
        this.callback = callback;
    }

    public void confirmAuth(Activity activity, final String authId, final String authTime) {
        LorverenSdkUser.getInstance().qrCodeAuth(activity, authId, authTime, AUTH_TYPE_CONFIRM, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Any code other than 200 is treated as failure, with the server message passed
                // on.
                if (200 == result.code) {
                    QrCodeAuthHandler.this.callback.onAuthSuccess(authId, authTime);
                } else {
                    QrCodeAuthHandler.this.callback.onScanFailed(authId, result.msg);
                }
            }
        });
    }

    public void queryAuthState(Activity activity, final String authId, final String authTime) {
        LorverenSdkUser.getInstance().qrCodeAuth(activity, authId, authTime, AUTH_TYPE_QUERY, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (200 == result.code) {
                    try {
                        // result.data must be a JSON object; if parsing fails, onScanFailed is
                        // called with result.msg.
                        JSONObject jsonObject = new JSONObject(result.data);
                        String authState = jsonObject.optString("state", "");
                        String displayMsg = jsonObject.optString("display_msg", "");
                        // Only state "2" triggers the confirm dialog; any other state reaches
                        // onScanFailed with the server message.
                        if ("2".equals(authState)) {
                            QrCodeAuthHandler.this.callback.onLoginConfirmRequired(authId, authTime, displayMsg);
                        } else {
                            QrCodeAuthHandler.this.callback.onScanFailed(authId, result.msg);
                        }
                    } catch (Exception e) {
                        QrCodeAuthHandler.this.callback.onScanFailed(authId, result.msg);
                    }
                } else {
                    QrCodeAuthHandler.this.callback.onScanFailed(authId, result.msg);
                }
            }
        });
    }

    public void cancelAuth(Activity activity, final String authId, final String authTime) {
        LorverenSdkUser.getInstance().qrCodeAuth(activity, authId, authTime, AUTH_TYPE_CANCEL, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // The server response is ignored, so both success and error lead to a rescan.
                QrCodeAuthHandler.this.callback.onScanRetry(authId);
            }
        });
    }
}
