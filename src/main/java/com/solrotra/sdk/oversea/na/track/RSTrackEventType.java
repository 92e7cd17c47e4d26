/*
 * Defines tracking event names as compile-time String constants for login, registration, account
 * binding, password and phone changes, payment-region selection, slider checks and QR-code
 * scanning. The values mostly follow one pattern: show_ for a screen being displayed, click_ for a
 * tap on a control, and a _success suffix for a finished operation. The class has no state or
 * methods, and callers only read these fields. Because each field is a static final String set
 * from a literal, Java inlines the value into every class that references it, so those callers
 * must be recompiled before a changed value takes effect.
 */
package com.solrotra.sdk.oversea.na.track;

/**
 * The constant name does not always match its value, for example CLICK_PHONE_NUMBER_SEND_CODE
 * holds click_phonenumber_send, so any code that compares event strings must use the values, not
 * the names.
 */
public class RSTrackEventType {
  // 支付路径名
  public static final String PURCHASE = "rs_purchase";


  // 初始化
  public static final String INIT = "init";
  // 初始化成功
  public static final String INIT_SUCCESS = "init_success";
  // 登录
  public static final String LOGIN = "login";

  /**
   * show_loginhome_index belongs to the general login home screen, while the _jp_ names that
   * follow cover a separate login screen and the buttons on it (account, huawei, tt, line and gg),
   * each with its own value.
   */
  public static final String SHOW_LOGIN_HOME_INDEX = "show_loginhome_index";
  public static final String SHOW_LOGIN_JP_INDEX = "show_login_jp_index";
  public static final String CLICK_LOGIN_JP_ACCOUNT = "click_login_jp_account";
  public static final String CLICK_LOGIN_JP_HUAWEI = "click_login_jp_huawei";
  public static final String CLICK_LOGIN_JP_TT = "click_login_jp_tt";
  public static final String CLICK_LOGIN_JP_ACCOUNT_LINE = "click_login_jp_account_line";
  public static final String CLICK_LOGIN_JP_ACCOUNT_GG = "click_login_jp_account_gg";
  // 谷歌登录
  public static final String GP_LOGIN = "gp_login";
  // 谷歌登录成功
  public static final String GP_LOGIN_SUCCESS = "gp_login_success";
  // 邮箱登录
  public static final String EMAIL_LOGIN = "email_login";
  /**
   * Together with SL_LOGIN_SUCCESS, this follows the same pairing as the Google and Facebook
   * names: the bare value is the attempt and the _success value is the completed login.
   */
  public static final String SL_LOGIN = "sl_login";
  public static final String SL_LOGIN_SUCCESS = "sl_login_success";
  // 邮箱登录成功
  @Deprecated
  public static final String EMAIL_LOGIN_SUCCESS = "email_login_success";
  /**
   * The attempt and success pair for vs login, kept apart from switch_vs_login_success further
   * down, which is a different string and so a different event.
   */
  public static final String VS_LOGIN = "vs_login";
  public static final String VS_LOGIN_SUCCESS = "vs_login_success";
  // 账户注册成功
  public static final String REGISTER_ACCOUNT_SUCCESS = "register_account_success";
  // facebook登录事件 log
  public static final String FB_LOGIN = "fb_login";
  // facebook登录成功 log
  public static final String FB_LOGIN_SUCCESS = "fb_login_success";
  // Twitter登录 log
  public static final String TWITTER_LOGIN = "twitter_login";
  // Twitter登录成功 log
  public static final String TWITTER_LOGIN_SUCCESS = "twitter_login_success";
  // line登录 log
  public static final String LINE_LOGIN = "line_login";
  // line登录成功 log
  public static final String LINE_LOGIN_SUCCESS = "line_login_success";
  // 谷歌账户绑定
  public static final String GP_BIND_SUCCESS = "gp_bind_success";
  // 谷歌账户解绑
  public static final String GP_UNBIND_SUCCESS = "gp_unbind_success";
  // facebook账户绑定
  public static final String FB_BIND_SUCCESS = "fb_bind_success";
  // facebook账户解绑
  public static final String FB_UNBIND_SUCCESS = "fb_unbind_success";
  // Twitter账户绑定
  public static final String TWITTER_BIND_SUCCESS = "twitter_bind_success";
  // Twitter账户解绑
  public static final String TWITTER_UNBIND_SUCCESS = "twitter_unbind_success";
  // line账户绑定
  public static final String LINE_BIND_SUCCESS = "line_bind_success";
  // line账户解绑
  public static final String LINE_UNBIND_SUCCESS = "line_unbind_success";
  // 华为登录
  public static final String HUAWEI_LOGIN = "huawei_login";
  // 华为绑定成功
  public static final String HUAWEI_BIND_SUCCESS = "huawei_bind_success";
  // 华为解绑成功
  public static final String HUAWEI_UNBIND_SUCCESS = "huawei_unbind_success";
  // 切换账户登录
  public static final String SWITCH_VS_LOGIN_SUCCESS = "switch_vs_login_success";

