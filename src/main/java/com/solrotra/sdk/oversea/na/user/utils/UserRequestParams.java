/*
 * Assembles the string maps sent as request parameters by the SDK's user-account calls: login,
 * registration, binding and unbinding, password changes, verification codes, nickname, state and
 * freeze. Many builders start from the cached account's uinfo JSON, or a new JSONObject when no
 * account is cached. They add the fields for the operation and store the JSON text, passed through
 * SDKUtils.encodeSpecial, under "uinfo" next to a token. Many also add device brand and model, an
 * ad id from the "rs_sdk_config" preferences when one is stored, and pf_type and biz_region from
 * the SDK constants and core. The methods are static and independent, so no call order is needed.
 * A JSON failure makes some of them return null, while others log it and return the map anyway.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and no fields, so nothing is kept between calls. Each call allocates
 * a fresh HashMap, and the caller owns the returned map. The only state read is the cached account
 * from LorverenSdkUser, the "rs_sdk_config" preferences and settings held by LorverenSdkCore.
 */
public class UserRequestParams {

  /**
   * 构造基础参数
   *
   * @param params 额外参数
   */
  public static HashMap<String, String> buildBaseParams(Context context, String token, Map<String, String> params) {
    // Builds the device-and-token base used by requests that need no uinfo. The token may be null:
    // HashMap accepts null values, so a null token is stored as an entry with a null value rather
    // than omitted.
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    mParams.put("android_id", DeviceUtils.getAndroidID(context));
    mParams.put("token", token);
    // 添加其余参数
    if (params != null && !params.isEmpty()) {
      // The caller's extras are merged after the device fields and token, so an extra with the
      // same key, such as a second "token", replaces the value set above. Keys written after this
      // merge (ad_id when stored, pf_type, biz_region) cannot be overridden this way.
      mParams.putAll(params);
    }

    // 是否存在广告ID
    SPHelper preferencesHelper = new SPHelper(context, "rs_sdk_config");
    // The ad id defaults to an empty string. It is added only when non-empty, so with no stored id
    // the key is absent rather than blank. A stored non-empty id replaces any "ad_id" that came in
    // through params.
    String adId = preferencesHelper.getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }
    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    // biz_region is read from the core singleton at call time, so a later region change affects
    // only maps built after it, not this one.
    return mParams;
  }

  /**
   * 构造账号参数
   *
   * @param params 额外参数
   */
  public static HashMap<String, String> buildAccountParams(Context context, String token, Map<String, String> params) {
    // Same layout and merge order as buildBaseParams, plus a "uinfo" entry. Here uinfo is the
    // account's getUinfo() string stored as is, not passed through SDKUtils.encodeSpecial as in
    // the JSON-based builders. With no cached account it is sent as an empty string rather than
    // left out.
    HashMap<String, String> mParams = new HashMap<String, String>();
    // 获取账号信息
    AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
    if (mAccountInfo == null) {
      mParams.put("uinfo", "");
    } else {
      mParams.put("uinfo", mAccountInfo.getUinfo());
    }
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    mParams.put("token", token);
    mParams.put("android_id", DeviceUtils.getAndroidID(context));
    // 添加其余参数
    if (params != null && !params.isEmpty()) {
      mParams.putAll(params);
    }
    // 是否存在广告ID
    SPHelper preferencesHelper = new SPHelper(context, "rs_sdk_config");
    String adId = preferencesHelper.getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }

    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    return mParams;
  }

  /**
   * 解除绑定
   */
  public static HashMap<String, String> buildUnbindParams(Bundle args, String token, int btype) {
    // The uinfo entry is added only when an account is cached; without one the map holds token,
    // btype, pf_type and biz_region but no uinfo. A JSONException while filling the JSON makes the
    // method return null instead of a partial map.
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    try {
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      if (mAccountInfo != null) {
        JSONObject mUinfo = mAccountInfo.getUinfoJSONObject();
        // A missing "bind_v" key in args gives null from Bundle.getString, and JSONObject.put with
        // a null value removes the key instead of storing it. So the cached uinfo's own bind_v, if
        // any, is dropped rather than kept.
        mUinfo.put("bind_v", args.getString("bind_v"));
        mUinfo.put("bind_type", btype);
        LogUtils.d("make unbind api param. unifo -> " + mUinfo.toString());
        mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      }
      // btype carries the name form of the bind type from UserApiUtils, while uinfo carries the
      // same value as a number under bind_type.
      mParams.put("btype", UserApiUtils.getLoginBindTypeName(btype));

      //平台类型
      mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
      //业务大区
      mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make unbind api param. exception -> " + e.toString());
      return null;
    }
    return mParams;
  }

  /**
   * Builds uinfo from scratch with the new password, the email and the email bind type, so no
   * field of a cached account goes into it. The map holds only uinfo and token, with no device,
   * pf_type or biz_region entries.
   */
  public static HashMap<String, String> buildResetPwdParams(String email, String newPwd, String token) {
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      //获取account info
      LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = new JSONObject();
      mUinfo.put("pwd", newPwd);
      mUinfo.put("bind_v", email);
      mUinfo.put("bind_type", SDKConstants.BIND_TYPE_EMAIL);
      LogUtils.d("make reset pwd param.");
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("token", token);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make reset pwd param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造手机号忘记密码时的参数：uinfo 重新构造，不带缓存账号的信息
   */
  public static HashMap<String, String> buildResetMobilePwdParams(String phone, String newPwd,
      String token) {
    // Phone-number counterpart of buildResetPwdParams with a freshly built uinfo. It also adds a
    // nonce from SDKUtils.getNonce(12) and a fixed version "1.0" at the top level.
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      JSONObject mUinfo = new JSONObject();
      mUinfo.put("pwd", newPwd);
      mUinfo.put("bind_v", phone);
      mUinfo.put("bind_type", SDKConstants.BIND_TYPE_MOBILE);
      LogUtils.d("make reset mobile pwd param.");
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("nonce", SDKUtils.getNonce(12));
      mParams.put("version", "1.0");
      mParams.put("token", token);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make reset mobile pwd param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造发送邮箱验证码接口的参数
   */
  public static HashMap<String, String> buildSendEmailParams(String email, String token, String registerType) {
    // Starts from the cached account's uinfo when there is one, so that account's fields travel
    // with the request. A null or empty email skips the put, which leaves any bind_v already in
    // the cached uinfo unchanged and sent as is.
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      //获取account info
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      if (!TextUtils.isEmpty(email)) {
        mUinfo.put("bind_v", email);
      }
      LogUtils.d("make send email api param. uinfo -> " + mUinfo.toString());
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      //验证码类型
      mParams.put("type", registerType);
      mParams.put("token", token);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make send email api param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 登录
   *
   * @param args 登录方式返回的数据
   * @param bindType 登录类型
   * @param params 额外参数
   */
  public static HashMap<String, String> buildLoginParams(Context context, Bundle args,
      String token, int bindType, Map<String, String> params) {
    // Builds the login request for every supported bind type: per-type credentials from args go
    // into uinfo, then device, extra, ad id, pf_type and biz_region entries are added. A
    // JSONException returns null.
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      // Unlike the other builders, the cached uinfo is reused only when its string form is
      // non-empty. An account whose getUinfo() is empty starts from a new JSONObject instead of
      // calling getUinfoJSONObject.
      if (mAccountInfo != null && !TextUtils.isEmpty(mAccountInfo.getUinfo())) {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      } else {
        mUinfo = new JSONObject();
      }
      // For this bind type "id_token" wins over "player_id". A Bundle holding both sends the id
      // token as bind_v; one holding only player_id sends that.
      if (bindType == SDKConstants.BIND_TYPE_GP) {
        if (args.containsKey("id_token")) {
          mUinfo.put("bind_v", args.getString("id_token"));
        } else {
          mUinfo.put("bind_v", args.getString("player_id"));
        }
      } else if (bindType == SDKConstants.BIND_TYPE_FB) {
        mUinfo.put("bind_v", args.getString("access_token"));
      } else if (bindType == SDKConstants.BIND_TYPE_EMAIL) {
        // Email login takes the verification-code path when args has "code", otherwise the
        // password path when it has "pwd". With neither key, no bind_v, vcode or pwd comes from
        // args, and uinfo keeps whatever the cached copy held.
        if (args.containsKey("code")) {
          mUinfo.put("bind_v", args.getString("email"));
          mUinfo.put("vcode", args.getString("code"));
        } else if (args.containsKey("pwd")) {
          mUinfo.put("bind_v", args.getString("email"));
          mUinfo.put("pwd", args.getString("pwd"));
        }
      } else if (bindType == SDKConstants.BIND_TYPE_TWITTER) {
        // This type sends the OAuth token pair instead of bind_v, so a bind_v already in the
        // cached uinfo is left in place.
        mUinfo.put("oauth_token", args.getString("oauth_token"));
        mUinfo.put("oauth_token_secret", args.getString("oauth_token_secret"));
      } else if (bindType == SDKConstants.BIND_TYPE_LINE) {
        mUinfo.put("bind_v", args.getString("access_token"));
      } else if (bindType == SDKConstants.BIND_TYPE_HUAWEI) {
        mUinfo.put("bind_v", args.getString("id_token"));
      } else if (bindType == SDKConstants.BIND_TYPE_MOBILE) {
        // The mobile code path looks for the key "vcode", whereas the email branch looks for
        // "code". A Bundle built with the other key falls through to the "pwd" check.
        if (args.containsKey("vcode")) {
          mUinfo.put("bind_v", args.getString("mobile"));
          mUinfo.put("vcode", args.getString("vcode"));
        } else if (args.containsKey("pwd")) {
          mUinfo.put("bind_v", args.getString("mobile"));
          mUinfo.put("pwd", args.getString("pwd"));
        }
      } else if (bindType == 9) {
        mUinfo.put("bind_v", args.getString("code"));
        mUinfo.put("pwd", args.getString("pwd"));
      }
      // bind_type is written after the branches, so it is present for every bindType. A value
      // matching no branch sends only the cached fields plus this number.
      mUinfo.put("bind_type", bindType);
      mParams.put("ltype", UserApiUtils.getLoginBindTypeName(bindType));
      LogUtils.d("make login api param, bind_type -> " + bindType);
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("device_brand", Build.BRAND);
      mParams.put("device_model", DeviceUtils.getModel());
      mParams.put("token", token);
      // Here android_id comes from SDKDeviceUtils.getSDKDeviceId. buildBaseParams,
      // buildAccountParams, buildUnamePwdBindParams and buildUnamePwdParams fill the same key from
      // DeviceUtils.getAndroidID, so requests built by the two groups may carry different values
      // under it.
      mParams.put("android_id", SDKDeviceUtils.getSDKDeviceId(context));
      //添加额外的参数
      if (params != null && !params.isEmpty()) {
        // Same precedence as buildBaseParams: extras can replace device fields and token but not
        // ad_id, pf_type or biz_region, which are written afterwards.
        mParams.putAll(params);
      }
      // 是否存在广告ID
      SPHelper preferencesHelper = new SPHelper(context, "rs_sdk_config");
      String adId = preferencesHelper.getString("ad_id", "");
      if (!TextUtils.isEmpty(adId)) {
        mParams.put("ad_id", adId);
      }
      //平台类型
      mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
      //业务大区
      mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make login api param exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造账号、邮箱注册接口的参数
   *
   * @param emailCode 邮箱验证码
   * @param params 额外参数
   */
  public static HashMap<String, String> buildUnameEmailParams(Context context,
      String token, String accountName, String email, String emailCode,
      String password, Map<String, String> params) {
    // uinfo is built fresh, and new_uname is included only for a non-empty account name. The email
    // appears twice, as bind_v and as bind_vinfo. A JSONException is only logged, and the method
    // still returns a full map whose uinfo holds the fields put before the failure.
    HashMap<String, String> mParams = new HashMap<String, String>();
    JSONObject mUinfo = new JSONObject();
    try {
      if (!TextUtils.isEmpty(accountName)) {
        mUinfo.put("new_uname", accountName);
      }

      mUinfo.put("bind_v", email);
      mUinfo.put("bind_type", SDKConstants.BIND_TYPE_EMAIL);
      mUinfo.put("vcode", emailCode);
      mUinfo.put("pwd", password);
      mUinfo.put("bind_vinfo", email);
      LogUtils.d("make send email api param.");
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make send email api param. exception -> " + e.toString());
    }

    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    mParams.put("ltype", UserApiUtils.getLoginBindTypeName(SDKConstants.BIND_TYPE_EMAIL));
    mParams.put("token", token);
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    mParams.put("android_id", SDKDeviceUtils.getSDKDeviceId(context));
    SPHelper sh = new SPHelper(context, "rs_sdk_config");
    // The ad id is read before the extras are merged but written after them, so a stored non-empty
    // id still replaces an "ad_id" given in params.
    String adId = sh.getString("ad_id", "");
    //添加额外的参数
    if (params != null && !params.isEmpty()) {
      mParams.putAll(params);
    }
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }

    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    return mParams;
  }

  /**
   * old_pwd is added only when non-empty, so an empty or null oldPwd sends just the new password
   * on top of the cached uinfo. The map holds only token and uinfo.
   */
  public static HashMap<String, String> buildChangePwdParams(String token, String oldPwd,
      String newPwd) {
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      mParams.put("token", token);
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      if (!TextUtils.isEmpty(oldPwd)) {
        mUinfo.put("old_pwd", oldPwd);
      }
      mUinfo.put("pwd", newPwd);
      LogUtils.d("make change pwd param.");
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make email change password param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * getUinfoJSONObject is called outside the try. The catch covers any Exception from the two puts
   * but only logs a warning, so the map is still returned with whatever uinfo was built. vcode is
   * stored as a top-level entry, not inside uinfo.
   */
  public static HashMap<String, String> buildMobileCodeParams(String token, String areaCode,
      String phoneNum, String sceneType, String vcode) {
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    // 获取账号信息
    AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
    JSONObject mUinfo = null;
    if (mAccountInfo == null) {
      mUinfo = new JSONObject();
    } else {
      mUinfo = mAccountInfo.getUinfoJSONObject();
    }
    try {
      mUinfo.put("mobile", phoneNum);
      mUinfo.put("area_code", areaCode);
    } catch (Exception e) {
      LogUtils.w("发送手机验证码，拼接参数出错：" + e.getMessage());
    }
    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    mParams.put("scene_type", sceneType);
    mParams.put("nonce", SDKUtils.getNonce(12));
    mParams.put("version", "1.0");
    mParams.put("vcode", vcode);
    return mParams;
  }

  /**
   * 修改绑定
   */
  public static HashMap<String, String> buildChangeBindParams(Bundle args, String token, int bType) {
    // Catches any Exception, not only JSONException, so any exception thrown in the try, including
    // a NullPointerException from a null args, also makes the method return null.
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();

      //获取account info
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      //构造参数
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      if (SDKConstants.BIND_TYPE_EMAIL == bType) {
        mUinfo.put("bind_v", args.getString("email"));
        // old_email defaults to "" when absent, so old_bind_v is always present for email. A
        // missing "email" key gives null for bind_v, and JSONObject.put then removes that key
        // instead of storing it.
        mUinfo.put("old_bind_v", args.getString("old_email", ""));
        if (args.containsKey("pwd")) {
          mUinfo.put("pwd", args.getString("pwd"));
        }
      } else if (SDKConstants.BIND_TYPE_MOBILE == bType) {
        // In "%1s-%2s" the digits are minimum widths, not argument positions: arguments are used
        // in order and shorter values are left-padded with spaces. Area code "1" and mobile
        // "5551234" give "1-5551234"; an empty area code gives " -5551234", and a null one gives
        // "null-5551234".
        mUinfo.put("bind_v",
            String.format("%1s-%2s", args.getString("area_code"), args.getString("mobile")));
        mUinfo.put("old_bind_v", String
            .format("%1s-%2s", args.getString("old_area_code"), args.getString("old_mobile")));
        if (args.containsKey("pwd")) {
          mUinfo.put("pwd", args.getString("pwd"));
        }
      }
      mUinfo.put("bind_type", bType);
      // vcode is a top-level entry here. A missing "vcode" in args stores a null value in the
      // HashMap rather than omitting the key.
      mParams.put("vcode", args.getString("vcode"));
      //打印
      LogUtils.d("make change bind param, bind_type -> " + bType);
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      //token
      mParams.put("token", token);

      //平台类型
      mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
      //业务大区
      mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

      return mParams;
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.d("make change bind param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造渠道 SDK 登录接口参数
   *
   * @param args 渠道 SDK 返回的参数
   */
  public static HashMap<String, String> buildCchLoginParams(Context context,
      Map<String, String> args, String token) {
    // Only "cch_login_data" is copied from args; other keys are ignored and no uinfo is built.
    // args must be non-null because get is called on it without a check. Unlike the login
    // builders, there is no extras merge.
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("cch_login_data", args.get("cch_login_data"));
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    mParams.put("token", token);
    mParams.put("android_id", SDKDeviceUtils.getSDKDeviceId(context));

    // 是否存在广告ID
    SPHelper preferencesHelper = new SPHelper(context, "rs_sdk_config");
    String adId = preferencesHelper.getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }

    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    return mParams;
  }

  /**
   * Same uinfo fields as buildResetPwdParams, but layered on the cached account's uinfo when one
   * exists, so the account's other fields are sent along with the new password.
   */
  public static HashMap<String, String> buildChangeEmailPwdParams(String email, String newPwd,
      String token) {
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      //获取account info
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      //构造参数
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      mUinfo.put("pwd", newPwd);
      mUinfo.put("bind_v", email);
      mUinfo.put("bind_type", SDKConstants.BIND_TYPE_EMAIL);
      //打印
      LogUtils.d("make change pwd param.");
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("token", token);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make change pwd param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造账号、邮箱注册接口的参数
   *
   * @param emailCode 邮箱验证码
   * @param params 额外参数
   */
  public static HashMap<String, String> buildAccountEmailRegisterParams(Context context,
      String token, String accountName, String email, String emailCode,
      String password, Map<String, String> params) {
    // Produces the same uinfo keys and top-level entries as buildUnameEmailParams, with the same
    // rule that a JSONException is only logged and a map is still returned.
    HashMap<String, String> mParams = new HashMap<String, String>();
    JSONObject mUinfo = new JSONObject();
    try {
      //email stuff
      mUinfo.put("bind_v", email);
      mUinfo.put("bind_type", SDKConstants.BIND_TYPE_EMAIL);
      mUinfo.put("vcode", emailCode);
      mUinfo.put("pwd", password);
      mUinfo.put("bind_vinfo", email);
      //account stuff
      if (!TextUtils.isEmpty(accountName)) {
        mUinfo.put("new_uname", accountName);
      }
      LogUtils.d("make account and email register api param.");
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make account and email register api param. exception -> " + e.toString());
    }

    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    mParams.put("ltype", UserApiUtils.getLoginBindTypeName(SDKConstants.BIND_TYPE_EMAIL));
    mParams.put("token", token);
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    mParams.put("android_id", SDKDeviceUtils.getSDKDeviceId(context));
    //添加额外的参数
    if (params != null && !params.isEmpty()) {
      mParams.putAll(params);
    }

    SPHelper sh = new SPHelper(context, "rs_sdk_config");
    String adId = sh.getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }

    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    return mParams;
  }

  public static HashMap<String, String> buildNewUnameParams(String nickName, String token) {
    // On a JSONException uinfo falls back to an empty JSONObject, so the map is still returned but
    // without the new name or any cached field. Only token and uinfo are set, with no pf_type or
    // biz_region.
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    // 获取账号信息
    AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
    JSONObject mUinfo = null;
    if (mAccountInfo == null) {
      mUinfo = new JSONObject();
      try {
        mUinfo.put("new_uname", nickName);
      } catch (JSONException e) {
        mUinfo = new JSONObject();
      }
    } else {
      try {
        mUinfo = mAccountInfo.getUinfoJSONObject();
        mUinfo.put("new_uname", nickName);
      } catch (JSONException e) {
        mUinfo = new JSONObject();
      }
    }
    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    return mParams;
  }

  /**
   * 构造账号、密码注册接口的参数
   *
   * @param params 额外参数
   */
  public static HashMap<String, String> buildUnamePwdRegisterParams(Context context,
      String token, String accountName, String password,
      Map<String, String> params) {
    // uinfo is built only from uname and pwd; the cached account is not consulted. Device, extras,
    // ad id, pf_type and biz_region follow the same order and precedence as buildBaseParams.
    HashMap<String, String> mParams = new HashMap<String, String>();
    JSONObject mUinfo = new JSONObject();
    try {
      mUinfo.put("uname", accountName);
      mUinfo.put("pwd", password);
      LogUtils.d("make uname and pwd register param.");
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make uname and pwd register api param. exception -> " + e.toString());
    }

    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    mParams.put("token", token);
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    String appVersion = AppUtils.getAppVersionName(context);
    // A null or empty version name becomes "", so app_ver is never null here.
    appVersion = TextUtils.isEmpty(appVersion) ? "" : appVersion;
    mParams.put("app_ver", appVersion);
    mParams.put("android_id", SDKDeviceUtils.getSDKDeviceId(context));
    //添加额外的参数
    if (params != null && !params.isEmpty()) {
      mParams.putAll(params);
    }

    SPHelper sh = new SPHelper(context, "rs_sdk_config");
    String adId = sh.getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }
    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    return mParams;
  }

  /**
   * Sends the cached uinfo unchanged, or an empty object when no account is cached, together with
   * a fixed "state" value of "2". No argument varies that value.
   */
  public static HashMap<String, String> buildStateParams(String token) {
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    // 获取账号信息
    AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
    JSONObject mUinfo = null;
    if (mAccountInfo == null) {
      mUinfo = new JSONObject();
    } else {
      mUinfo = mAccountInfo.getUinfoJSONObject();
    }
    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    mParams.put("state", "2");
    return mParams;
  }

  /**
   * 构造账号、密码绑定接口的参数
   */
  public static HashMap<String, String> buildUnamePwdBindParams(Context context,
      String token, String accountName, String password) {
    // access_token comes from the cached account and is left out when there is none. app_ver is
    // stored as AppUtils returns it, whereas buildUnamePwdRegisterParams maps an empty value to
    // "".
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    mParams.put("android_id", DeviceUtils.getAndroidID(context));
    mParams.put("app_ver", AppUtils.getAppVersionName(context));
    AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
    if (mAccountInfo != null) {
      mParams.put("access_token", mAccountInfo.getAccess_token());
    }
    JSONObject mUinfo = new JSONObject();
    // A JSONException is ignored, leaving uinfo with whichever of uname and pwd was put before it.
    // The map is still completed and returned.
    try {
      mUinfo.put("uname", accountName);
      mUinfo.put("pwd", password);
    } catch (JSONException e) {
      //ignore
    }

    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));

    SPHelper sh = new SPHelper(context, "rs_sdk_config");
    String adId = sh.getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }

    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    return mParams;
  }

  /**
   * 检测账号是否绑定邮箱 请求参数
   */
  public static HashMap<String, String> buildCheckBoundEmailParams(Context context, String token,
      String accountName) {
    // Does not add device brand, ad id, pf_type or biz_region. Instead it adds a fixed set of app,
    // channel and locale fields taken from LorverenSdkCore and SDKUtils.
    HashMap<String, String> mParams = new HashMap<String, String>();
    JSONObject mUinfo = new JSONObject();
    try {
      mUinfo.put("uname", accountName);
      LogUtils.d("make check account bound email api param. uinfo -> " + mUinfo.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make check account bound email api param. exception -> " + e.toString());
    }
    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    mParams.put("token", token);
    //固定部分
    mParams.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
    mParams.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
    mParams.put("app_id", LorverenSdkCore.getInstance().getAppID());
    mParams.put("md_id", LorverenSdkCore.getInstance().getMDID());
    mParams.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
    mParams.put("time_zone", SDKUtils.getTimeZoneID());
    mParams.put("device_id", SDKDeviceUtils.getSDKDeviceId(context));
    return mParams;
  }

  /**
   * 构造平台绑定接口参数
   */
  public static HashMap<String, String> buildBindParams(Bundle args, String token, int bindType) {
    // JSON fields are filled per bind type before the map exists, so a JSONException returns null
    // without any partial map. bindvinfo starts as "" and stays "" for a bind type matching no
    // branch.
    try {
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      if (mAccountInfo == null) { //不存在则构造空对象
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }

      String bindvinfo = "";
      if (bindType == SDKConstants.BIND_TYPE_GP) {
        if (args.containsKey("id_token")) {
          mUinfo.put("bind_v", args.getString("id_token"));
        } else {
          mUinfo.put("bind_v", args.getString("player_id"));
        }
        // The GP, FB and email branches read the display value without a default, so a missing key
        // makes bind_vinfo null. The Twitter, Line and Huawei branches default it to "".
        bindvinfo = args.getString("display_name");
      } else if (bindType == SDKConstants.BIND_TYPE_FB) {
        mUinfo.put("bind_v", args.getString("access_token"));
        bindvinfo = args.getString("name");
      } else if (bindType == SDKConstants.BIND_TYPE_EMAIL) {
        mUinfo.put("bind_v", args.getString("email"));
        if (args.containsKey("pwd")) {
          mUinfo.put("pwd", args.getString("pwd"));
        }
        mUinfo.put("vcode", args.getString("vcode"));
        bindvinfo = args.getString("email");
      } else if (bindType == SDKConstants.BIND_TYPE_TWITTER) {
        // Twitter sets no bind_v, so a bind_v already in the cached uinfo stays and is sent with
        // the OAuth pair.
        bindvinfo = args.getString("screen_name", "");
        mUinfo.put("oauth_token", args.getString("oauth_token"));
        mUinfo.put("oauth_token_secret", args.getString("oauth_token_secret"));
      } else if (bindType == SDKConstants.BIND_TYPE_LINE) {
        bindvinfo = args.getString("display_name", "");
        mUinfo.put("bind_v", args.getString("access_token"));
      } else if (bindType == SDKConstants.BIND_TYPE_HUAWEI) {
        bindvinfo = args.getString("display_name", "");
        mUinfo.put("bind_v", args.getString("id_token"));
      } else if (bindType == SDKConstants.BIND_TYPE_MOBILE) {
        // The joined mobile string serves as both bind_v and bind_vinfo. The widths 1 and 2 pad
        // only shorter values, so "86" and "5551234" give "86-5551234".
        bindvinfo = String.format("%1s-%2s", args.getString("area_code"), args.getString("mobile"));
        mUinfo.put("bind_v", bindvinfo);
        mUinfo.put("vcode", args.getString("vcode"));
        if (args.containsKey("pwd")) {
          mUinfo.put("pwd", args.getString("pwd"));
        }
      }
      mUinfo.put("bind_type", bindType);
      HashMap<String, String> mParams = new HashMap<String, String>();
      mParams.put("btype", UserApiUtils.getLoginBindTypeName(bindType));
      LogUtils.d("make bind api param, bind_type -> " + bindType);
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("token", token);
      mParams.put("bind_vinfo", bindvinfo);

      //平台类型
      mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
      //业务大区
      mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make bind api param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造带人机验证 token 的手机验证码接口参数
   *
   * @param captchaToken 人机验证 token
   */
  public static HashMap<String, String> buildMobileCaptchaParams(String token, String areaCode,
      String phoneNum, String sceneType, String captchaToken) {
    // Mirrors buildMobileCodeParams, but sends version "1.1" and a capt_token entry instead of
    // vcode. A null or empty captcha token is sent as "".
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    // 获取账号信息
    AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
    JSONObject mUinfo = null;
    if (mAccountInfo == null) {
      mUinfo = new JSONObject();
    } else {
      mUinfo = mAccountInfo.getUinfoJSONObject();
    }
    try {
      mUinfo.put("mobile", phoneNum);
      mUinfo.put("area_code", areaCode);
    } catch (Exception e) {
      LogUtils.w("发送手机验证码，拼接参数出错：" + e.getMessage());
    }
    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    mParams.put("scene_type", sceneType);
    mParams.put("nonce", SDKUtils.getNonce(12));
    mParams.put("version", "1.1");
    mParams.put("capt_token", TextUtils.isEmpty(captchaToken) ? "" : captchaToken);
    return mParams;
  }

  /**
   * 构造手机号码验证接口的参数
   */
  public static HashMap<String, String> buildVerifyMobileParams(String areaCode, String phoneNum,
      String sceneType, String accessToken) {
    // Area code and mobile go into uinfo as separate fields rather than in the joined form used by
    // the bind builders. The accessToken argument becomes the "token" entry.
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      //获取account info
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      mUinfo.put("area_code", areaCode);
      mUinfo.put("mobile", phoneNum);
      LogUtils.d("make verify mobile format param. unifo -> " + mUinfo.toString());
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("nonce", SDKUtils.getNonce(12));
      mParams.put("version", "1.0");
      mParams.put("scene_type", sceneType);
      mParams.put("token", accessToken);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make change pwd param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造邮箱绑定接口的参数
   */
  public static HashMap<String, String> buildEmailBindParams(String token, String email,
      String vcode, String password, String accountName) {
    // Email-only counterpart of the email branch of buildBindParams. pwd and vcode are always put,
    // so a null value removes that key from the cached uinfo. new_uname is added only for a
    // non-empty account name.
    try {
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      if (mAccountInfo == null) { //不存在则构造空对象
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      mUinfo.put("bind_v", email);
      mUinfo.put("pwd", password);
      mUinfo.put("vcode", vcode);
      if (!TextUtils.isEmpty(accountName)) {
        mUinfo.put("new_uname", accountName);
      }
      mUinfo.put("bind_type", SDKConstants.BIND_TYPE_EMAIL);
      HashMap<String, String> mParams = new HashMap<String, String>();
      mParams.put("btype", UserApiUtils.getLoginBindTypeName(SDKConstants.BIND_TYPE_EMAIL));
      LogUtils.d("make bind api param.");
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("token", token);
      // The email is also sent at the top level as bind_vinfo, matching what buildBindParams does
      // for its email branch.
      mParams.put("bind_vinfo", email);

      //平台类型
      mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
      //业务大区
      mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make bind api param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * 构造验证邮箱验证码接口的参数
   *
   * @param email 关联邮箱
   * @param code 邮箱验证码
   * @param type 验证类型
   */
  public static HashMap<String, String> buildVerifyEmailCodeParams(String email, String code,
      String token, String type) {
    // Only a null email is skipped; an empty string is still written. This builder stores the
    // address under "email" inside uinfo, where the other email builders use bind_v.
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      //获取account info
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      if (email != null) {
        mUinfo.put("email", email);
      }
      LogUtils.d("make verify email code api param. uinfo -> " + mUinfo.toString());
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      //验证类型
      mParams.put("type", type);
      //邮箱验证码
      mParams.put("vcode", code);
      //token
      mParams.put("token", token);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make verify email code api param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * The action string goes into uinfo under "type", whereas buildSendEmailParams sends its type as
   * a top-level entry. The map holds only uinfo and token.
   */
  public static HashMap<String, String> buildVerifyEmailParams(String bindValue, String token,
      String action, int bindType) {
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      //获取account info
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      mUinfo.put("bind_v", bindValue);
      mUinfo.put("bind_type", bindType);
      mUinfo.put("type", action);
      LogUtils.d("make verify email param. unifo -> " + mUinfo.toString());
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      //token
      mParams.put("token", token);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make verify email param. exception -> " + e.toString());
      return null;
    }
  }

  /**
   * With no cached account uinfo is an empty object and nickName is not sent. With an account the
   * name is added to its uinfo, and a JSONException falls back to an empty object. Unlike
   * buildNewUnameParams, it also adds pf_type and biz_region.
   */
  public static HashMap<String, String> buildNewUnameInfoParams(String nickName, String token) {
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    // 获取账号信息
    AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
    JSONObject mUinfo = null;
    if (mAccountInfo == null) {
      mUinfo = new JSONObject();
    } else {
      try {
        mUinfo = mAccountInfo.getUinfoJSONObject();
        mUinfo.put("new_uname", nickName);
      } catch (JSONException e) {
        mUinfo = new JSONObject();
      }
    }
    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());
    return mParams;
  }

  /**
   * 构造冻结账号接口的参数
   */
  public static HashMap<String, String> buildFreezeParams(String token, String uinfo,
      int freezeType) {
    // uinfo is stored exactly as passed, without SDKUtils.encodeSpecial, so the caller supplies it
    // in final form. freezeType is sent as its decimal string; for example, 3 becomes "3".
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    mParams.put("nonce", SDKUtils.getNonce(12));
    mParams.put("version", "1.0");
    mParams.put("uinfo", uinfo);
    mParams.put("freeze_type", String.valueOf(freezeType));
    return mParams;
  }

  /**
   * 构造账号、密码登录接口的参数
   */
  public static HashMap<String, String> buildUnamePwdParams(Context context, String token,
      String accountName, String password) {
    // Same entries as buildUnamePwdBindParams except that no access_token is added. android_id
    // comes from DeviceUtils.getAndroidID and app_ver is stored unnormalized.
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    mParams.put("device_brand", Build.BRAND);
    mParams.put("device_model", DeviceUtils.getModel());
    mParams.put("android_id", DeviceUtils.getAndroidID(context));
    mParams.put("app_ver", AppUtils.getAppVersionName(context));
    JSONObject mUinfo = new JSONObject();
    try {
      mUinfo.put("uname", accountName);
      mUinfo.put("pwd", password);
    } catch (JSONException e) {
      //ignore
    }
    mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));

    SPHelper sh = new SPHelper(context, "rs_sdk_config");
    String adId = sh.getString("ad_id", "");
    if (!TextUtils.isEmpty(adId)) {
      mParams.put("ad_id", adId);
    }

    //平台类型
    mParams.put("pf_type", SDKConstants.PF_TYPE_SY_SDK);
    //业务大区
    mParams.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());

    return mParams;
  }

  /**
   * 构造通用参数
   */
  public static HashMap<String, String> buildCommonParams(String token) {
    // Takes no Context: device_id is computed from the application context held by
    // LorverenSdkCore. tm is read at call time, and channel, app, language and SDK version come
    // from the core singleton.
    HashMap<String, String> mParams = new HashMap<String, String>();
    mParams.put("token", token);
    mParams.put("version", "1.0");
    mParams.put("nonce", SDKUtils.getNonce(12));
    mParams.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
    mParams.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
    mParams.put("app_id", LorverenSdkCore.getInstance().getAppID());
    mParams.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
    mParams.put("time_zone", SDKUtils.getTimeZoneID());
    mParams
        .put("device_id", SDKDeviceUtils.getSDKDeviceId(LorverenSdkCore.getInstance().getAppContext()));
    mParams.put("sdk_ver", LorverenSdkCore.getInstance().getSDKVersion());
    return mParams;
  }

  /**
   * 构造手机号、密码修改密码时的参数
   *
   * @param phone mobile
   * @param newPwd newPwd
   * @param token token
   */
  public static HashMap<String, String> buildMobilePwdParams(String phone, String newPwd,
      String token) {
    // Cached-account counterpart of buildResetMobilePwdParams: the same fields plus anything
    // already in the account's uinfo. The phone is stored as given, with no area-code joining.
    try {
      HashMap<String, String> mParams = new HashMap<String, String>();
      //获取account info
      AccountInfo mAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
      //构造参数
      JSONObject mUinfo = null;
      if (mAccountInfo == null) {
        mUinfo = new JSONObject();
      } else {
        mUinfo = mAccountInfo.getUinfoJSONObject();
      }
      mUinfo.put("pwd", newPwd);
      mUinfo.put("bind_v", phone);
      mUinfo.put("bind_type", SDKConstants.BIND_TYPE_MOBILE);
      //打印
      LogUtils.d("make change pwd param.");
      mParams.put("uinfo", SDKUtils.encodeSpecial(mUinfo.toString()));
      mParams.put("nonce", SDKUtils.getNonce(12));
      mParams.put("version", "1.0");
      mParams.put("token", token);
      return mParams;
    } catch (JSONException e) {
      e.printStackTrace();
      LogUtils.d("make change pwd param. exception -> " + e.toString());
      return null;
    }
  }
}
