/*
 * Holds the strings of the api.user object of the init data, one field per entry. Every getter
 * returns its field as stored and every setter overwrites it without any check, so entries missing
 * from the data read as null and empty strings pass through unchanged.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 api.user：用户相关接口地址
 */
public class ApiUser {

    /**
     * Field names are in snake_case and keep their spelling as it stands, such as acount_reg. Each
     * accessor name is built from its field name, so renaming a field also changes the public
     * getter and setter that callers use.
     */
    private String token;
    private String acount_reg;
    private String login;
    private String bind_info;
    private String send_email;
    private String valid_email;
    private String change_bind;
    private String change_pwd;
    private String silent_login;
    private String verify_bind_email;
    private String change_pwd_email;
    private String general_reg;
    private String channel_login;
    private String check_uname;
    private String reg_per_login;
    private String change_uname;
    private String user_freeze;
    private String normal_login;
    private String per_normal;
    private String unbind;
    private String cs_notice_push;
    private String firebase_push;
    private String check_email;
    private String ws_token;
    private String ws_connect;
    private String get_mobile_area_code;
    private String mobile_send;
    private String mobile_sms_check;
    private String change_pwd_mobile;
    private String mobile_format_verify;
    private String id_check;
    private String id_certificate;
    private String id_check_official;
    private String id_certificate_official;
    private String bind_per;
    private String auth_scan;
    private String auth_scan_list;
    private String auth_revoke;
    private String get_transfer_code;
    private String check_transfer_code_pwd;
    private String check_transfer_query_bind;
    private String bind_dmm_user;

    /**
     * Accessors come in getter and setter pairs in the same order as the fields. A new entry needs
     * a field plus both methods, named in the same pattern.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Named after the field acount_reg exactly, so the accessor names keep that spelling.
     */
    public String getAcount_reg() {
        return acount_reg;
    }