  /**
   * The attempt event for the forgot-password flow, which has two success values:
   * forget_password_success here and forget_pwd_success further down. They are distinct strings,
   * not aliases.
   */
  public static final String FORGET_PWD = "forget_pwd";

  public static final String FORGET_PASSWORD_SUCCESS = "forget_password_success";

  // 账户管理 Start
  public static final String CLICK_EMAIL_SEND = "click_email_send";
  /**
   * The click_phonenumber_ group below covers the controls on the phone-number screen: send, area
   * code, password, agreement, login and return.
   */
  public static final String CLICK_EMAIL_PASSWORD = "click_email_password";
  public static final String CLICK_FORGETPASSWORD_AREACODE = "click_forgetpassword_areacode";
  public static final String CLICK_FORGETPASSWORD_SEND = "click_forgetpassword_send";
  public static final String CLICK_FORGETPASSWORD_LOGIN = "click_forgetpassword_login";
  public static final String CLICK_PHONE_NUMBER_SEND_CODE = "click_phonenumber_send";
  public static final String CLICK_PHONE_NUMBER_AREACODE = "click_phonenumber_areacode";
  public static final String CLICK_PHONE_NUMBER_PASSWORD = "click_phonenumber_password";
  public static final String CLICK_PHONE_NUMBER_AGREEMENT = "click_phonenumber_agreement";
  public static final String CLICK_PHONE_NUMBER_LOGIN = "click_phonenumber_login";
  public static final String CLICK_PHONE_NUMBER_RETURN = "click_phonenumber_return";
  /**
   * The value says verification while the name says VCODE_LOGIN, so it is the value
   * click_phonepassword_verification that identifies this tap.
   */
  public static final String CLICK_PHONE_PWD_VCODE_LOGIN = "click_phonepassword_verification";
  public static final String CLICK_PHONE_PWD_FORGET_PWD = "click_phonepassword_forget";
  public static final String CLICK_PHONE_PWD_AREACODE = "click_phonepassword_areacode";
  public static final String CLICK_PHONE_PWD_LOGIN = "click_phonepassword_login";
  public static final String CLICK_PHONE_PWD_RETURN = "click_phonepassword_return";
  /**
   * The click_loginhome_ values cover taps on the login home screen, a different screen from the
   * phone-number and phone-password screens above.
   */
  public static final String CLICK_LOGINHOME_PHONE = "click_loginhome_phone";
  public static final String CLICK_LOGINHOME_AGREEMENT = "click_loginhome_agreement";
  /**
   * The yes and no taps on the general agreement screen. The click_register_agreement_index_ pair
   * below is a separate pair of strings for the registration agreement screen.
   */
  public static final String CLICK_AGREEMENT_INDEX_YES = "click_agreement_index_yes";
  public static final String CLICK_AGREEMENT_INDEX_NO = "click_agreement_index_no";
  public static final String CLICK_REGISTER_AGREEMENT_INDEX_YES = "click_register_agreement_index_yes";
  public static final String CLICK_REGISTER_AGREEMENT_INDEX_NO = "click_register_agreement_index_no";
  public static final String CLICK_EMAIL_REGISTER_AGREEMENT = "click_email_register_agreement";
  public static final String CLICK_EMAIL_REGISTER_SEND = "click_email_register_send";

