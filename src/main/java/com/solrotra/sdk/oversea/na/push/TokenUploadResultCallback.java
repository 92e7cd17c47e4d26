/*
 * Handles the response to the token upload. Success needs HTTP 200 and body code 200 and is only
 * logged. Any other result, or a transport failure, restarts the chain through reportFirebaseToken
 * with the attempt count plus one, reusing the context, role and token stored in the first
 * callback.
 */
package com.solrotra.sdk.oversea.na.push;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * Report Firebase token result callback
 */
class TokenUploadResultCallback extends ApiCallback {
    final TokenUploadCallback callback;
    TokenUploadResultCallback(final TokenUploadCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Throwable tr) {
        LogUtils.e(String.format("Upload firebase token failed in times %d: %s", callback.times, tr.getMessage()));
        // A retry starts again from a new token request, not from a repeat of this upload.
        callback.sdkPush.reportFirebaseToken(callback.context, callback.roleInfo, callback.times + 1);
    }

    @Override
    public void onSuccess(int code, ResponseData responseData) {
        if (200 == code && 200 == responseData.getCode()) {
            LogUtils.d("Upload firebase token success: " + responseData.toString());
        } else {
            LogUtils.e(String.format("Upload firebase token failed in times %d: %s", callback.times, responseData.toString()));
            callback.sdkPush.reportFirebaseToken(callback.context, callback.roleInfo, callback.times + 1);
        }
    }
}
