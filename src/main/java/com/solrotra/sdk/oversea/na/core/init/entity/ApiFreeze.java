/*
 * Holds the three strings of the api.freeze object of the init data. The accessors copy values in
 * and out with no check, so an absent entry reads as null.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 api.freeze：账号冻结相关接口地址
 */
public class ApiFreeze {

    private String freeze_account;
    private String unfreeze_account;
    private String check_account_state;

    public String getFreeze_account() {
        return freeze_account;
    }

    public void setFreeze_account(String freeze_account) {
        this.freeze_account = freeze_account;
    }

    public String getUnfreeze_account() {
        return unfreeze_account;
    }

    public void setUnfreeze_account(String unfreeze_account) {
        this.unfreeze_account = unfreeze_account;
    }

    /**
     * The getter name is built from the snake_case field name, so renaming the field also renames
     * its accessors.
     */
    public String getCheck_account_state() {
        return check_account_state;
    }

    public void setCheck_account_state(String check_account_state) {
        this.check_account_state = check_account_state;
    }
}
