/*
 * Holds network and web-page endpoint URLs as public static strings, starting from compiled-in
 * defaults that `applyInitData` later replaces with values from the init response. Most defaults
 * are either a path appended to one of two fixed hosts or a full address written out; some start
 * empty and only get a value when init supplies one. `applyInitData` walks the payload's user,
 * pay, log, captcha, game-queue, freeze and web sections in turn. For almost every endpoint it
 * keeps the current value unless the payload gives a non-empty replacement; the first ten web-page
 * fields are copied as delivered. Because the fields are shared mutable statics, code that reads
 * one before `applyInitData` runs, or keeps its own copy of the string, goes on using the earlier
 * value.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.core.init.entity.ApiCaptcha;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiFreeze;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiLog;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiPay;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiUser;
import com.solrotra.sdk.oversea.na.core.init.entity.InitData;
import com.solrotra.sdk.oversea.na.core.init.entity.WebData;

/**
 * All members are static and the endpoint fields are public and non-final, so any code can read or
 * reassign them without an instance.
 */
public class ApiUrl {
    /**
     * A compile-time constant, so each initializer below that appends a path to it is folded into
     * one literal at compile time. Classes that read it get the value inlined, and nothing at run
     * time, `applyInitData` included, can change it.
     */
    public static final String API_HOST = "https://sy.sdkvendor.example";
    /**
     * Second fixed host; in this class it only prefixes `API_INIT2`, and like `API_HOST` it cannot
     * be replaced at run time.
     */
    public static final String API_HOST2 = "https://slave2sy.sdkvendor.example";

    /**
     * Primary host followed by /v1/init/index/. `applyInitData` leaves this field and `API_INIT2`
     * alone, so they keep these values unless other code reassigns them.
     */
    public static String API_INIT = API_HOST + "/v1/init/index/";
    /**
     * Same path as `API_INIT`, on the second host.
     */
    public static String API_INIT2 = API_HOST2 + "/v1/init/index/";

    /**
     * Replaced by the log section's device_log. The second-host copy on the next line is never
     * updated with it, so after an override the pair no longer differ only by host.
     */
    public static String API_DEVICE_COLLECT = "https://collect.sdkvendor.example/v1/device/devicecl/";
    public static String API_DEVICE_COLLECT2 = "https://slave2collect.sdkvendor.example/v1/device/devicecl/";
    /**
     * Replaced by sdkrun_log from the log section; the second-host copy below keeps its default.
     */
    public static String API_RUN_LOG = "https://collect.sdkvendor.example/v1/sdkrunlog/runlogcl/";
    public static String API_RUN_LOG2 = "https://slave2collect.sdkvendor.example/v1/sdkrunlog/runlogcl/";
    /**
     * Replaced by sdkerror_log; unlike device and run logs, this one has no second-host copy.
     */
    public static String API_ERROR_LOG = "https://collect.sdkvendor.example/v1/sdkrunLog/errorlogcl/";
    /**
     * Role and enter-game endpoints take role_log and enter_game_log from the log section.
     */
    public static String API_ROLE_ACTION = "https://collect.sdkvendor.example/v1/game/roleactioncl/";
    public static String API_ENTER_GAME = "https://collect.sdkvendor.example/v1/userentergame/enter/";
    public static String API_TOKEN = API_HOST + "/v1/token/index/";

    /**
     * Replaced by send_email and valid_email from the user section, in that order.
     */
    public static String API_SEND_CODE = API_HOST + "/v1/email/index/";
    public static String API_VERIFY_CODE = API_HOST + "/v1/email/verify/";

    /**
     * These eight take their overrides from user-section keys whose spelling differs from the
     * field names: general_reg, acount_reg, login, channel_login, silent_login, bind_info,
     * verify_bind_email and change_bind, in field order.
     */
    public static String API_EMAIL_REGISTER = API_HOST + "/v1/reg/general/";
    public static String API_ACCOUNT_REGISTER = API_HOST + "/v1/reg/index/";
    public static String API_USER_LOGIN = API_HOST + "/v1/login/bind/";
    public static String API_CHANNEL_LOGIN = API_HOST + "/v1/channel/login/";
    public static String API_USER_SILENT_LOGIN = API_HOST + "/v1/login/silent/";
    public static String API_USER_BIND = API_HOST + "/v1/bind/index/";
    public static String API_USER_VERIFY_BIND_EMAIL = API_HOST + "/v1/bind/verify/";
    public static String API_CHANGE_BIND = API_HOST + "/v1/bind/change/";

