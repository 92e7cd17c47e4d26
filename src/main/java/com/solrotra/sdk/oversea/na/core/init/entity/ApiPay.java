/*
 * Holds the four strings of the api.pay object of the init data. Each accessor reads or writes its
 * field directly, with nothing checked or defaulted, so a missing entry stays null.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 api.pay：支付接口地址
 */
public class ApiPay {

    private String create_order;
    private String op_quota;
    private String reward;
    private String currency;

    public String getCreate_order() {
        return create_order;
    }

    public void setCreate_order(String create_order) {
        this.create_order = create_order;
    }

    public String getOp_quota() {
        return op_quota;
    }

    public void setOp_quota(String op_quota) {
        this.op_quota = op_quota;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
