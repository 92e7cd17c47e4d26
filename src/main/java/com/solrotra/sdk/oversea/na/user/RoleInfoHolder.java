/*
 * Keeps the most recent game role in memory and writes its fields to SdkPreferences. Each save
 * method stores the create time under a key made of role name plus server id, then copies every
 * role field through applyRoleInfo. The save methods differ only in how they replace a create time
 * of -1.
 */
package com.solrotra.sdk.oversea.na.user;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.framework.common.SdkPreferences;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

public class RoleInfoHolder {
    /**
     * Held in memory only: clearRoleInfo nulls this field without touching the values already
     * written to store.
     */
    private RoleInfo roleInfo;
    private final SdkPreferences store;

    public RoleInfoHolder(Context context) {
        store = new SdkPreferences(context);
    }

    private void applyRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            store.setRoleId(roleInfo.getRoleId());
            store.setRoleName(roleInfo.getRoleName());
            store.setRoleLevel(roleInfo.getRoleLevel());
            store.setServerId(roleInfo.getServerId());
            store.setServerName(roleInfo.getServerName());
            store.setVip(roleInfo.getVip());
            store.setPartyName(roleInfo.getPartyName());
            store.setBalance(roleInfo.getBalance());
            store.setExtra(roleInfo.getExtra());
            store.setRolePay(roleInfo.getRolePay());
            store.setAccountPay(roleInfo.getAccountPay());
            store.setPayCurrency(roleInfo.getPayCurrency());
        }
    }

    public void clearRoleInfo() {
        this.roleInfo = null;
    }

    public RoleInfo getRoleInfo() {
        return this.roleInfo;
    }

    //创建时间无效时,以当前时间作为升级时间
    public void saveRoleInfoWithLevelTime(RoleInfo roleInfo) {
        // roleInfo must not be null, since it is read before any check. The create time is turned
        // into text so that -1 can be matched as a string.
        String timeCreate = String.valueOf(roleInfo.getTimeCreate());
        if (!TextUtils.isEmpty(timeCreate) && !"-1".equals(timeCreate)) {
            // Name and server id are joined with no separator, so role Knight on server 7 gives
            // the key Knight7.
            String key = roleInfo.getRoleName() + roleInfo.getServerId();
            store.putValue(key, timeCreate);
            this.roleInfo = roleInfo;
            applyRoleInfo(roleInfo);
        } else {
            // An invalid create time becomes 0, and the level-up time becomes the current time in
            // seconds: for example, 12345678 ms gives 12345.
            roleInfo.setTimeCreate(0L);
            roleInfo.setTimeLevelUp(System.currentTimeMillis() / 1000);
            String key = roleInfo.getRoleName() + roleInfo.getServerId();
            // The stored value is timeCreate from before the reset, here the string -1, not the
            // new time.
            store.putValue(key, timeCreate);
            this.roleInfo = roleInfo;
            applyRoleInfo(roleInfo);
        }
    }

    public void saveRoleInfo(RoleInfo roleInfo) {
        String timeCreate = String.valueOf(roleInfo.getTimeCreate());
        if (!TextUtils.isEmpty(timeCreate) && !"-1".equals(timeCreate)) {
            String key = roleInfo.getRoleName() + roleInfo.getServerId();
            store.putValue(key, timeCreate);
            this.roleInfo = roleInfo;
            applyRoleInfo(roleInfo);
        } else {
            // Same outcome as saveRoleInfoWithCreateTime: the create time becomes the current time
            // in seconds and the level-up time becomes 0.
            roleInfo.setTimeCreate(System.currentTimeMillis() / 1000);
            roleInfo.setTimeLevelUp(0L);
            String key = roleInfo.getRoleName() + roleInfo.getServerId();
            store.putValue(key, timeCreate);
            this.roleInfo = roleInfo;
            applyRoleInfo(roleInfo);
        }

    }

    //创建时间无效时,以当前时间作为创建时间
    public void saveRoleInfoWithCreateTime(RoleInfo roleInfo) {
        String timeCreate = String.valueOf(roleInfo.getTimeCreate());
        if (!TextUtils.isEmpty(timeCreate) && !"-1".equals(timeCreate)) {
            String key = roleInfo.getRoleName() + roleInfo.getServerId();
            store.putValue(key, timeCreate);
            this.roleInfo = roleInfo;
            applyRoleInfo(roleInfo);
        } else {
            roleInfo.setTimeCreate(System.currentTimeMillis() / 1000);
            roleInfo.setTimeLevelUp(0);
            String key = roleInfo.getRoleName() + roleInfo.getServerId();
            store.putValue(key, timeCreate);
            this.roleInfo = roleInfo;
            applyRoleInfo(roleInfo);
        }
    }

}