    /**
     * Replaced by change_pwd and change_pwd_email respectively.
     */
    public static String API_CHANGE_PWD = API_HOST + "/v1/pwd/index/";
    public static String API_CHANGE_EMAIL_PWD = API_HOST + "/v1/pwd/email/";

    /**
     * The order-creation URL can be replaced by the pay section's create_order, but
     * `applyInitData` reads no key for the order-status URL below.
     */
    public static String API_PAY_ORDER = "https://gamepay.sdkvendor.example/ch-create-order/";
    public static String API_QUERY_ORDER_STATUS = "https://gamepay.sdkvendor.example/order-info/";

    /**
     * Neither collect base ends in a slash, and `applyInitData` touches neither, so a caller
     * appending a path has to add the separator itself.
     */
    public static String API_BASE_COLLECT_URL = "https://oscollect.sdkvendor.example";
    public static String API_DATA_COLLECT_V2 = "https://log-collect.sdkvendor.example/common";

    /**
     * Replaced by reward from the pay section.
     */
    public static String API_GOOGLE_REWARD_NOTIFY = "https://gamepay.sdkvendor.example/v1/reward/google-res/";

    /**
     * Replaced by firebase_push from the user section.
     */
    public static String API_REPORT_FIREBASE_TOKEN = API_HOST + "/v1/user/firebase-token/";

    /**
     * Both service page fields start with the same address. When init carries a web section, they
     * are set from kf and kf_dialog with no empty check, so whatever those getters return, null or
     * an empty string included, replaces these defaults.
     */
    public static String API_SERVICE_CENTER = "https://tsource.sdkvendor.example/service/html/service.html";
    public static String API_SERVICE_SIDE = "https://tsource.sdkvendor.example/service/html/service.html";
    /**
     * Overwritten without an empty check from the web section's user_agreement.
     */
    public static String API_USER_AGREEMENT = "http://ostsource.sdkvendor.example/terms/terms.html";
    /**
     * The query fixes language=en and type=user; the private variant below differs only in
     * type=private. Both are overwritten unguarded from user_protocol and private_protocol.
     */
    public static String API_USER_PROTOCOL = API_HOST + "/protocol/index.html?language=en&type=user";
    public static String API_PRIVETE_PROTOCOL = API_HOST + "/protocol/index.html?language=en&type=private";
    /**
     * Overwritten unguarded from operation_protocol.
     */
    public static String API_OPERATING_AGREEMENT = "https://tsource.sdkvendor.example/protocol/index.html?language=en&type=operation";
    /**
     * These three start empty and are filled only from the web section's initiation_protocol,
     * transaction_protocol and judgment_protocol, again without an empty check.
     */
    public static String API_INITIATION_PROTOCOL = "";
    public static String API_TRANSACTION_PROTOCOL = "";
    public static String API_JUDGMENT_PROTOCOL = "";
    /**
     * Kept when the web section's logout_account_page is null or empty.
     */
    public static String API_LOGOUT_ACCOUNT_PAGE = "https://tsource.sdkvendor.example/logouts/protocol.html";

    /**
     * These start empty and are filled only when the user section supplies a non-empty value; if
     * init omits one, the field stays empty. Keys in field order: reg_per_login, normal_login,
     * bind_per, change_uname, per_normal, get_mobile_area_code, mobile_send, mobile_sms_check,
     * unbind, user_freeze, check_uname.
     */
    public static String API_ACCOUNT_EMAIL_REG = "";
    public static String API_ACCOUNT_PWD_LOGIN = "";
    public static String API_BIND_EMAIL_WITH_UNAME = "";
    public static String API_CHANGE_UNAME = "";
    public static String API_GUEST_BIND_UNAME = "";
    public static String API_GET_MOBILE_AREA_CODE = "";
    public static String API_SEND_MOBILE_VCODE = "";
    public static String API_VERIFY_MOBILE_VCODE = "";
    public static String API_USER_UNBIND = "";
    public static String API_USER_THAW = "";
    public static String API_CHECK_UNAME = "";

    /**
     * Replaced by cs_notice_push from the user section.
     */
    public static String API_CS_NOTICE_NUM = API_HOST + "/v1/service/client-notice-num/";
    /**
     * Overwritten unguarded from the web section's gift value.
     */
    public static String API_GIFT_CENTER = "https://activity.sdkvendor-web.example/html/gift/gift.html";

