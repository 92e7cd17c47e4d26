/*
 * Scene and sub-scene labels for tracking. Scenes name a broad area such as init, login or pay,
 * and sub-scenes narrow it to a login method, store or account operation. Several sub-scene values
 * repeat across areas, so a sub-scene only has meaning together with its scene.
 */
package com.solrotra.sdk.oversea.na.track;

public interface RSEventScene {

    String SCENE_INIT = "init";
    String SCENE_LOGIN = "login";
    String SCENE_PAY = "pay";
    String SCENE_SHARE = "share";
    String SCENE_ACCOUNT_MANAGER = "account-manager";
    String SCENE_BIND = "bind";
    String SCENE_FREEZE_ACCOUNT = "freezeAccount";
    String SCENE_COMMON_TOKEN = "commonToken";
    String SCENE_WEBSOCKET = "websocket";
    /**
     * Neither SCENE_SHARE nor SCENE_SDK_DOT has a sub-scene constant here.
     */
    String SCENE_SDK_DOT = "sdkDot";

    /**
     * Values are short labels such as "phone" or "guest", without the "login-" prefix that the
     * login action names carry.
     */
    String SUB_SCENE_LOGIN_THIRD_ACCOUNT = "third-account";
    String SUB_SCENE_LOGIN_ACCOUNT = "account";
    String SUB_SCENE_LOGIN_PHONE = "phone";
    String SUB_SCENE_LOGIN_CHANNEL = "channel";
    String SUB_SCENE_LOGIN_GUEST = "guest";
    String SUB_SCENE_LOGIN_SILENT = "silent";
    String SUB_SCENE_LOGIN_SCAN = "scan";
    String SUB_SCENE_LOGIN_CHANGE_PWD = "changePwd";
    String SUB_SCENE_LOGIN_FORGET_PWD = "forgetPwd";

    String SUB_SCENE_PAY_ONESTORE = "onestore";
    String SUB_SCENE_PAY_GOOGLE = "google";
    String SUB_SCENE_PAY_HUAWEI = "huawei";
    String SUB_SCENE_PAY_SAMSUNG = "samsung";
    String SUB_SCENE_PAY_DMM = "dmm";
    /**
     * SUB_SCENE_PAY_SWITCH has no matching pay action in RSEventAction, unlike the other stores.
     */
    String SUB_SCENE_PAY_SWITCH = "switch";

    /**
     * These three values equal the login sub-scenes "phone", "account" and "third-account", so
     * SCENE_BIND is what tells them apart.
     */
    String SUB_SCENE_BIND_PHONE = "phone";
    String SUB_SCENE_BIND_ACCOUNT = "account";
    String SUB_SCENE_BIND_THIRD_ACCOUNT = "third-account";

    /**
     * Unlike the other sub-scenes, this one repeats its scene name inside the value.
     */
    String SUB_SCENE_ACCOUNT_MANAGER_PWD = "account-manager-pwd";

    String SUB_SCENE_UNFREEZE_ACCOUNT = "unfreezeAccount";

}
