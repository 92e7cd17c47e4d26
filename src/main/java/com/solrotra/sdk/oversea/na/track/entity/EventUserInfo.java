/*
 * User identity for event uploads: the user uid and game role id, turned into JSON with Gson.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

/**
 * 事件上传过程中的用户信息
 */
public final class EventUserInfo {

    private String uid;             //用户uid
    private String role_id;         //游戏角色ID

    private static EventUserInfo s_Instance;

    /**
     * A null UserDetail or RoleInfo becomes an empty string rather than null, so that key is still
     * written by Gson.
     */
    public EventUserInfo(UserDetail userDetail, RoleInfo roleInfo) {
        this.uid    = userDetail == null ? "" : userDetail.getUid();
        this.role_id= roleInfo == null ? "" : roleInfo.getRoleId();
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
