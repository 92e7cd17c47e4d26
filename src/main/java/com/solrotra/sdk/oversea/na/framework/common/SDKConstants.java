/*
 * Holds the SDK's shared literals: int codes for companies, bind types, login types and pay modes;
 * numeric-string channel ids; upper-case module and channel names; asset paths; and key strings
 * for preferences, config and request fields. Nothing here runs logic. The only derived values are
 * the asset paths built from the resource folder name, and PARAM_APP_ID, which reuses GAME_GID.
 * Several constants in different groups hold the same string, so changing one spelling can split
 * keys that now agree. Most fields are compile-time constants that javac copies into the classes
 * using them, so changing a value means recompiling those classes.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import java.io.File;

/**
 * The class has only static fields and no declared constructor, so the default public constructor
 * exists but an instance holds no state.
 */
public class SDKConstants {

    /**
     * 全局标识
     */
    public static final String GLOBAL_TAG = "rs_sdk_na";

    /**
     * SDK版本号
     */
    public static final String RSDK_VERSION = "4.5.13";

    /**
     * SDK在线版本
     */
    public static final String SDK_ONLINE_VERSION = "2.0";

    /**
     * SDK公司
     */
    public final static int COMPANY_LORVEREN = 1;
    /**
     * Company codes run 1 through 4 with no gap. They are plain ints, so nothing here stops a
     * caller passing a value outside that range.
     */
    public final static int COMPANY_ETOLINES = 2;
    public final static int COMPANY_VN_WETAPS = 3;
    public final static int COMPANY_GRAVITY = 4;

    /**
     * 绑定类型
     */
    public final static int BIND_TYPE_GUEST = -1;
    /**
     * Bind codes are split by sign, with three negative codes apart from the positive ones. The
     * positive codes skip 6 and then jump to 325. The bind and login tables do not share numbers:
     * 4 means email here but guest among the login codes, where email is 3.
     */
    public final static int BIND_TYPE_LORVEREN = -2;
    public final static int BIND_TYPE_DMM_TRANSFER_CODE = -3;
    public final static int BIND_TYPE_GC = 1;
    public final static int BIND_TYPE_GP = 2;
    public final static int BIND_TYPE_FB = 3;
    public final static int BIND_TYPE_EMAIL = 4;
    public final static int BIND_TYPE_TWITTER = 5;
    public final static int BIND_TYPE_LINE = 7;
    public final static int BIND_TYPE_MOBILE = 8;
    public final static int BIND_TYPE_DMM_WEB = 9;
    /**
     * 325 also appears as a login code and as the channel id string "325", so Integer.parseInt of
     * that channel id gives this same int.
     */
    public final static int BIND_TYPE_HUAWEI = 325;

    /**
     * Renaming this folder moves every File.separator path below, but not the channel config file
     * pattern, which has no folder prefix.
     */
    public static final String RSDK_ASSETS_RES_FOLDER = "rsdk";

    /**
     * These two fields, like USER_INFO, APPKEY and FIRST_INSTALL, are not final. Any code can
     * reassign them at run time, every reader sees the latest value, and javac does not inline
     * them.
     */
    public static String PF_TYPE_PC = "pc-sdk";
    public static String PF_TYPE_SY_SDK = "sy-sdk";

    /**
     * File.separator is "/" on Android, so this resolves to "rsdk/lorveren_na_channel_config.json"
     * inside assets.
     */
    public static final String CHANNEL_CONFIG_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "lorveren_na_channel_config.json";
    /**
     * This resolves to "rsdk/lorveren_na_config.ini". File.separator is not a compile-time
     * constant, so this path and its neighbours are computed when the class initialises rather
     * than being inlined.
     */
    public static final String CONFIG_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "lorveren_na_config.ini";
    public static final String DATA_DEFAULT_FILE_NAME = RSDK_ASSETS_RES_FOLDER + File.separator + "lorveren_default_init_data.json";
    /**
     * This is a regular expression, not a path. In Java source \\w becomes \w, so the suffix is
     * zero or more letters, digits or underscores: both "rsdk_channel_config_kr.xml" and
     * "rsdk_channel_config_.xml" fit.
     */
    public static final String SDK_CHANNEL_CONFIG_FILE_REGULAR_EXPRESSION = "rsdk_channel_config_\\w*.xml";
    public static final String REPORT_LEVEL_CONFIG = RSDK_ASSETS_RES_FOLDER + File.separator + "report_level_config.json";

