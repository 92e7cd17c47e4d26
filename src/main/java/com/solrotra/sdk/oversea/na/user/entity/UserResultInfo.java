/*
 * Flattens an AccountInfo into its access token, open id and binding map, and renders them as JSON
 * through Gson.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.Map;

public class UserResultInfo {
    private String accessToken;
    private String openId;
    private Map<String, Boolean> bindInfo;

    /**
     * The info argument must be non-null. When it has no UserDetail, openId and bindInfo stay
     * null; otherwise bindInfo is the same map that UserDetail returns, so a change to one shows
     * in the other.
     */
    public UserResultInfo(AccountInfo info) {
        accessToken = info.getAccess_token();
        UserDetail detail = info.getUserDetail();
        if(detail != null) {
            openId = detail.getOpenid();
            bindInfo = detail.getBind_info();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, Boolean> getBindInfo() {
        return bindInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBindInfo(Map<String, Boolean> bindInfo) {
        this.bindInfo = bindInfo;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
