/*
 * Holds the six strings of the api.log object of the init data. Accessors read and write the
 * fields directly, with no validation or default, so an entry missing from the data is null.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 api.log：日志上报接口地址
 */
public class ApiLog {

    private String device_log;
    private String sdkrun_log;
    private String sdkerror_log;
    private String role_log;
    private String enter_game_log;
    private String twoday_login_data;

    /**
     * Each getter returns the stored string as is, so an empty string and null are both passed on
     * unchanged.
     */
    public String getDevice_log() {
        return device_log;
    }

    public void setDevice_log(String device_log) {
        this.device_log = device_log;
    }

    public String getSdkrun_log() {
        return sdkrun_log;
    }

    public void setSdkrun_log(String sdkrun_log) {
        this.sdkrun_log = sdkrun_log;
    }

    public String getSdkerror_log() {
        return sdkerror_log;
    }

    public void setSdkerror_log(String sdkerror_log) {
        this.sdkerror_log = sdkerror_log;
    }

    public String getRole_log() {
        return role_log;
    }

    public void setRole_log(String role_log) {
        this.role_log = role_log;
    }

    public String getEnter_game_log() {
        return enter_game_log;
    }

    public void setEnter_game_log(String enter_game_log) {
        this.enter_game_log = enter_game_log;
    }

    /**
     * The field name keeps its own spelling, and its accessors are named getTwoday_login_data and
     * setTwoday_login_data to match it.
     */
    public String getTwoday_login_data() {
        return twoday_login_data;
    }

    public void setTwoday_login_data(String twoday_login_data) {
        this.twoday_login_data = twoday_login_data;
    }
}
