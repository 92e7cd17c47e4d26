/*
 * Plain holder for two strings with no validation; either may be null until set, so callers must
 * check before loading the image or opening the target.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 dialog.logout：退出游戏弹窗的图片地址和点击跳转地址
 */
public class LogoutDialogData {

    private String dialog_url;
    private String target_url;

    public String getDialog_url() {
        return dialog_url;
    }

    public void setDialog_url(String dialog_url) {
        this.dialog_url = dialog_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }
}