    /**
     * Replaced by ws_token from the user section.
     */
    public static String API_WS_TOKEN = "https://api-sdk-ws.sdkvendor.example/api/v1/token";
    /**
     * WebSocket address with an explicit port, replaced by ws_connect when init sends a non-empty
     * value.
     */
    public static String API_WS_CONNECT = "wss://sdk-ws.sdkvendor.example:8311";

    /**
     * Google Cloud Translation v2 endpoints for listing languages, translating and detecting;
     * `applyInitData` does not touch them.
     */
    public static String API_GOOGLE_LANGUAGE = "https://translation.googleapis.com/language/translate/v2/languages";
    public static String API_GOOGLE_TRANSLATE = "https://translation.googleapis.com/language/translate/v2";
    public static String API_GOOGLE_DETECT = "https://translation.googleapis.com/language/translate/v2/detect";

    /**
     * Replaced by currency from the pay section; the language-list URL below has no override.
     */
    public static String API_PAY_CURRENCY_LIMIT = "https://gamepay.sdkvendor.example/v1/currency/get-pay-currency-limit/";
    public static String API_LANG_LIST = API_HOST + "/v1/platform/lang-list/";

    /**
     * Starts empty and is filled from the user section's check_email.
     */
    public static String API_CHECK_BOND_EMAIL = "";
    /**
     * The three freeze endpoints have no trailing slash and take freeze_account, unfreeze_account
     * and check_account_state from the freeze section.
     */
    public static String API_FREEZE_ACCOUNT = API_HOST + "/v1/freeze/freeze-user";
    public static String API_UNFREEZE_ACCOUNT = API_HOST + "/v1/freeze/unfreeze-user";
    public static String API_CHECK_ACCOUNT_STATE = API_HOST + "/v1/freeze/check-freeze";
    /**
     * Despite living on the pay host, it takes op_quota from the pay section.
     */
    public static String API_SETTING_AGE = "https://gamepay.sdkvendor.example/v1/user/op-extra/";
    //game queue up
    public static String API_GAME_QUEUE_UP_CONFIG = API_HOST + "/v1/game/game-queue-up";
    /**
     * Replaced by twoday_login_data from the log section.
     */
    public static String API_TOW_DAY_LOGIN = "https://collect.sdkvendor.example/v1/twodaylogindata/cl/";
    /**
     * The three captcha endpoints take capt_token, capt_init and capt_verify from the captcha
     * section.
     */
    public static String API_CAPTCHA_TOKEN = API_HOST + "/v1/captcha/gtoken";
    public static String API_CAPTCHA_INIT = "https://data-api.sdkvendor.example/v1/captcha/sdk/init";
    public static String API_CAPTCHA_VERIFY = "https://data-api.sdkvendor.example/v1/captcha/sdk/verify";
    //account auth
    public static String API_QRCODE_AUTH = "https://gamesdk.sdkvendor.example/auth/scan";
    /**
     * Together with the scan URL above, replaced by auth_scan, auth_scan_list and auth_revoke from
     * the user section.
     */
    public static String API_AUTH_DEVICE_LIST = "https://gamesdk.sdkvendor.example/auth/scan-list";
    public static String API_REVOKE_AUTH = "https://gamesdk.sdkvendor.example/auth/revoke";
    /**
     * Replaced by change_pwd_mobile and, on the next line, mobile_format_verify.
     */
    public static String API_CHANGE_PWD_MOBILE = API_HOST + "/v1/pwd/mobile";
    public static String API_MOBILE_FORMAT_VERIFY = API_HOST + "/v1/mobile/format-verify";

    //身份认证以及防沉迷
    public static String API_ID_CHECK = API_HOST + "/v1/id-check";
    /**
     * This and the other three ID endpoints take id_check, id_certificate, id_check_official and
     * id_certificate_official from the user section.
     */
    public static String API_ID_CERTIFICATE = API_HOST + "/v1/id-certificate";
    public static String API_ID_CHECK_OFFICIAL = API_HOST + "/v1/id-check-official";
    public static String API_ID_CERTIFICATE_OFFICIAL = API_HOST + "/v1/id-certificate-official";
    /**
     * Starts empty and is set only when the web section's id_certificate_page is non-empty.
     */
    public static String API_ID_CERTIFICATE_PAGE = "";