    /**
     * Login codes run 1 to 10 without gaps and then jump to 325. The same way of signing in often
     * has a different number here than in the bind codes, so do not pass one table's code where
     * the other is expected.
     */
    public final static int LOGIN_TYPE_GOOGLE = 1;
    public final static int LOGIN_TYPE_FACEBOOK = 2;
    public final static int LOGIN_TYPE_EMAIL = 3;
    public final static int LOGIN_TYPE_GUEST = 4;
    public final static int LOGIN_TYPE_SILENT = 5;
    public final static int LOGIN_TYPE_CHANNEL = 6;
    public final static int LOGIN_TYPE_ACCOUNT_PWD = 7;
    public final static int LOGIN_TYPE_TWITTER = 8;
    public final static int LOGIN_TYPE_LINE = 9;
    public final static int LOGIN_TYPE_MOBILE = 10;

    public final static int LOGIN_TYPE_HUAWEI = 325;

    /**
     * Pay operation modes are 0, 1 and 2, and only 0 is the product mode. The key name for this
     * value is PARAM_PAY_OPERATION_MODE, which is defined further down.
     */
    public final static int PAY_OPERATION_MODE_PRODUCT = 0;
    public final static int PAY_OPERATION_MODE_TEST = 1;
    public final static int PAY_OPERATION_MODE_TEST_FAILURE = 2;

    /**
     * Role action values are lower-case strings, and the upgrade value is "up_level" rather than
     * the field's own wording. Compare against the constant, not a literal guessed from the name.
     */
    public final static String ACTION_ROLE_ENTER = "enter";
    public final static String ACTION_ROLE_CREATE = "create";
    public final static String ACTION_ROLE_UPGRADE = "up_level";

    /**
     * The value "init_action" is separate from SDK_ACTION, whose value is "action".
     */
    public final static String ACTION_INIT = "init_action";

    /**
     * These four hold the same strings as CONFIG_APP_ID, CONFIG_APP_KEY, CONFIG_CCH_ID and
     * CONFIG_MD_ID, and the last two also match PARAM_CCH_ID and PARAM_MD_ID.
     */
    public final static String GAME_APPKEY = "app_key";
    public final static String GAME_GID = "app_id";
    public final static String GAME_CCH_ID = "cch_id";
    public final static String GAME_MD_ID = "md_id";

    /**
     * USER_INFO has the same string "uinfo" as PARAM_USER_INFO, but because this field is not
     * final it can drift if reassigned.
     */
    public static String USER_INFO = "uinfo";
    public static String APPKEY = "appkey";
    public static String FIRST_INSTALL = "first_install";

    /**
     * Stored data depends only on the string value, so renaming the field is safe for that data
     * while changing the value is not.
     */
    public final static String SDK_VISTIOR = "sdk_boolean_visitor";

    public final static String DATA_PREF = "lorveren_na_pref";
    /**
     * USER_PASSWORD and USER_TOKEN share the strings "pwd" and "token" with PARAM_PWD and
     * PARAM_USER_TOKEN.
     */
    public final static String USER_NAME = "username";
    public final static String USER_PASSWORD = "pwd";
    public final static String USER_TOKEN = "token";
    public final static String USER_VNAME = "uservname";
    public final static String USER_ID = "userid";
    public final static String USER_GAME_ID = "game_id";
    public final static String SDK_FLOAT_SWITCH = "sdk_float_switch";
    public final static String SDK_DEBUG_S = "debug";
    public final static String SDK_SELF_LOGIN = "sdk_self_login";
    public final static String SDK_SPECIAL = "sdk_special";

    /**
     * The deprecated keys stay defined so existing references still compile, and javac warns at
     * each use.
     */
    @Deprecated
    public final static String ERROR_SWITCH = "error_switch";
    @Deprecated
    public final static String ERROR_DELETE = "error_delete";
    @Deprecated
    public final static String ERROR_INIT = "error_init";
    @Deprecated
    public final static String ERROR_LOGIN = "error_login";
    @Deprecated
    public final static String ERROR_PAY = "error_pay";
    @Deprecated
    public final static String ERROR_BIND = "error_bind";
    @Deprecated
    public final static String ERROR_SHARE = "error_share";