    public void setAcount_reg(String acount_reg) {
        this.acount_reg = acount_reg;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getBind_info() {
        return bind_info;
    }

    public void setBind_info(String bind_info) {
        this.bind_info = bind_info;
    }

    public String getSend_email() {
        return send_email;
    }

    public void setSend_email(String send_email) {
        this.send_email = send_email;
    }

    public String getValid_email() {
        return valid_email;
    }

    public void setValid_email(String valid_email) {
        this.valid_email = valid_email;
    }

    public String getChange_bind() {
        return change_bind;
    }

    public void setChange_bind(String change_bind) {
        this.change_bind = change_bind;
    }

    public String getChange_pwd() {
        return change_pwd;
    }

    public void setChange_pwd(String change_pwd) {
        this.change_pwd = change_pwd;
    }

    public String getSilent_login() {
        return silent_login;
    }

    public void setSilent_login(String silent_login) {
        this.silent_login = silent_login;
    }

    public String getVerify_bind_email() {
        return verify_bind_email;
    }

    public void setVerify_bind_email(String verify_bind_email) {
        this.verify_bind_email = verify_bind_email;
    }

    public String getChange_pwd_email() {
        return change_pwd_email;
    }

    public void setChange_pwd_email(String change_pwd_email) {
        this.change_pwd_email = change_pwd_email;
    }

    public String getGeneral_reg() {
        return general_reg;
    }

    public void setGeneral_reg(String general_reg) {
        this.general_reg = general_reg;
    }

    public String getChannel_login() {
        return channel_login;
    }

    public void setChannel_login(String channel_login) {
        this.channel_login = channel_login;
    }

    public String getCheck_uname() {
        return check_uname;
    }

    public void setCheck_uname(String check_uname) {
        this.check_uname = check_uname;
    }

    public String getReg_per_login() {
        return reg_per_login;
    }

    public void setReg_per_login(String reg_per_login) {
        this.reg_per_login = reg_per_login;
    }

    public String getChange_uname() {
        return change_uname;
    }

    public void setChange_uname(String change_uname) {
        this.change_uname = change_uname;
    }

    public String getUser_freeze() {
        return user_freeze;
    }

    public void setUser_freeze(String user_freeze) {
        this.user_freeze = user_freeze;
    }

    public String getNormal_login() {
        return normal_login;
    }

    public void setNormal_login(String normal_login) {
        this.normal_login = normal_login;
    }

    public String getPer_normal() {
        return per_normal;
    }

    public void setPer_normal(String per_normal) {
        this.per_normal = per_normal;
    }

    public String getUnbind() {
        return unbind;
    }

    public void setUnbind(String unbind) {
        this.unbind = unbind;
    }

    public String getCs_notice_push() {
        return cs_notice_push;
    }

    public void setCs_notice_push(String cs_notice_push) {
        this.cs_notice_push = cs_notice_push;
    }

    public String getFirebase_push() {
        return firebase_push;
    }

    public void setFirebase_push(String firebase_push) {
        this.firebase_push = firebase_push;
    }

    public String getCheck_email() {
        return check_email;
    }

    public void setCheck_email(String check_email) {
        this.check_email = check_email;
    }

    public String getWs_token() {
        return ws_token;
    }

    public void setWs_token(String ws_token) {
        this.ws_token = ws_token;
    }

    public String getWs_connect() {
        return ws_connect;
    }

    public void setWs_connect(String ws_connect) {
        this.ws_connect = ws_connect;
    }

    /**
     * The get_ prefix of the field name is doubled in the accessor, which is why it is called
     * getGet_mobile_area_code.
     */
    public String getGet_mobile_area_code() {
        return get_mobile_area_code;
    }

    public void setGet_mobile_area_code(String get_mobile_area_code) {
        this.get_mobile_area_code = get_mobile_area_code;
    }

    public String getMobile_send() {
        return mobile_send;
    }

    public void setMobile_send(String mobile_send) {
        this.mobile_send = mobile_send;
    }

    public String getMobile_sms_check() {
        return mobile_sms_check;
    }

    public void setMobile_sms_check(String mobile_sms_check) {
        this.mobile_sms_check = mobile_sms_check;
    }

    public String getChange_pwd_mobile() {
        return change_pwd_mobile;
    }

    public void setChange_pwd_mobile(String change_pwd_mobile) {
        this.change_pwd_mobile = change_pwd_mobile;
    }

    public String getMobile_format_verify() {
        return mobile_format_verify;
    }

    public void setMobile_format_verify(String mobile_format_verify) {
        this.mobile_format_verify = mobile_format_verify;
    }

    public String getId_check() {
        return id_check;
    }

    public void setId_check(String id_check) {
        this.id_check = id_check;
    }

    public String getId_certificate() {
        return id_certificate;
    }

    public void setId_certificate(String id_certificate) {
        this.id_certificate = id_certificate;
    }

    public String getId_check_official() {
        return id_check_official;
    }

    public void setId_check_official(String id_check_official) {
        this.id_check_official = id_check_official;
    }

    public String getId_certificate_official() {
        return id_certificate_official;
    }

    public void setId_certificate_official(String id_certificate_official) {
        this.id_certificate_official = id_certificate_official;
    }

    public String getBind_per() {
        return bind_per;
    }

    public void setBind_per(String bind_per) {
        this.bind_per = bind_per;
    }

    public String getAuth_scan() {
        return auth_scan;
    }

    public void setAuth_scan(String auth_scan) {
        this.auth_scan = auth_scan;
    }

    public String getAuth_scan_list() {
        return auth_scan_list;
    }

    public void setAuth_scan_list(String auth_scan_list) {
        this.auth_scan_list = auth_scan_list;
    }

    public String getAuth_revoke() {
        return auth_revoke;
    }

    public void setAuth_revoke(String auth_revoke) {
        this.auth_revoke = auth_revoke;
    }

    /**
     * Same pattern: the field get_transfer_code gives the accessor getGet_transfer_code.
     */
    public String getGet_transfer_code() {
        return get_transfer_code;
    }

    public void setGet_transfer_code(String get_transfer_code) {
        this.get_transfer_code = get_transfer_code;
    }

    public String getCheck_transfer_code_pwd() {
        return check_transfer_code_pwd;
    }

    public void setCheck_transfer_code_pwd(String check_transfer_code_pwd) {
        this.check_transfer_code_pwd = check_transfer_code_pwd;
    }

    public String getCheck_transfer_query_bind() {
        return check_transfer_query_bind;
    }

    public void setCheck_transfer_query_bind(String check_transfer_query_bind) {
        this.check_transfer_query_bind = check_transfer_query_bind;
    }

    public String getBind_dmm_user() {
        return bind_dmm_user;
    }

    /**
     * A setter call replaces the stored value and keeps no earlier one, so a second call with null
     * clears the entry.
     */
    public void setBind_dmm_user(String bind_dmm_user) {
        this.bind_dmm_user = bind_dmm_user;
    }
}
