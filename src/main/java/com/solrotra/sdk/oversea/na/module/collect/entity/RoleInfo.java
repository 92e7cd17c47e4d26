/*
 * Holds a game role's profile and payment totals as plain fields set by the caller, and turns them
 * into one JSON object in toString. Keys come from SDKConstants except the level-up time, whose
 * key is a literal here. JSONObject.put with a null value stores nothing, so unset String fields
 * are absent from the JSON, while the int and long fields are always written.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色信息，toString() 返回角色 JSON（上报 role_info 使用）
 */
public class RoleInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    private String partyName;
    private String balance;
    private String extra;
    private int rolePay;
    /**
     * Like rolePay, this is written as a JSON number and is 0 when never set.
     */
    private int accountPay;
    private String payCurrency;
    // 角色创建时间（秒），-1 表示未知
    private long timeCreate = -1;
    // 角色升级时间（秒）
    private long timeLevelUp = 0;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getRolePay() {
        return rolePay;
    }

    public void setRolePay(int rolePay) {
        this.rolePay = rolePay;
    }

    public int getAccountPay() {
        return accountPay;
    }

    public void setAccountPay(int accountPay) {
        this.accountPay = accountPay;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public long getTimeLevelUp() {
        return timeLevelUp;
    }

    public void setTimeLevelUp(long timeLevelUp) {
        this.timeLevelUp = timeLevelUp;
    }

    /**
     * 角色 JSON，键名见 SDKConstants.ROLEINFO_*
     */
    @Override
    public String toString() {
        // A new JSONObject is built on each call, so the output reflects the field values at that
        // moment.
        JSONObject json = new JSONObject();
        try {
            json.put(SDKConstants.ROLEINFO_SERVER_ID, serverId);
            json.put(SDKConstants.ROLEINFO_SERVER_NAME, serverName);
            json.put(SDKConstants.ROLEINFO_ROLE_ID, roleId);
            json.put(SDKConstants.ROLEINFO_ROLE_NAME, roleName);
            json.put(SDKConstants.ROLEINFO_ROLE_LEVEL, roleLevel);
            json.put(SDKConstants.ROLEINFO_PARTYNAME, partyName);
            json.put(SDKConstants.ROLEINFO_VIP, vip);
            json.put(SDKConstants.ROLEINFO_BALANCE, balance);
            // The creation time is written even when it is the -1 default; the level-up time is 0
            // until set.
            json.put(SDKConstants.ROLEINFO_CREATETIME, timeCreate);
            // Unlike its neighbours, this key is a literal string, so renaming it means editing
            // this line.
            json.put("leveluptime", timeLevelUp);
            json.put(SDKConstants.ROLEINFO_EXTRA, extra);
            json.put(SDKConstants.ROLEINFO_ROLE_PAY, rolePay);
            json.put(SDKConstants.ROLEINFO_ACCOUNT_PAY, accountPay);
            json.put(SDKConstants.ROLEINFO_PAY_CURRENCY, payCurrency);
        } catch (JSONException ignore) {
        }
        // JSONObject.toString gives compact JSON with no added whitespace.
        return json.toString();
    }
}
