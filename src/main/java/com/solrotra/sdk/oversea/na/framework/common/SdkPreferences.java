/*
 * Typed getters and setters over one preferences store named "lorveren_na_pref", holding SDK, app,
 * device, account and game-role values. Each setter and getter pair shares one fixed string key,
 * so renaming the key in only one of them breaks the round trip. Getters return a default when a
 * key is missing: empty text for ids, names and credentials; "0" for role, server, flag and
 * balance values; "3.0.0" for the SDK version; and true for the first-launch flag.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

/**
 * 类描述：存储应用的SDK版本、用户ID和TOKEN
 */
public class SdkPreferences {

    /**
     * Built once in the constructor; every accessor reads and writes through it.
     */
    private final SPHelper spHelper;

    public SdkPreferences(Context context) {
        // Only the application context of the given context is handed to the store.
        spHelper = new SPHelper(context.getApplicationContext(), "lorveren_na_pref");
    }

    /**
     * Stored under "sdkversion"; getSdkVersion returns "3.0.0" until this has been called.
     */
    public void setSdkVersion(String sdkversion) {
        spHelper.put("sdkversion", sdkversion);
    }

    public void setUserId(String userid) {
        spHelper.put("userid", userid);
    }

    public void setUsername(String username) {
        spHelper.put("username", username);
    }

    /**
     * Stored under the short key "pwd", which getPassword reads back; the value is stored as
     * given.
     */
    public void setPassword(String password) {
        spHelper.put("pwd", password);
    }

    public void setToken(String token) {
        spHelper.put("token", token);
    }

    public void setUserVName(String uservName) {
        spHelper.put("uservname", uservName);
    }

    public void setAppId(String gid) {
        spHelper.put("app_id", gid);
    }

    public void setAppKey(String appKey) {
        spHelper.put("app_key", appKey);
    }

    public void setMdId(String chid) {
        spHelper.put("md_id", chid);
    }

    public void setDataInit(String data) {
        spHelper.put("data_init", data);
    }

    public void setDev(String dev) {
        spHelper.put("dev", dev);
    }

    public void setDeviceImei(String dev) {
        spHelper.put("device_imei", dev);
    }

    public void setDeviceMac(String dev) {
        spHelper.put("device_mac", dev);
    }

    /**
     * Unlike most role and server getters, the creation time defaults to empty text instead of
     * "0".
     */
    public String getCreateTime(Context context) {
        return spHelper.getString("createtime", "");
    }

    public String getExtra(Context context) {
        return spHelper.getString("extra", "0");
    }

    public String getRoleId(Context context) {
        return spHelper.getString("roleId", "0");
    }

    public String getRoleLevel(Context context) {
        return spHelper.getString("roleLevel", "0");
    }

    public String getRoleName(Context context) {
        return spHelper.getString("roleName", "0");
    }

    public void setRoleId(String roleId) {
        spHelper.put("roleId", roleId);
    }

    public void setRoleLevel(String roleLevel) {
        spHelper.put("roleLevel", roleLevel);
    }

    public void setRoleName(String roleName) {
        spHelper.put("roleName", roleName);
    }

    public String getVip(Context context) {
        return spHelper.getString("vip", "0");
    }

    public String getDebug(Context context) {
        return spHelper.getString("debug", "0");
    }

    public String getSdkFloatSwitch(Context context) {
        return spHelper.getString("sdk_float_switch", "0");
    }

    public String getSdkId(Context context) {
        return spHelper.getString("sdk_id", "0");
    }

    /**
     * Defaults to true, so a fresh install counts as a first launch until
     * setSdkInitFirstTime(false) has been stored.
     */
    public boolean isSdkInitFirstTime(Context context) {
        return spHelper.getBoolean("sdk_init_firsttime", true);
    }

    public void setSdkFloatSwitch(String sdkFloatSwitch) {
        spHelper.put("sdk_float_switch", sdkFloatSwitch);
    }

    /**
     * Both boolean flags here, self login and visitor, default to false when never set.
     */
    public boolean isSdkSelfLogin(Context context) {
        return spHelper.getBoolean("sdk_self_login", false);
    }

    public String getSdkSpecial(Context context) {

        return spHelper.getString("sdk_special", "0");
    }

    public String getSdkVersion(Context context) {

        return spHelper.getString("sdkversion", "3.0.0");
    }

    public String getUserId(Context context) {

        return spHelper.getString("userid", "");
    }

    public boolean isSdkBooleanVisitor(Context context) {
        return spHelper.getBoolean("sdk_boolean_visitor", false);
    }

    public String getUsername(Context context) {

        return spHelper.getString("username", "");
    }


