/*
 * Loads the block image of a slide captcha once its background image has loaded. On success it
 * starts loading blockImageUrl into ivBlockImage with a BlockImageCallback that reads this
 * object's fields, so the caller's callback hears success only after both images are in place. If
 * the background fails, the callback gets onFailed(-1, ...). For the sms_login and sms_find_pwd
 * actions only, a net-req-error event is also tracked with the background URL.
 */
package com.solrotra.sdk.oversea.na.module.captcha;

import android.text.TextUtils;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

class BackImageCallback implements Callback {
    /**
     * These fields are package-visible so that BlockImageCallback can read the block URL, the
     * action and the caller's callback without keeping its own copies.
     */
    final String blockImageUrl;
    final ImageView ivBlockImage;
    final CaptchaCallback callback;
    final String action;
    final String backImageUrl;


    BackImageCallback(String blockImageUrl, ImageView ivBlockImage, CaptchaCallback captchaCallback,
                      String action, String backImageUrl) {
        this.blockImageUrl = blockImageUrl;
        this.ivBlockImage = ivBlockImage;
        this.callback = captchaCallback;
        this.action = action;
        this.backImageUrl = backImageUrl;
    }

    @Override
    public void onSuccess() {
        Picasso.get().load(blockImageUrl).into(ivBlockImage, new BlockImageCallback(this));
    }

    @Override
    public void onError(Exception e) {
        if (callback != null) {
            callback.onFailed(-1, "图片加载失败: " + e.getMessage());
        }
        String sceneName = "";
        String eventName = "";
        if (CaptchaApiUtils.ACTION_SMS_LOGIN.equals(action)) {
            sceneName = "phone";
            eventName = "login-phone-captcha";
        } else if (CaptchaApiUtils.ACTION_FORGET_PWD.equals(action)) {
            sceneName = "forgetPwd";
            eventName = "login-forgetPwd-captcha";
        }

        if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
            LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                    sceneName, eventName, "net-req-error",
                    backImageUrl, null, true,
                    15, 1,
                    -1, e.getMessage(), e.getMessage());
        }
    }
}
