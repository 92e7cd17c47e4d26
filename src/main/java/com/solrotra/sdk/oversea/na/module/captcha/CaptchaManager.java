/*
 * Singleton entry point that runs a whole captcha check for one action and reports the outcome
 * through the caller's CaptchaCallback<String>. It calls CaptchaApiUtils.reqCaptchaToken with an
 * empty captcha type and then branches on the reply. When no captcha is needed, or the type is not
 * the slide type, the captcha token is returned at once. For the slide type, the token and en_key
 * go to the model bridge's showCaptchaDialog together with the caller's callback. Failures from
 * the token step are passed through with their code unchanged.
 */
package com.solrotra.sdk.oversea.na.module.captcha;

import android.content.Context;

import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.module.captcha.entity.CaptchaTokenData;

public class CaptchaManager {
    private static final CaptchaManager instance = new CaptchaManager();

    private CaptchaManager() {

    }

    public static CaptchaManager getInstance() {
        return instance;
    }

    /**
     * 验证验证码
     * @param context
     * @param captchaCallback
     */
    public void captchaVerify(final Context context, final String action, final CaptchaCallback<String> captchaCallback) {
        //1. 获取token
        CaptchaApiUtils.reqCaptchaToken(context, action, "", new CaptchaCallback<CaptchaTokenData>() {
            @Override
            public void onSuccess(CaptchaTokenData data) {
                // The token reply decides both whether a captcha is shown and which type; the
                // empty type sent in the request leaves both to the reply.
                if (data.isShowCaptcha()) {
                    //显示验证码
                    if (CaptchaApiUtils.CAPTCHA_TYPE_SLIDE == data.getCapt_type()) {
                        //滑块验证码
                        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
                        // With no model bridge the dialog cannot be shown, so the check ends
                        // as canceled.
                        if (modelBridge != null) {
                            // From here on, captchaCallback is handed to showCaptchaDialog, and
                            // this method reports nothing further itself.
                            modelBridge.showCaptchaDialog(context,
                                    action, data.getCapt_type(), data.getCapt_token(),
                                    data.getEn_key(), captchaCallback);
                        } else if (captchaCallback != null) {
                            captchaCallback.onCanceled();
                        }
                    } else {
                        if (captchaCallback != null) {
                            // Any type other than slide, such as the image type 2, ends in success
                            // with the token, just as when no captcha is required.
                            captchaCallback.onSuccess(data.getCapt_token());
                        }
                    }
                } else {
                    //不显示验证码
                    if (captchaCallback != null) {
                        captchaCallback.onSuccess(data.getCapt_token());
                    }
                }
            }

            @Override
            public void onCanceled() {
                if (captchaCallback != null) {
                    captchaCallback.onCanceled();
                }
            }

            @Override
            public void onFailed(int code, String e) {
                if (captchaCallback != null) {
                    captchaCallback.onFailed(code, e);
                }
            }
        });
    }
}
