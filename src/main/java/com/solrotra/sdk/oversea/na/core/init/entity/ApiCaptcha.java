/*
 * Holds the three captcha strings from the api.captcha object of the init data. Each accessor
 * reads or writes its field directly, so a value absent from the data stays null.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 api.captcha：验证码接口地址
 */
public class ApiCaptcha {

    private String capt_token;
    private String capt_init;
    private String capt_verify;

    public String getCapt_token() {
        return capt_token;
    }

    public void setCapt_token(String capt_token) {
        this.capt_token = capt_token;
    }

    public String getCapt_init() {
        return capt_init;
    }

    public void setCapt_init(String capt_init) {
        this.capt_init = capt_init;
    }

    public String getCapt_verify() {
        return capt_verify;
    }

    public void setCapt_verify(String capt_verify) {
        this.capt_verify = capt_verify;
    }
}