    public final static String DATA_INIT = "data_init";
    /**
     * DATA_FIRST_INSTALL and FIRST_INSTALL are different strings, so a value written under one is
     * not found under the other.
     */
    public final static String DATA_FIRST_INSTALL = "lorveren_first_install";

    public final static String SDK_REGION = "sdkregion";

    /**
     * 模块
     */
    public final static String MODULE_CORE = "CORE";
    /**
     * Module names are upper case. Java string comparison is case-sensitive, so "core" does not
     * equal MODULE_CORE.
     */
    public final static String MODULE_USER = "USER";
    public final static String MODULE_PAY = "PAY";
    public final static String MODULE_SHARE = "SHARE";
    public final static String MODULE_PUSH = "PUSH";
    public final static String MODULE_TRACK = "TRACK";
    public final static String MODULE_AD = "AD";
    public final static String MODULE_BBS = "BBS";

    /**
     * Channel ids are numeric strings, so compare them with equals. == tests reference identity,
     * and a string built at run time need not be the interned literal.
     */
    public final static String CCH_ONESTORE = "217";
    public final static String CCH_SAMSUNG = "145";

    public final static String CCH_XIAOMI = "181";
    public final static String CCH_HUAWEI = "325";
    public final static String CCH_OPPO = "253";


    /**
     * DMM QIPA
     */
    public final static String CCH_DMM = "361";
    /**
     * Each CCH_ id here is unique, and each has a matching upper-case CHANNEL_ name further down.
     */
    public final static String CCH_QIPA_KR = "505";
    public final static String CCH_QIPA_YANXING_HK = "541";
    public final static String CCH_QIPA_ZHANGYU_HK = "577";
    public final static String CCH_LEIDIAN = "829";

    /**
     * others
     */
    public final static String OTHERSDK_REYUN_APPKEY = "reyun_appkey";

    // 全渠道推广
    public final static String CHANNEL_APPSFLYER = "APPSFLYER";
    /**
     * Each channel name's value equals its field name, so a name read elsewhere can be matched
     * with equals. A name ending in _GAME is its own value and is not matched by its prefix.
     */
    public final static String CHANNEL_ONESTORE = "ONESTORE";
    public final static String CHANNEL_SAMSUNG = "SAMSUNG";
    public final static String CHANNEL_GOOGLE = "GOOGLE";
    public final static String CHANNEL_FACEBOOK = "FACEBOOK";
    public final static String CHANNEL_IRONSOURCE = "IRONSOURCE";
    public final static String CHANNEL_FIREBASE = "FIREBASE";
    public final static String CHANNEL_DMM = "DMM";
    public final static String CHANNEL_LINE = "LINE";
    public final static String CHANNEL_TWITTER = "TWITTER";
    public final static String CHANNEL_NAVER = "NAVER";
    public final static String CHANNEL_NAVER_GAME = "NAVER_GAME";
    public final static String CHANNEL_XIAOMI = "XIAOMI";
    public final static String CHANNEL_HUAWEI = "HUAWEI";
    public final static String CHANNEL_OPPO = "OPPO";
    public final static String CHANNEL_TIKTOK = "TIKTOK";
    public final static String CHANNEL_LIVEOPS = "LIVEOPS";
    public final static String CHANNEL_QIPA_KR = "QIPA_KR";
    public final static String CHANNEL_QIPA_YANXING_HK = "QIPA_YANXING_HK";
    public final static String CHANNEL_QIPA_ZHANGYU_HK = "QIPA_ZHANGYU_HK";
    public final static String CHANNEL_LEIDIAN = "LEIDIAN";

    // 全渠道支付
    public final static String PARAM_CCH_ID = "cch_id";
    /**
     * These are the same strings as GAME_CCH_ID, GAME_MD_ID, CONFIG_CCH_ID and CONFIG_MD_ID.
     */
    public final static String PARAM_MD_ID = "md_id";

    // QIPA
    // 后台返回的支付码
    public final static String PARAM_CONSUME_CODE = "consume_code";

