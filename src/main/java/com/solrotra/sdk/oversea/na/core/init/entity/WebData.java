/*
 * Collects the web addresses from the init data as thirteen independent strings: several agreement
 * and protocol pages, kf pages, a gift page, a logout account page, an id certificate page and a
 * dmm interflow protocol page. Nothing is derived or checked here; each getter returns exactly
 * what was set, and that is null by default, so callers must handle a missing entry before opening
 * it. The fields have no relation to one another, and adding a page means adding a field together
 * with its getter and setter.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 web：网页地址
 */
public class WebData {

    /**
     * user_agreement and user_protocol are separate fields; nothing here makes one fall back to
     * the other when it is empty.
     */
    private String user_agreement;
    private String user_protocol;
    private String private_protocol;
    private String operation_protocol;
    /**
     * Each protocol string is stored as given; no URL parsing or trimming happens in this class.
     */
    private String initiation_protocol;
    private String transaction_protocol;
    private String judgment_protocol;
    private String kf;
    private String kf_dialog;
    private String gift;
    /**
     * logout_account_page and id_certificate_page are only read back through their getters; this
     * class never builds or changes the address.
     */
    private String logout_account_page;
    private String id_certificate_page;
    private String dmm_interflow_protocol;

    public String getUser_agreement() {
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    public String getUser_protocol() {
        return user_protocol;
    }

    public void setUser_protocol(String user_protocol) {
        this.user_protocol = user_protocol;
    }

    public String getPrivate_protocol() {
        return private_protocol;
    }

    public void setPrivate_protocol(String private_protocol) {
        this.private_protocol = private_protocol;
    }

    public String getOperation_protocol() {
        return operation_protocol;
    }

    public void setOperation_protocol(String operation_protocol) {
        this.operation_protocol = operation_protocol;
    }

    public String getInitiation_protocol() {
        return initiation_protocol;
    }

    public void setInitiation_protocol(String initiation_protocol) {
        this.initiation_protocol = initiation_protocol;
    }

    public String getTransaction_protocol() {
        return transaction_protocol;
    }

    public void setTransaction_protocol(String transaction_protocol) {
        this.transaction_protocol = transaction_protocol;
    }

    public String getJudgment_protocol() {
        return judgment_protocol;
    }

    public void setJudgment_protocol(String judgment_protocol) {
        this.judgment_protocol = judgment_protocol;
    }

    public String getKf() {
        return kf;
    }

    public void setKf(String kf) {
        this.kf = kf;
    }

    public String getKf_dialog() {
        return kf_dialog;
    }

    public void setKf_dialog(String kf_dialog) {
        this.kf_dialog = kf_dialog;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getLogout_account_page() {
        return logout_account_page;
    }

    public void setLogout_account_page(String logout_account_page) {
        this.logout_account_page = logout_account_page;
    }

    public String getId_certificate_page() {
        return id_certificate_page;
    }

    public void setId_certificate_page(String id_certificate_page) {
        this.id_certificate_page = id_certificate_page;
    }

    public String getDmm_interflow_protocol() {
        return dmm_interflow_protocol;
    }

    public void setDmm_interflow_protocol(String dmm_interflow_protocol) {
        this.dmm_interflow_protocol = dmm_interflow_protocol;
    }
}