    public String getPassword(Context context) {

        return spHelper.getString("pwd", "");
    }

    public String getToken(Context context) {

        return spHelper.getString("token", "");
    }

    public String getUserVName(Context context) {

        return spHelper.getString("uservname", "");
    }


    public void setSdkInitFirstTime(boolean init) {
        spHelper.put("sdk_init_firsttime", init);
    }

    public String getAppId(Context context) {

        return spHelper.getString("app_id", "");
    }

    public String getAppKey(Context context) {

        return spHelper.getString("app_key", "");
    }

    public String getMdId(Context context) {

        return spHelper.getString("md_id", "");
    }

    public String getDev(Context context) {

        return spHelper.getString("dev", "");
    }

    public String getDeviceImei(Context context) {

        return spHelper.getString("device_imei", "");
    }

    public String getDeviceMac(Context context) {

        return spHelper.getString("device_mac", "");
    }

    /**
     * Reads the key written by setReyunAppKey and defaults to empty text.
     */
    public String getReyunAppKey(Context context) {
        return spHelper.getString("reyun_appkey", "");
    }

    /**
     * The balance is kept as text and defaults to "0".
     */
    public String getBalance(Context context) {
        return spHelper.getString("balance", "0");
    }

    public void setReyunAppKey(String reyunAppkey) {
        spHelper.put("reyun_appkey", reyunAppkey);
    }


    public void setPayCurrency(String payCurrency) {
        spHelper.put("payCurrency", payCurrency);
    }


    public void setBalance(String balance) {
        spHelper.put("balance", balance);
    }

    public void setCreateTime(String time) {
        spHelper.put("createtime", time);
    }

    public void setExtra(String extra) {
        spHelper.put("extra", extra);

    }

    public String getPartyName(Context context) {
        return spHelper.getString("partyName", "0");
    }

    public String getServerId(Context context) {
        return spHelper.getString("serverId", "0");
    }

    public String getServerName(Context context) {
        return spHelper.getString("serverName", "0");
    }

    public void setPartyName(String partyName) {
        spHelper.put("partyName", partyName);
    }

    public void setServerId(String serverId) {
        spHelper.put("serverId", serverId);
    }


    public void setServerName(String serverName) {
        spHelper.put("serverName", serverName);
    }

    public void setVip(String vip) {
        spHelper.put("vip", vip);

    }

    public void setDebug(String debug) {
        spHelper.put("debug", debug);
    }


    public String getRunId(Context context) {

        return spHelper.getString("run_id", "");
    }

    public void setSdkId(String sdkID) {
        spHelper.put("sdk_id", sdkID);
    }

    public void setRunId(String runId) {
        spHelper.put("run_id", runId);

    }
    public void setSdkSpecial(String value) {

        spHelper.put("sdk_special", value);
    }


    /**
     * Stored as an int, unlike most values here; read it back with getAccountPay, which uses
     * getInt with a default of 0.
     */
    public void setAccountPay(int accountPay) {
        spHelper.put("accountPay", accountPay);
    }

    /**
     * Stored under "cch_id"; getCchId defaults to empty text.
     */
    public void setCchId(String pid) {
        spHelper.put("cch_id", pid);

    }

    public void setSdkBooleanVisitor(boolean booleanVisitor) {

        spHelper.put("sdk_boolean_visitor", booleanVisitor);
    }

    /**
     * Reads the int that setRolePay writes under "rolePay"; returns 0 when the key is absent.
     */
    public int getRolePay() {

        return spHelper.getInt("rolePay"
                , 0);
    }

    public String getCchId(Context context) {

        return spHelper.getString("cch_id", "");
    }

    /**
     * Unlike most getters this one takes no Context; it returns empty text if setDataInit has
     * never been called.
     */
    public String getDataInit() {

        return spHelper.getString("data_init", "");
    }

    public int getAccountPay() {

        return spHelper.getInt("accountPay", 0);
    }

    public void setSdkSelfLogin(boolean loginMode) {

        spHelper.put("sdk_self_login", loginMode);
    }

    public String getPayCurrency() {

        return spHelper.getString("payCurrency", "");
    }

    /**
     * Forms a generic pair with getValue: any string is stored under a key the caller chooses, in
     * the same store, so a key equal to one of the fixed keys above overwrites that value.
     */
    public void putValue(String key, String time) {
        spHelper.put(key, time);
    }

    public void setRolePay(int rolePay) {

        spHelper.put("rolePay", rolePay);
    }

    /**
     * Returns empty text when the key is missing; it reads with getString, so it is meant for
     * values stored as strings.
     */
    public String getValue(String key) {

        return spHelper.getString(key, "");
    }
}