    /**
     * Config keys mix styles: snake_case here, capitalised words such as "Appflyer_key" and
     * "Debug_Switch", and camelCase such as "autoLogin". A lookup must use the exact spelling.
     */
    public static final String CONFIG_APP_ID = "app_id";
    public static final String CONFIG_APP_KEY = "app_key";
    public static final String CONFIG_CCH_ID = "cch_id";
    public static final String CONFIG_MD_ID = "md_id";
    public static final String CONFIG_COMPANY = "company";

    public static final String CONFIG_ONLY_HUAWEI_LOGIN = "only_huawei_login";

    public static final String CONFIG_SDK_VERSION = "sdk_version";
    public static final String CONFIG_SDK_APPFLYER_KEY = "Appflyer_key";
    public static final String CONFIG_SDK_INIT_URL =  "init_url";

    public static final String CONFIG_SDK_DEBUG_SWITCH =  "Debug_Switch";

    public static final String CONFIG_SDK_AUTO_SHOW_FLOW_BALL =  "autoShowFlowBall";
    public static final String CONFIG_SDK_AUTO_LOGIN = "autoLogin";

    public static final String CONFIG_GAME_QUEUE_UP_ENABLED = "game_queue_up_enabled";

    /**
     * These four keys are camelCase, unlike the snake_case key for the currency limit data just
     * after them.
     */
    public static final String CONFIG_ONLY_THIRD_PAY = "onlyThirdPay";
    public static final String CONFIG_ENABLE_PHONE_BIND = "enablePhoneBind";
    public static final String CONFIG_ENABLE_PHONE_LOGIN = "enablePhoneLogin";
    public static final String CONFIG_ENABLE_AUTO_GUEST_REGISTER = "enableAutoGuestRegister";
    public static final String CONFIG_PAY_CURRENCY_LIMIT_DATA = "pay_currency_limit_data";

    public static final String CONFIG_BIND_REWARD = "bind_reward";

    /**
     * The login-type field name is just "type".
     */
    public static final String PARAM_LOGIN_TYPE = "type";
    //公共字段
    // 游戏正式区
    public final static String PARAM_APP_ID = GAME_GID;
    // 对应游戏正式区游戏的专服ID
    public final static String PARAM_APP_SUBJECT_ID = "app_subject_id";
    // 游戏版本号versionCode
    public final static String PARAM_APP_VER_CODE = "app_vercode";
    // 游戏包版本号versionName
    public final static String PARAM_APP_VER = "app_ver";
    // 设备号IMEI
    public final static String PARAM_IMEI = "imei";
    // mac地址
    public final static String PARAM_MAC = "mac";
    // Android设备id
    public final static String PARAM_ANDROID_ID = "android_id";
    // 请求随机数
    public final static String PARAM_RANDOM = "random";
    // 渠道登录数据
    public final static String PARAM_CCH_LOGIN_DATA = "cch_login_data";
    // 渠道支付数据
    public final static String PARAM_CCH_PAY_DATA = "cch_pay_data";
    // 设备的国家地区编码
    public final static String PARAM_AREA_CODE = "area_code";
    // 设备类型
    public final static String PARAM_DEVICE_TYPE = "device_type";
    // 设备型号
    public final static String PARAM_APP_DEVICE = "app_device";
    // 设备ID
    public final static String PARAM_DEVICE_ID = "device_id";
    // 设备系统语言
    public final static String PARAM_SYS_LANGUAGE = "sys_language";
    /**
     * Request field names are snake_case. PARAM_APP_ID reuses GAME_GID and so is also "app_id".
     */
    public final static String PARAM_PF_TYPE = "pf_type";
    public final static String PARAM_SDK_VER = "sdk_ver";
    public final static String PARAM_BIZ_REGION = "biz_region";