    //transfer code  互通相关接口
    public static String API_DMM_CREATE_INTEROPERABILITY_CODE = "https://gamesdk.sdkvendor.example/account/v1/transfer-code/generate";//生成互通码
    /**
     * With the generate URL above, these take get_transfer_code, check_transfer_code_pwd,
     * check_transfer_query_bind and bind_dmm_user from the user section.
     */
    public static String API_DMM_CHECK_INTEROPERABILITY_PWD = "https://gamesdk.sdkvendor.example/account/v1/transfer-code/check-pwd";
    public static String API_DMM_CHECK_TRANSFER_BIND_STATE = "https://gamesdk.sdkvendor.example/account/v1/transfer-code/query-bind-log";//查询互通码状态
    public static String API_DMM_BIND_USER = "https://gamesdk.sdkvendor.example/account/v1/transfer-code/bind-dmm-user";
    /**
     * Starts empty and is set only when the web section's dmm_interflow_protocol is non-empty.
     */
    public static String API_DMM_INTEROPERABILITY_PROTOCOL = "";//互通协议页面

    /**
     * Overrides the default endpoints with the non-empty ones delivered by init.
     */
    static public void applyInitData(InitData initData) {
        // `initData` is dereferenced here before any check, so a null argument throws
        // `NullPointerException`.
        ApiData api = initData.getApi();
        // With no api section the method returns before reading `initData.getWeb()`, so web-page
        // URLs stay unchanged even if the payload carries them.
        if (api == null) {
            return;
        }
        // Each guarded assignment relies on `TextUtils.isEmpty` being true for both null and
        // zero-length strings. For example, `getLogin()` returning "" leaves `API_USER_LOGIN` as
        // it was, whether default or set by an earlier call, while a non-empty string replaces it
        // verbatim with no format check.
        ApiUser apiUser = api.getUser();
        if (apiUser != null) {
            // Like the other user endpoints, the token URL keeps its current value when init
            // returns an empty or null one.
            String token = apiUser.getToken();
            API_TOKEN = TextUtils.isEmpty(token) ? API_TOKEN : token;
            // The getter's spelling acount_reg is what the payload supplies; it feeds
            // `API_ACCOUNT_REGISTER`.
            String acount_reg = apiUser.getAcount_reg();
            API_ACCOUNT_REGISTER = TextUtils.isEmpty(acount_reg) ? API_ACCOUNT_REGISTER : acount_reg;
            String login = apiUser.getLogin();
            API_USER_LOGIN = TextUtils.isEmpty(login) ? API_USER_LOGIN : login;
            String bind_info = apiUser.getBind_info();
            API_USER_BIND = TextUtils.isEmpty(bind_info) ? API_USER_BIND : bind_info;
            String send_email = apiUser.getSend_email();
            API_SEND_CODE = TextUtils.isEmpty(send_email) ? API_SEND_CODE : send_email;
            String valid_email = apiUser.getValid_email();
            API_VERIFY_CODE = TextUtils.isEmpty(valid_email) ? API_VERIFY_CODE : valid_email;
            String change_bind = apiUser.getChange_bind();
            API_CHANGE_BIND = TextUtils.isEmpty(change_bind) ? API_CHANGE_BIND : change_bind;
            String change_pwd = apiUser.getChange_pwd();
            API_CHANGE_PWD = TextUtils.isEmpty(change_pwd) ? API_CHANGE_PWD : change_pwd;
            String silent_login = apiUser.getSilent_login();
            API_USER_SILENT_LOGIN = TextUtils.isEmpty(silent_login) ? API_USER_SILENT_LOGIN : silent_login;
            String verify_bind_email = apiUser.getVerify_bind_email();
            API_USER_VERIFY_BIND_EMAIL = TextUtils.isEmpty(verify_bind_email) ? API_USER_VERIFY_BIND_EMAIL : verify_bind_email;
            String change_pwd_email = apiUser.getChange_pwd_email();
            API_CHANGE_EMAIL_PWD = TextUtils.isEmpty(change_pwd_email) ? API_CHANGE_EMAIL_PWD : change_pwd_email;
            String general_reg = apiUser.getGeneral_reg();
            API_EMAIL_REGISTER = TextUtils.isEmpty(general_reg) ? API_EMAIL_REGISTER : general_reg;
            String channel_login = apiUser.getChannel_login();
            API_CHANNEL_LOGIN = TextUtils.isEmpty(channel_login) ? API_CHANNEL_LOGIN : channel_login;
            String check_uname = apiUser.getCheck_uname();
            API_CHECK_UNAME = TextUtils.isEmpty(check_uname) ? API_CHECK_UNAME : check_uname;
            String reg_per_login = apiUser.getReg_per_login();
            // From here the payload key and the field name often differ, so match each pair by the
            // getter, not by the field name.
            API_ACCOUNT_EMAIL_REG = TextUtils.isEmpty(reg_per_login) ? API_ACCOUNT_EMAIL_REG : reg_per_login;
            String change_uname = apiUser.getChange_uname();
            API_CHANGE_UNAME = TextUtils.isEmpty(change_uname) ? API_CHANGE_UNAME : change_uname;
            String user_freeze = apiUser.getUser_freeze();
            // user_freeze fills `API_USER_THAW`; the freeze section further down sets
            // `API_FREEZE_ACCOUNT` separately.
            API_USER_THAW = TextUtils.isEmpty(user_freeze) ? API_USER_THAW : user_freeze;
            String normal_login = apiUser.getNormal_login();
            // normal_login feeds the password-login field and per_normal, next, feeds
            // `API_GUEST_BIND_UNAME`.
            API_ACCOUNT_PWD_LOGIN = TextUtils.isEmpty(normal_login) ? API_ACCOUNT_PWD_LOGIN : normal_login;
            String per_normal = apiUser.getPer_normal();
            API_GUEST_BIND_UNAME = TextUtils.isEmpty(per_normal) ? API_GUEST_BIND_UNAME : per_normal;
            String unbind = apiUser.getUnbind();
            API_USER_UNBIND = TextUtils.isEmpty(unbind) ? API_USER_UNBIND : unbind;
            String cs_notice_push = apiUser.getCs_notice_push();
            API_CS_NOTICE_NUM = TextUtils.isEmpty(cs_notice_push) ? API_CS_NOTICE_NUM : cs_notice_push;
            String firebase_push = apiUser.getFirebase_push();
            API_REPORT_FIREBASE_TOKEN = TextUtils.isEmpty(firebase_push) ? API_REPORT_FIREBASE_TOKEN : firebase_push;
            String check_email = apiUser.getCheck_email();
            API_CHECK_BOND_EMAIL = TextUtils.isEmpty(check_email) ? API_CHECK_BOND_EMAIL : check_email;
            String ws_token = apiUser.getWs_token();
            API_WS_TOKEN = TextUtils.isEmpty(ws_token) ? API_WS_TOKEN : ws_token;
            String ws_connect = apiUser.getWs_connect();
            API_WS_CONNECT = TextUtils.isEmpty(ws_connect) ? API_WS_CONNECT : ws_connect;
            String get_mobile_area_code = apiUser.getGet_mobile_area_code();
            API_GET_MOBILE_AREA_CODE = TextUtils.isEmpty(get_mobile_area_code) ? API_GET_MOBILE_AREA_CODE : get_mobile_area_code;
            String mobile_send = apiUser.getMobile_send();
            API_SEND_MOBILE_VCODE = TextUtils.isEmpty(mobile_send) ? API_SEND_MOBILE_VCODE : mobile_send;
            String mobile_sms_check = apiUser.getMobile_sms_check();
            API_VERIFY_MOBILE_VCODE = TextUtils.isEmpty(mobile_sms_check) ? API_VERIFY_MOBILE_VCODE : mobile_sms_check;
            String change_pwd_mobile = apiUser.getChange_pwd_mobile();
            API_CHANGE_PWD_MOBILE = TextUtils.isEmpty(change_pwd_mobile) ? API_CHANGE_PWD_MOBILE : change_pwd_mobile;
            String mobile_format_verify = apiUser.getMobile_format_verify();
            API_MOBILE_FORMAT_VERIFY = TextUtils.isEmpty(mobile_format_verify) ? API_MOBILE_FORMAT_VERIFY : mobile_format_verify;
            String id_check = apiUser.getId_check();
            API_ID_CHECK = TextUtils.isEmpty(id_check) ? API_ID_CHECK : id_check;
            String id_certificate = apiUser.getId_certificate();
            API_ID_CERTIFICATE = TextUtils.isEmpty(id_certificate) ? API_ID_CERTIFICATE : id_certificate;
            String id_check_official = apiUser.getId_check_official();
            API_ID_CHECK_OFFICIAL = TextUtils.isEmpty(id_check_official) ? API_ID_CHECK_OFFICIAL : id_check_official;
            String id_certificate_official = apiUser.getId_certificate_official();
            API_ID_CERTIFICATE_OFFICIAL = TextUtils.isEmpty(id_certificate_official) ? API_ID_CERTIFICATE_OFFICIAL : id_certificate_official;
            String bind_per = apiUser.getBind_per();
            // bind_per feeds `API_BIND_EMAIL_WITH_UNAME`.
            API_BIND_EMAIL_WITH_UNAME = TextUtils.isEmpty(bind_per) ? API_BIND_EMAIL_WITH_UNAME : bind_per;
            String auth_scan = apiUser.getAuth_scan();
            API_QRCODE_AUTH = TextUtils.isEmpty(auth_scan) ? API_QRCODE_AUTH : auth_scan;
            String auth_scan_list = apiUser.getAuth_scan_list();
            API_AUTH_DEVICE_LIST = TextUtils.isEmpty(auth_scan_list) ? API_AUTH_DEVICE_LIST : auth_scan_list;
            String auth_revoke = apiUser.getAuth_revoke();
            API_REVOKE_AUTH = TextUtils.isEmpty(auth_revoke) ? API_REVOKE_AUTH : auth_revoke;
            String get_transfer_code = apiUser.getGet_transfer_code();
            API_DMM_CREATE_INTEROPERABILITY_CODE = TextUtils.isEmpty(get_transfer_code) ? API_DMM_CREATE_INTEROPERABILITY_CODE : get_transfer_code;
            String check_transfer_code_pwd = apiUser.getCheck_transfer_code_pwd();
            API_DMM_CHECK_INTEROPERABILITY_PWD = TextUtils.isEmpty(check_transfer_code_pwd) ? API_DMM_CHECK_INTEROPERABILITY_PWD : check_transfer_code_pwd;
            String check_transfer_query_bind = apiUser.getCheck_transfer_query_bind();
            API_DMM_CHECK_TRANSFER_BIND_STATE = TextUtils.isEmpty(check_transfer_query_bind) ? API_DMM_CHECK_TRANSFER_BIND_STATE : check_transfer_query_bind;
            String bind_dmm_user = apiUser.getBind_dmm_user();
            API_DMM_BIND_USER = TextUtils.isEmpty(bind_dmm_user) ? API_DMM_BIND_USER : bind_dmm_user;
        }

        // Only four pay endpoints can be replaced; `API_QUERY_ORDER_STATUS` has no key here.
        ApiPay apiPay = api.getPay();
        if (apiPay != null) {
            String create_order = apiPay.getCreate_order();
            API_PAY_ORDER = TextUtils.isEmpty(create_order) ? API_PAY_ORDER : create_order;
            String op_quota = apiPay.getOp_quota();
            // op_quota is stored in `API_SETTING_AGE`.
            API_SETTING_AGE = TextUtils.isEmpty(op_quota) ? API_SETTING_AGE : op_quota;
            String reward = apiPay.getReward();
            API_GOOGLE_REWARD_NOTIFY = TextUtils.isEmpty(reward) ? API_GOOGLE_REWARD_NOTIFY : reward;
            String currency = apiPay.getCurrency();
            API_PAY_CURRENCY_LIMIT = TextUtils.isEmpty(currency) ? API_PAY_CURRENCY_LIMIT : currency;
        }

        // Only the primary collect fields are replaced; `API_DEVICE_COLLECT2` and `API_RUN_LOG2`
        // keep their defaults.
        ApiLog apiLog = api.getLog();
        if (apiLog != null) {
            String device_log = apiLog.getDevice_log();
            API_DEVICE_COLLECT = TextUtils.isEmpty(device_log) ? API_DEVICE_COLLECT : device_log;
            String sdkrun_log = apiLog.getSdkrun_log();
            API_RUN_LOG = TextUtils.isEmpty(sdkrun_log) ? API_RUN_LOG : sdkrun_log;
            String sdkerror_log = apiLog.getSdkerror_log();
            API_ERROR_LOG = TextUtils.isEmpty(sdkerror_log) ? API_ERROR_LOG : sdkerror_log;
            String role_log = apiLog.getRole_log();
            API_ROLE_ACTION = TextUtils.isEmpty(role_log) ? API_ROLE_ACTION : role_log;
            String enter_game_log = apiLog.getEnter_game_log();
            API_ENTER_GAME = TextUtils.isEmpty(enter_game_log) ? API_ENTER_GAME : enter_game_log;
            String twoday_login_data = apiLog.getTwoday_login_data();
            API_TOW_DAY_LOGIN = TextUtils.isEmpty(twoday_login_data) ? API_TOW_DAY_LOGIN : twoday_login_data;
        }

        // A null captcha section leaves all three captcha URLs as they were.
        ApiCaptcha apiCaptcha = api.getCaptcha();
        if (apiCaptcha != null) {
            String capt_token = apiCaptcha.getCapt_token();
            API_CAPTCHA_TOKEN = TextUtils.isEmpty(capt_token) ? API_CAPTCHA_TOKEN : capt_token;
            String capt_init = apiCaptcha.getCapt_init();
            API_CAPTCHA_INIT = TextUtils.isEmpty(capt_init) ? API_CAPTCHA_INIT : capt_init;
            String capt_verify = apiCaptcha.getCapt_verify();
            API_CAPTCHA_VERIFY = TextUtils.isEmpty(capt_verify) ? API_CAPTCHA_VERIFY : capt_verify;
        }

        // Read straight from api rather than from a sub-object, so it needs no null check beyond
        // the one on api above.
        String game_queue_up = api.getGame_queue_up();
        API_GAME_QUEUE_UP_CONFIG = TextUtils.isEmpty(game_queue_up) ? API_GAME_QUEUE_UP_CONFIG : game_queue_up;

        ApiFreeze apiFreeze = api.getFreeze();
        if (apiFreeze != null) {
            String freeze_account = apiFreeze.getFreeze_account();
            API_FREEZE_ACCOUNT = TextUtils.isEmpty(freeze_account) ? API_FREEZE_ACCOUNT : freeze_account;
            String unfreeze_account = apiFreeze.getUnfreeze_account();
            API_UNFREEZE_ACCOUNT = TextUtils.isEmpty(unfreeze_account) ? API_UNFREEZE_ACCOUNT : unfreeze_account;
            String check_account_state = apiFreeze.getCheck_account_state();
            API_CHECK_ACCOUNT_STATE = TextUtils.isEmpty(check_account_state) ? API_CHECK_ACCOUNT_STATE : check_account_state;
        }
        // The web section hangs off `initData`, not api, yet it is reached only when api was
        // non-null.
        WebData webData = initData.getWeb();
        if (webData != null) {
            // These ten assignments copy the web values with no empty check, unlike every other
            // assignment in this method. If `getUser_agreement()` returns null,
            // `API_USER_AGREEMENT` becomes null, and since the default is gone, later calls cannot
            // restore it.
            API_USER_AGREEMENT = webData.getUser_agreement();
            API_USER_PROTOCOL = webData.getUser_protocol();
            API_PRIVETE_PROTOCOL = webData.getPrivate_protocol();
            API_OPERATING_AGREEMENT = webData.getOperation_protocol();
            API_INITIATION_PROTOCOL = webData.getInitiation_protocol();
            API_TRANSACTION_PROTOCOL = webData.getTransaction_protocol();
            API_JUDGMENT_PROTOCOL = webData.getJudgment_protocol();
            API_SERVICE_CENTER = webData.getKf();
            API_SERVICE_SIDE = webData.getKf_dialog();
            API_GIFT_CENTER = webData.getGift();
            // The last three web fields go back to the guarded pattern, keeping the current value
            // when init sends nothing.
            String logout_account_page = webData.getLogout_account_page();
            API_LOGOUT_ACCOUNT_PAGE = TextUtils.isEmpty(logout_account_page) ? API_LOGOUT_ACCOUNT_PAGE : logout_account_page;
            String id_certificate_page = webData.getId_certificate_page();
            API_ID_CERTIFICATE_PAGE = TextUtils.isEmpty(id_certificate_page) ? API_ID_CERTIFICATE_PAGE : id_certificate_page;
            String dmm_interflow_protocol = webData.getDmm_interflow_protocol();
            API_DMM_INTEROPERABILITY_PROTOCOL = TextUtils.isEmpty(dmm_interflow_protocol) ? API_DMM_INTEROPERABILITY_PROTOCOL : dmm_interflow_protocol;
        }
    }
}
