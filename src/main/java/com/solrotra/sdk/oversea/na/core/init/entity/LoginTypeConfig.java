/*
 * Holds one boolean from the login-type section of the init data; it reads false whenever it was
 * never set.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 初始化数据 sdk_login_type_config：登录方式配置
 */
public class LoginTypeConfig {

    private boolean onlyHuaweiLogin;

    public boolean isOnlyHuaweiLogin() {
        return onlyHuaweiLogin;
    }

    public void setOnlyHuaweiLogin(boolean onlyHuaweiLogin) {
        this.onlyHuaweiLogin = onlyHuaweiLogin;
    }
}