    public final static String PARAM_ID = "id";
    public final static String PARAM_NAME = "name";
    /**
     * The value "openid" has no underscore, unlike most field names here.
     */
    public final static String PARAM_OPEN_ID = "openid";
    // 验证码
    public final static String PARAM_VERIFY_CODE = "vcode";
    /**
     * There are six verification-code purpose values, each lower-case snake_case and each
     * distinct.
     */
    public final static String VCODE_TYPE_REGISTER = "register";
    public final static String VCODE_TYPE_LOGIN = "login";
    public final static String VCODE_TYPE_CHANGE_PWD = "change_pwd";
    public final static String VCODE_TYPE_FORGET_PWD = "forget_pwd";
    public final static String VCODE_TYPE_BIND = "bind";
    public final static String VCODE_TYPE_CHANGE_BIND = "change_bind";
    //用户登入
    // 用户名
    public final static String PARAM_UNAME = "uname";
    // 账号密码
    public final static String PARAM_PWD = "pwd";
    public final static String PARAM_NEW_UNAME = "new_uname";
    //修改密码
    // 旧密码
    public final static String PARAM_OLD_PWD = "old_pwd";
    // 邮箱
    public final static String PARAM_EMAIL = "email";
    // 手机号码
    public final static String PARAM_MOBILE = "mobile";
    // 旧邮箱
    public final static String PARAM_OLD_EMAIL = "old_email";
    // 旧手机号码
    public final static String PARAM_OLD_MOBILE = "old_mobile";
    // 绑定参数
    public final static String PARAM_BIND_V = "bind_v";
    /**
     * The old_ names pair with current ones: old_pwd, old_email, old_mobile, old_bind_v and,
     * below, old_area_code.
     */
    public final static String PARAM_OLD_BIND_V = "old_bind_v";
    //==========================================================================================
    // 绑定类型
    public final static String PARAM_BIND_TYPE = "bind_type";
    //==========================================================================================
    // 用户唯一性标识
    public final static String PARAM_USER_VINFO = "bind_vinfo";
    public final static String PARAM_FIRST_NAME = "first_name";
    public final static String PARAM_MIDDLE_NAME = "middle_name";
    public final static String PARAM_LAST_NAME = "last_name";
    // 用户信息
    public final static String PARAM_USER_INFO = "uinfo";
    // 用户id
    public final static String PARAM_USER_ID = "uid";
    /**
     * The value "freeze_type" is not shared with any other constant.
     */
    public final static String PARAM_FREEZE_TYPE = "freeze_type";
    // 货币
    public final static String PARAM_CURRENCY = "currency";

    public final static String PARAM_OLD_AREA_CODE = "old_area_code";
    /**
     * PARAM_USER_TOKEN and USER_TOKEN are both "token", while "id_token" and "access_token" are
     * separate keys.
     */
    public final static String PARAM_USER_TOKEN = "token";
    public final static String PARAM_ID_TOKEN = "id_token";

    public final static String PARAM_OAUTH_TOKEN = "oauth_token";
    public final static String PARAM_OAUTH_TOKEN_SECRET = "oauth_token_secret";

    public final static String PARAM_ACCESS_TOKEN = "access_token";
    public final static String PARAM_AD_ID = "ad_id";

    /**
     * Both captcha field names use the "capt_" prefix and must match exactly.
     */
    public final static String PARAM_CAPTCHA_TYPE = "capt_type";
    public final static String PARAM_CAPTCHA_TOKEN = "capt_token";

    /**
     * "code" is a different key from PARAM_VERIFY_CODE ("vcode") and PARAM_CONSUME_CODE.
     */
    public final static String PARAM_CODE = "code";
    public final static String PARAM_QRCODE_TOKEN = "qr_code_token";

    public final static String PARAM_PLAYER_ID = "player_id";

    // QIPA PLATFORM
    public final static String PARAM_URL = "url";
    public final static String PARAM_RECEIPT_DATA = "receipt_data";
    public final static String PARAM_RECEIPT_SIGN = "receipt_sign";

    /**
     * The device_ strings here differ from the PARAM_ device fields; for example, "device_model"
     * is not "app_device".
     */
    public final static String SDK_DEVICE_BRAND = "device_brand";
    public final static String SDK_DEVICE_MODEL = "device_model";
    public final static String SDK_DEVICE_IMEI = "device_imei";
    public final static String SDK_DEVICE_MAC = "device_mac";
    public final static String SDK_RUN_ID = "run_id";

    //======================跟游戏获取的数据=================================

    //区服参数
    // 区ID
    public final static String PARAM_SERVER_ID = "server_id";
    // 区名字
    public final static String PARAM_SERVER_NAME = "server_name";

    //角色参数
    //角色ID
    public final static String PARAM_ROLE_ID = "role_id";
    //角色名
    public final static String PARAM_ROLE_NAME = "role_name";
    //角色等级
    public final static String PARAM_ROLE_LEVEL = "role_level";
    public final static String PARAM_PRODUCT_NAME = "product_name";