  /**
   * The show_ screen events start here. Each one marks a screen being displayed, and the click_
   * events for taps on that screen are listed near it.
   */
  public static final String SHOW_AGREEMENT_INDEX = "show_agreement_index";
  public static final String SHOW_EMAIL_REGISTER_INDEX = "show_email_register_index";
  public static final String CLICK_EMAIL_REGISTER = "click_email_register";
  /**
   * The top-up screen in the sdkregion flow. Its companion payment-selection events are
   * show_select_payment_sdkregion_index and the googlepay, topup and close clicks.
   */
  public static final String SHOW_TOPUP_SDKREGION_INDEX = "show_topup_sdkregion_index";
  public static final String SHOW_BIND_INDEX = "show_bind_index";
  public static final String CLICK_BIND_INDEX_LINE = "click_bind_index_line";
  public static final String CLICK_BIND_INDEX_HUAWEI = "click_bind_index_huawei";
  public static final String CLICK_BIND_INDEX_TT = "click_bind_index_tt";
  public static final String CLICK_BIND_INDEX_GG = "click_bind_index_gg";
  public static final String CLICK_BIND_INDEX_CLOSE = "click_bind_index_close";
  /**
   * The close tap on the payment-region selection screen, whose show and choice events appear
   * further down.
   */
  public static final String CLICK_SELECT_PAYMENT_SDKREGION_CLOSE = "click_select_payment_sdkregion_close";
  public static final String CLICK_CHANGE_PHONE_AREACODE = "click_changephone_areacode";
  public static final String REGISTER_EMAIL_SUCCESS = "register_email_success";
  /**
   * A registration through Huawei from the login home screen. login_loginhome_huawei_success below
   * is the matching value for an existing account logging in.
   */
  public static final String REGISTER_LOGIN_HUAWEI_SUCCESS = "register_loginhome_huawei_success";
  public static final String CLICK_EMAILSEND_LOGIN = "click_emailsend_login";
  public static final String CLICK_EMAILSEND_SEND = "click_emailsend_send";
  public static final String EMAILSEND_LOGIN_SUCCESS = "emailsend_login_success";
  public static final String CLICK_LOGIN_ACCOUNT_LOGIN = "click_login_account_login";
  public static final String CLICK_LOGIN_ACCOUNT_SAVE = "click_login_account_save";
  public static final String CLICK_LOGIN_ACCOUNT_REGISTER = "click_login_account_register";
  public static final String CLICK_EMAILPASSWORD_LOGIN = "click_emailpassword_login";
  /**
   * This is not the same as HUAWEI_LOGIN: the value login_loginhome_huawei_success carries the
   * loginhome part, while huawei_login does not.
   */
  public static final String LOGIN_HUAWEI_SUCCESS = "login_loginhome_huawei_success";
  /**
   * The name is spelled PHONEUMBER, but the value is login_phonenumber_success.
   */
  public static final String LOGIN_PHONEUMBER_SUCCESS = "login_phonenumber_success";
  public static final String FORGET_PWD_SUCCESS = "forget_pwd_success";
  public static final String REGISTER_LOGIN_FACEBOOK_SUCCESS = "register_loginhome_facebook_success";
  public static final String REGISTER_LOGIN_GOOGLE_SUCCESS = "register_loginhome_google_success";
  public static final String REGISTER_PHONEUMBER_SUCCESS = "register_phonenumber_success";
  public static final String LOGIN_PHONE_PWD_SUCCESS = "login_phonepassword_success";
  public static final String SHOW_FORGETPASSWORD_INDEX = "show_forgetpassword_index";
  public static final String SHOW_PHONE_NUMBER_INDEX = "show_phonenumber_index";
  public static final String SHOW_PHONEUMBER_PASSWORD_INDEX = "show_phonepassword_index";
  /**
   * This screen offers the googlepay and topup choices defined in the next two lines.
   */
  public static final String SHOW_SELECT_PAYMENT_SDKREGION_INDEX = "show_select_payment_sdkregion_index";
  public static final String CLICK_SELECT_PAYMENT_SDKREGION_GOOGLEPAY = "click_select_payment_sdkregion_googlepay";
  public static final String CLICK_SELECT_PAYMENT_SDKREGION_TOPUP = "click_select_payment_sdkregion_topup";
  public static final String CLICK_FORGETPASSWORD_SET_SUBMIT = "click_forgetpassword_set_submit";
  public static final String SHOW_FORGETPASSWORD_SET_INDEX = "show_forgetpassword_set_index";
  /**
   * The slider check has a tap that opens it (click_hk_slider), a show event for its screen, and
   * then close, success, refresh, fail and return outcomes.
   */
  public static final String CLICK_HK_SLIDER = "click_hk_slider";
  public static final String SHOW_SLIDER_HK_INDEX = "show_slider_hk_index";
  public static final String CLICK_SLIDER_HK_CLOSE = "click_slider_hk_close";
  public static final String SHOW_REGISTER_AGREEMENT_INDEX = "show_register_agreement_index";
  public static final String SHOW_CHANGE_PHONE_INDEX = "show_changephone_index";
  public static final String CLICK_CHANGE_PHONE_SEND_VCODE = "click_changephone_send";
  public static final String CLICK_CHANGE_PHONE_BIND = "click_changephone_bind";
  /**
   * Binding a phone for the first time and changing an already bound phone report different
   * strings: bind_phone_success here and bind_changephone_success next.
   */
  public static final String BIND_PHONE_SUCCESS = "bind_phone_success";
  public static final String BIND_CHANGE_PHONE_SUCCESS = "bind_changephone_success";
  public static final String SHOW_BIND_INDEX_NO = "show_bind_index_no";  // 登录完成的二次绑定界面
  /**
   * The yes variant of the bind screen, paired with show_bind_index_no above.
   */
  public static final String SHOW_BIND_INDEX_YES = "show_bind_index_yes";
  public static final String CLICK_BIND_INDEX_ACCOUNT = "click_bind_index_account";
  public static final String CLICK_BIND_INDEX_ACCOUNT_BIND = "click_bind_index_account_bind";
  public static final String CLICK_BIND_PHONE_BIND = "click_bindphone_bind";
  /**
   * The success event that follows the click_bind_index_account_bind tap.
   */
  public static final String BIND_INDEX_ACCOUNT_BIND_SUCCESS = "bind_index_account_bind_success";
  public static final String CLICK_SLIDER_HK_SUCCESS = "click_slider_hk_success";
  public static final String CLICK_SLIDER_HK_REFRESH = "click_slider_hk_refresh";
  public static final String CLICK_SLIDER_HK_FAIL = "click_slider_hk_fail";
  public static final String CLICK_SLIDER_HK_RETURN = "click_slider_hk_return";
  /**
   * The bindphone screen, its area-code and send taps, and click_bindphone_bind above make up the
   * phone-binding flow.
   */
  public static final String SHOW_BIND_PHONE_INDEX = "show_bindphone_index";
  public static final String CLICK_BIND_PHONE_AREACODE = "click_bindphone_areacode";
  public static final String CLICK_BIND_PHONE_SEND_VCODE = "click_bindphone_send";
  /**
   * As with the phone pair above, binding an email and changing an already bound email have
   * separate success strings.
   */
  public static final String EMAIL_BIND_SUCCESS = "email_bind_success";
  public static final String EMAIL_CHANGE_BIND_SUCCESS = "email_change_bind_success";
  /**
   * The name says MANAGER, but the value is show_account_index.
   */
  public static final String SHOW_ACCOUNT_MANAGER = "show_account_index";
  public static final String CLICK_ACCOUNT_PHONE = "click_account_phone";
  public static final String CLICK_ACCOUNT_CHANGE_PHONE = "click_account_changephone";
  /**
   * The account-manage taps on the bind screen, which split into password (pass) and email
   * branches. Their results are account_manage_pass_success and account_manage_email_send.
   */
  public static final String CLICK_BIND_INDEX_ACCOUNT_MANAGE =  "click_bind_index_account_manage";
  public static final String CLICK_BIND_INDEX_ACCOUNT_MANAGE_PASS =  "click_bind_index_account_manage_pass";
  public static final String CLICK_BIND_INDEX_ACCOUNT_MANAGE_EMAIL =  "click_bind_index_account_manage_email";
  /**
   * The name says WAY, but the value uses changepasswordver. From this screen the user picks phone
   * or email verification.
   */
  public static final String SHOW_CHANGEPASSWORD_WAY_INDEX = "show_changepasswordver_index";
  public static final String CLICK_CHANGEPASSWORD_BY_PHONE = "click_changepasswordver_phone";
  public static final String CLICK_CHANGEPASSWORD_BY_EMAIL = "click_changepasswordver_email";
  /**
   * The phone-verification branch of changing a password. Its show, send and next events are
   * listed out of order, and click_changepasswordver_phone_next appears further down.
   */
  public static final String SHOW_CHANGEPASSWORD_VERIFY_PHONE_INDEX = "show_changepasswordver_phone_index";
  public static final String CLICK_CHANGEPASSWORD_VERIFY_PHONE_SEND = "click_changepasswordver_phone_send";
  /**
   * The verification step for changing the bound phone, with a show event, then send and next
   * taps.
   */
  public static final String SHOW_CHANGEPHONE_VERIFY_INDEX = "show_changephonever_index";
  public static final String CLICK_CHANGEPHONE_VERIFY_NEXT = "click_changephonever_next";
  /**
   * The change-password form itself. Its submit tap and the submit_changepassword_success event
   * follow.
   */
  public static final String SHOW_CHANGEPASSWORD_INDEX = "show_changepassword_index";
  public static final String CLICK_CHANGEPHONE_VERIFY_SEND = "click_changephonever_send";
  public static final String CLICK_CHANGEPASSWORD_SUBMIT = "click_changepassword_submit";
  public static final String SUBMIT_CHANGEPASSWORD_SUCCESS = "submit_changepassword_success";
  public static final String ACCOUNT_MANAGE_PASS_SUCCESS =  "account_manage_pass_success";
  public static final String ACCOUNT_MANAGE_EMAIL_SEND =  "account_manage_email_send";
  /**
   * The set-password flow, which mirrors the change-password flow: a verification screen with send
   * and next taps, then a form with a submit tap and a success event.
   */
  public static final String SHOW_SETPASSWORD_VERIFY_INDEX = "show_setpasswordver_index";
  public static final String CLICK_SETPASSWORD_VERIFY_NEXT = "click_setpasswordver_next";
  public static final String SHOW_SETPASSWORD_INDEX = "show_setpassword_index";
  public static final String CLICK_SETPASSWORD_VERIFY_SEND = "click_setpasswordver_send";
  public static final String CLICK_CHANGEPASSWORD_VERIFY_PHONE_NEXT = "click_changepasswordver_phone_next";
  public static final String CLICK_SETPASSWORD_SUBMIT = "click_setpassword_submit";
  public static final String SUBMIT_SETPASSWORD_SUCCESS =  "submit_setpassword_success";
  // 账户管理 End
  public static final String ACCOUNT_LOGIN_SUCCESS = "account_login_success";

