package com.solrotra.sdk.oversea.na.module.captcha;

/**
 * Result of one captcha step. Exactly one method is expected per request. In the code shown, only
 * CaptchaManager forwards onCanceled.
 */
public interface CaptchaCallback<T> {

    /**
     * 回调
     * @param data
     */
    void onSuccess(T data);

    /**
     * 取消
     */
    void onCanceled();

    /**
     * 失败
     * @param e
     */
    void onFailed(int code, String e);
}
