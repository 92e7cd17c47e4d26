/*
 * A static entry point that hands every captcha argument, in the same order, to
 * SliderCaptchaDialog.show; the class cannot be instantiated and adds no behaviour of its own, so
 * any captchaType, including values other than 1, is passed on unchanged.
 */
package com.solrotra.sdk.oversea.hk.module.captcha;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;

/**
 * The name the model bridge uses for the slide captcha dialog; the dialog itself is
 * SliderCaptchaDialog.
 */
public final class CaptchaDialog {

    private CaptchaDialog() {
    }

    /**
     * @param action       captcha action, e.g. "sms_login"
     * @param captchaType  captcha type from the token reply (1 slide)
     * @param captchaToken capt_token from the token reply
     * @param enKey        en_key from the token reply, used to encrypt the verify data
     */
    public static void show(Context context, String action, int captchaType, String captchaToken, String enKey,
                            CaptchaCallback<String> callback) {
        SliderCaptchaDialog.show(context, action, captchaType, captchaToken, enKey, callback);
    }
}
