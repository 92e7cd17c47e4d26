/*
 * Event names for tracking, grouped by region into init, login, pay, share, account management,
 * common token and websocket. Each value is a lowercase, hyphen-joined string whose first part
 * usually matches a scene value in RSEventScene, such as "init-" with SCENE_INIT or "pay-" with
 * SCENE_PAY, although "token-commonToken" and "pwd-change-by-email" do not follow that pattern.
 * The value text, not the constant name, is the event name, so renaming a constant leaves it
 * unchanged while editing a value changes it.
 */
package com.solrotra.sdk.oversea.na.track;

public interface RSEventAction {

    //region init
    String ACTION_INIT_START = "init-start";
    /**
     * Init steps end in either "init-success" or "init-fail"; the "-request" and "-domain" pairs
     * each have a "-success" partner but no failure partner of their own.
     */
    String ACTION_INIT_REQUEST = "init-request";
    String ACTION_INIT_REQUEST_SUCCESS = "init-request-success";
    String ACTION_INIT_DOMAIN = "init-domain";
    String ACTION_INIT_DOMAIN_SUCCESS = "init-domain-success";
    String ACTION_INIT_PLATFORM = "init-platform";
    String ACTION_INIT_SUCCESS = "init-success";
    String ACTION_INIT_FAIL = "init-fail";
    //endregion

    //region login
    String ACTION_LOGIN_START = "login-start";
    String ACTION_LOGIN_ACCOUNT_REQUEST = "login-account-request";
    /**
     * The constant name omits it, but the value ends in "-request".
     */
    String ACTION_LOGIN_ACCOUNT_REGISTER = "login-account-register-request";
    String ACTION_LOGIN_ACCOUNT_VCODE = "login-account-vcode";
    String ACTION_LOGIN_CHANNEL_AUTH = "login-channel-auth";
    String ACTION_LOGIN_CHANNEL_BIND_REQUEST = "login-channel-bind-request";
    String ACTION_LOGIN_GUEST_REQUEST = "login-guest-request";
    String ACTION_LOGIN_PHONE_REQUEST = "login-phone-request";
    String ACTION_LOGIN_PHONE_SMS = "login-phone-sms";
    String ACTION_LOGIN_PHONE_CAPTCHA = "login-phone-captcha";
    String ACTION_LOGIN_SILENT_REQUEST = "login-silent-request";
    String ACTION_LOGIN_THIRD_ACCOUNT_AUTH = "login-third-account-auth";
    String ACTION_LOGIN_THIRD_ACCOUNT_BIND_REQUEST = "login-third-account-bind-request";
    String ACTION_LOGIN_SCAN_AUTH_REQUEST = "login-scan-auth-request";
    String ACTION_LOGIN_FORGET_PWD_SMS = "login-forgetPwd-sms";
    /**
     * Mixed case is part of the value: "forgetPwd" and "reSet" are written exactly as they must
     * appear.
     */
    String ACTION_LOGIN_FORGET_PWD_RESET = "login-forgetPwd-reSet";
    String ACTION_LOGIN_FORGET_PWD_CAPTCHA = "login-forgetPwd-captcha";
    String ACTION_LOGIN_FORGET_PWD_VCODE = "login-forgetPwd-vcode";
    String ACTION_LOGIN_SUCCESS = "login-success";
    String ACTION_LOGIN_FAIL = "login-fail";
    //endregion

    //region pay
    String ACTION_PAY_START = "pay-start";
    /**
     * Each store has a setup, getProduct and purchase step, with Google adding a pre-registration
     * step whose value keeps its capital "P".
     */
    String ACTION_PAY_DMM_SETUP = "pay-dmm-setup";
    String ACTION_PAY_DMM_GET_PRODUCT = "pay-dmm-getProduct";
    String ACTION_PAY_DMM_PURCHASE = "pay-dmm-purchase";

    String ACTION_PAY_ONESTORE_SETUP = "pay-onestore-setup";
    String ACTION_PAY_ONESTORE_GET_PRODUCT = "pay-onestore-getProduct";
    String ACTION_PAY_ONESTORE_PURCHASE = "pay-onestore-purchase";

    String ACTION_PAY_GOOGLE_SETUP = "pay-google-setup";
    String ACTION_PAY_GOOGLE_GET_PRODUCT = "pay-google-getProduct";
    String ACTION_PAY_GOOGLE_PRE_REGISTRATION = "pay-google-Pre-registration";
    String ACTION_PAY_GOOGLE_PURCHASE = "pay-google-purchase";

    String ACTION_PAY_HUAWEI_SETUP = "pay-huawei-setup";
    String ACTION_PAY_HUAWEI_GET_PRODUCT = "pay-huawei-getProduct";
    String ACTION_PAY_HUAWEI_PURCHASE = "pay-huawei-purchase";

    String ACTION_PAY_SAMSUNG_SETUP = "pay-samsung-setup";
    String ACTION_PAY_SAMSUNG_GET_PRODUCT = "pay-samsung-getProduct";
    String ACTION_PAY_SAMSUNG_PURCHASE = "pay-samsung-purchase";

    /**
     * Order creation and delivery are sent under "pay-lorveren", whichever store channel was used.
     */
    String ACTION_PAY_LORVEREN_CREATE_ORDER = "pay-lorveren-createOrder";
    String ACTION_PAY_LORVEREN_DELIVERY = "pay-lorveren-delivery";
    /**
     * Success, canceled and fail are shared by all store channels, so the channel cannot be read
     * from these three names alone.
     */
    String ACTION_PAY_SUCCESS = "pay-success";
    String ACTION_PAY_CANCELED = "pay-canceled";
    String ACTION_PAY_FAIL = "pay-fail";
    //endregion

    //region share
    String ACTION_SHARE_PLATFORM = "share-platform";
    //endregion

    //region account-manager
    String ACTION_CHANGE_PWD_BY_EMAIL = "pwd-change-by-email";
    String ACTION_CHANGE_PWD_BY_PHONE = "pwd-change-by-phone";

    /**
     * Bind actions begin with "bind-", matching SCENE_BIND, and their suffixes repeat the bind
     * sub-scene values in RSEventScene.
     */
    String ACTION_BIND_PHONE = "bind-phone";
    String ACTION_BIND_ACCOUNT = "bind-account";
    String ACTION_BIND_THIRD_ACCOUNT = "bind-third-account";

    /**
     * These three use the "freezeAccount-" prefix, matching SCENE_FREEZE_ACCOUNT.
     */
    String ACTION_FREEZE_ACCOUNT_LOAD_PAGE = "freezeAccount-load";
    String ACTION_FREEZE_ACCOUNT_VERIFY = "freezeAccount-verify";
    String ACTION_FREEZE_ACCOUNT_UNFREEZE = "freezeAccount-unfreeze";
    //endregion

    //region commonToken
    String ACTION_COMMON_TOKEN = "token-commonToken";
    //endregion

    //region websocket
    String ACTION_WEBSOCKET_CONNECT = "websocket-connect";
    /**
     * Websocket has only a connect and a token action, with no success or fail pair.
     */
    String ACTION_WEBSOCKET_TOKEN = "websocket-token";
    //endregion
}