    /**
     * "app_subject" is a different key from PARAM_APP_SUBJECT_ID's "app_subject_id".
     */
    public final static String PARAM_ORDER_SUBJECT = "app_subject";
    public final static String PARAM_ORDER_EXTENDS = "app_ext";

    /**
     * The caller's order number is "app_order_no", while PARAM_R_ORDER_NO is "r_order_no".
     */
    public final static String PARAM_CP_ORDER_ID = "app_order_no";
    // 支付金额
    public final static String PARAM_ORDER_AMOUNT = "order_amt";
    public final static String PARAM_PRODUCT_ID = "product_id";
    public final static String PARAM_QUOTA_TYPE = "quota_type";

    /**
     * Role info fields use camelCase, so "serverId" here and PARAM_SERVER_ID's "server_id" are
     * different keys.
     */
    public final static String ROLEINFO_SERVER_ID = "serverId";
    public final static String ROLEINFO_SERVER_NAME = "serverName";
    public final static String ROLEINFO_ROLE_ID = "roleId";
    public final static String ROLEINFO_ROLE_NAME = "roleName";
    public final static String ROLEINFO_ROLE_LEVEL = "roleLevel";
    public final static String ROLEINFO_PARTYNAME = "partyName";
    public final static String ROLEINFO_VIP = "vip";
    public final static String ROLEINFO_BALANCE = "balance";
    /**
     * "createtime" is all lower case, unlike its camelCase neighbours.
     */
    public final static String ROLEINFO_CREATETIME = "createtime";
    public final static String ROLEINFO_EXTRA = "extra";
    public final static String ROLEINFO_ACCOUNT_PAY = "accountPay";
    public final static String ROLEINFO_ROLE_PAY = "rolePay";
    public final static String ROLEINFO_PAY_CURRENCY = "payCurrency";


    //Raw字段
    // 设备系统版本号
    public final static String SDK_OS_VER = "os_ver";
    // 设备系统
    public final static String SDK_OS = "os";
    public final static String SDK_WPI = "wpi";
    public final static String SDK_HPI = "hpi";
    // sdk安全字段
    public final static String PARAM_SIGN = "sign";
    public final static String SDK_NET = "net";
    public final static String SDK_DEV = "dev";
    public final static String SDK_PACKAGE_NAME = "package_name";
    public final static String SDK_ERROR_MSG = "error_msg";
    public final static String SDK_INIT_FIRSTTIME = "sdk_init_firsttime";
    public final static String SDK_CACHED_INIT_DATA = "sdk_cached_init_data";
    /**
     * "sdkversion", "sdk_ver", "version" and "sdk_version" are four separate strings held by four
     * different constants.
     */
    public final static String SDK_VER = "sdkversion";
    public final static String SDK_ID = "sdk_id";

    /**
     * "action" is a field name, separate from the role action values and "init_action".
     */
    public final static String SDK_ACTION = "action";
    //扩展字段
    public final static String PARAM_EXTRA_PARAMS = "extra_params";
    public final static String PARAM_TIME_ZONE = "time_zone";

    // 时间戳
    public final static String PARAM_TIME_STAMP = "tm";

    public final static String PARAM_STATE = "state";

    public final static String PARAM_DISPLAY_NAME = "display_name";

    // 支付接口使用的相关字段
    // 请求客户端密文数据
    public final static String PARAM_EN_DATA = "encrypted_data";
    // 用户游戏交易支付标识
    public final static String PARAM_SCENE_TYPE = "scene_type";


    /**
     * None of these four values is shared with any other constant in this class.
     */
    public static final String PARAM_B_TYPE = "btype";
    public static final String PARAM_L_TYPE = "ltype";
    public static final String PARAM_NONCE = "nonce";
    public static final String PARAM_LINK_URI = "link_uri";
    // 版本号
    public static final String PARAM_VERSION = "version";

    // 交易返回字段
    // SDK订单编号
    public static final String PARAM_R_ORDER_NO = "r_order_no";

    /**
     * 支付模式
     */
    public static final String PARAM_PAY_OPERATION_MODE = "pay_operation_mode";

    /**
     * 角色信息
     */
    public static final String SDK_ROLE_INFO = "role_info";

}
