/*
 * Root of the api part of the init data: two plain strings plus one nested holder per area (user,
 * pay, log, captcha and freeze). Nothing is checked or defaulted, so a missing section leaves its
 * getter returning null.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 api：各模块接口地址
 */
public class ApiData {

    private String init_api;
    private String game_queue_up;
    private ApiUser user;
    private ApiPay pay;
    private ApiLog log;
    private ApiCaptcha captcha;
    private ApiFreeze freeze;

    public String getInit_api() {
        return init_api;
    }

    public void setInit_api(String init_api) {
        this.init_api = init_api;
    }

    public String getGame_queue_up() {
        return game_queue_up;
    }

    public void setGame_queue_up(String game_queue_up) {
        this.game_queue_up = game_queue_up;
    }

    /**
     * Callers must test for null before reading nested values, because the user section may be
     * absent.
     */
    public ApiUser getUser() {
        return user;
    }

    public void setUser(ApiUser user) {
        this.user = user;
    }

    public ApiPay getPay() {
        return pay;
    }

    public void setPay(ApiPay pay) {
        this.pay = pay;
    }

    public ApiLog getLog() {
        return log;
    }

    public void setLog(ApiLog log) {
        this.log = log;
    }

    public ApiCaptcha getCaptcha() {
        return captcha;
    }

    public void setCaptcha(ApiCaptcha captcha) {
        this.captcha = captcha;
    }

    /**
     * Null when the data has no freeze section, as for every nested holder here.
     */
    public ApiFreeze getFreeze() {
        return freeze;
    }

    public void setFreeze(ApiFreeze freeze) {
        this.freeze = freeze;
    }
}
