/*
 * Gson-mapped holder of the captcha token reply. Field names are the JSON keys, and fields absent
 * from the reply keep Java defaults: a missing show_captcha reads as false and a missing capt_type
 * as 0.
 */
package com.solrotra.sdk.oversea.na.module.captcha.entity;

import com.google.gson.Gson;

/**
 * Data of the captcha token reply: the token, the key used to encrypt the verify data, the
 * captcha type (1 slide, 2 image) and whether the user has to solve a captcha at all.
 */
public class CaptchaTokenData {
    private String capt_token;
    private String en_key;
    private int capt_type;
    private boolean show_captcha;

    public String getCapt_token() {
        return capt_token;
    }

    public void setCapt_token(String capt_token) {
        this.capt_token = capt_token;
    }

    public String getEn_key() {
        return en_key;
    }

    public void setEn_key(String en_key) {
        this.en_key = en_key;
    }

    public int getCapt_type() {
        return capt_type;
    }

    public void setCapt_type(int capt_type) {
        this.capt_type = capt_type;
    }

    public boolean isShowCaptcha() {
        return show_captcha;
    }

    public void setShowCaptcha(boolean showCaptcha) {
        this.show_captcha = showCaptcha;
    }

    @Override
    public String toString() {
        // Serialises the current fields back into JSON through Gson, which leaves out null fields.
        return new Gson().toJson(this);
    }
}
