/*
 * Holds the dialog section of the init data; its only entry is the logout dialog configuration,
 * null until set.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 dialog：弹窗配置
 */
public class DialogData {

    private LogoutDialogData logout;

    public LogoutDialogData getLogout() {
        return logout;
    }

    public void setLogout(LogoutDialogData logout) {
        this.logout = logout;
    }
}
