/*
 * Picasso callback for the block image, chained from BackImageCallback and reading that object's
 * fields. Its success ends the two-image load and hands the action string to the caller's
 * onSuccess. Its failure mirrors the background case but tracks the block URL.
 */
package com.solrotra.sdk.oversea.na.module.captcha;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.squareup.picasso.Callback;

class BlockImageCallback implements Callback {
    final BackImageCallback backImageCallback;

    BlockImageCallback(BackImageCallback backImageCallback) {
        this.backImageCallback = backImageCallback;
    }

    @Override
    public void onSuccess() {
        // The caller's callback may be null, so the load still runs with no one to notify.
        if (backImageCallback.callback != null) {
            backImageCallback.callback.onSuccess(backImageCallback.action);
        }
    }

    @Override
    public void onError(Exception e) {
        if (backImageCallback.callback != null) {
            backImageCallback.callback.onFailed(-1, "图片加载失败: " + e.getMessage());
        }

        String sceneName = "";
        String eventName = "";
        if (CaptchaApiUtils.ACTION_SMS_LOGIN.equals(backImageCallback.action)) {
            sceneName = "phone";
            eventName = "login-phone-captcha";
        } else if (CaptchaApiUtils.ACTION_FORGET_PWD.equals(backImageCallback.action)) {
            sceneName = "forgetPwd";
            eventName = "login-forgetPwd-captcha";
        }

        if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
            LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                    sceneName, eventName, "net-req-error",
                    backImageCallback.blockImageUrl, null, true,
                    15, 1,
                    -1, e.getMessage(), e.getMessage());
        }
    }
}