  // Oversea SDK
  public static final String SDK_NODE_SHOW_SCAN_QRCODE_INDEX = "show_scan_qrcode_index_oversea";
  /**
   * The values in this group all end in _oversea, which sets them apart from any similar screen
   * names without that suffix.
   */
  public static final String SDK_NODE_SHOW_SCAN_QRCODE_LOGIN_INDEX = "show_scan_qrcode_login_index_oversea";
  public static final String SDK_NODE_SHOW_SCAN_QRCODE_LOGIN_YES = "show_scan_qrcode_login_yes_oversea";
  public static final String SDK_NODE_SHOW_SCAN_QRCODE_LOGIN_NO = "show_scan_qrcode_login_no_oversea";
  /**
   * The name says PERMISSION, but the value uses privilege.
   */
  public static final String SDK_NODE_SHOW_SCAN_PERMISSION_INDEX = "show_scan_privilege_index_oversea";
  public static final String SDK_NODE_SHOW_ACCOUNT_SECURITY_PC_CONTROL_INDEX = "show_account_security_pc_control_index_oversea";
  public static final String SDK_NODE_CLICK_ACCOUNT_SECURITY_PC_CONTROL = "click_account_security_pc_control_oversea";
  /**
   * Although the name contains CLICK, the value begins with show_, so this string is the event for
   * the confirmation screen being displayed.
   */
  public static final String SDK_NODE_CLICK_ACCOUNT_SECURITY_PC_CONTROL_SURE_INDEX = "show_account_security_pc_control_sure_index_oversea";
  /**
   * The yes and no taps on the pc-control confirmation screen.
   */
  public static final String SDK_NODE_CLICK_ACCOUNT_SECURITY_PC_CONTROL_SURE_INDEX_YES = "click_account_security_pc_control_sure_index_yes_oversea";
  public static final String SDK_NODE_CLICK_ACCOUNT_SECURITY_PC_CONTROL_SURE_INDEX_NO = "click_account_security_pc_control_sure_index_no_oversea";

  /**
   * The only constructor is private, so the class cannot be instantiated or subclassed from
   * outside and serves purely as a holder for the constants.
   */
  private RSTrackEventType() {
  }
}
