/*
 * Does the native work behind the account-deletion page for DeleteAccountActivity.
 * getLogoutPageUrl assembles the page URL from core SDK values and the stored uinfo, and
 * signParams and decodeUserInfo answer synchronous bridge calls with strings, falling back to an
 * empty string on failure. startChannelLogin runs a third-party login through the platform's USER
 * component, exchanges the resulting data for an SDK account via UserApiUtils.userLogin, and hands
 * u_info and access_token to the view. verifyCaptcha reports its outcome through the view in the
 * same way, and every result flows back only through the view interface.
 */
package com.solrotra.sdk.oversea.na.user.delete;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class DeleteAccountPresenter implements DeleteAccountContract.Presenter {

    /**
     * Used as the context for channel login, captcha, server login and error-message lookups.
     */
    private final Activity activity;
    private final DeleteAccountContract.View view;

    public DeleteAccountPresenter(Activity activity ,DeleteAccountContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Maps platform names to the SDKConstants bind types passed to userLogin. Matching is exact
     * and case-sensitive, so "google" or null gives -1.
     */
    private int getPlatformId(String platform) {
        if ("LINE".equals(platform)) {
            return SDKConstants.BIND_TYPE_LINE;
        } else if ("FACEBOOK".equals(platform)) {
            return SDKConstants.BIND_TYPE_FB;
        } else if ("HUAWEI".equals(platform)) {
            return SDKConstants.BIND_TYPE_HUAWEI;
        } else if ("GOOGLE".equals(platform)) {
            return SDKConstants.BIND_TYPE_GP;
        } else if ("TWITTER".equals(platform)){
            return SDKConstants.BIND_TYPE_TWITTER;
        }
        return -1;
    }

    @Override
    public void startChannelLogin(final String platform) {
        // A missing component is logged and tracked the same way as in the activity, and no login
        // starts.
        RSAbsUser channelUser = (RSAbsUser) ComponentFactory.getComponent(platform, "USER");
        if (channelUser == null) {
            LogUtils.w(String.format("当前游戏不支持的第三方验证方式：%s", platform));
            LorverenSdkTrack.getInstance().trackingError("freezeAccount",
                    null, "freezeAccount-verify",
                    "Not supported platform: " + platform,
                    "parameter-error", null,null, null, null);
            return;
        }

        channelUser.login(activity, null, new LorverenCallback() {

            @Override
            public void onResult(LorverenResult result) {
                // SDK_LOGIN_SUCCESS continues to the server login, SDK_LOGIN_CANCEL is only
                // logged, and any other code shows result.msg to the user.
                switch (result.code) {
                    case StatusCode.SDK_LOGIN_SUCCESS:
                        try {
                            // result.data is read as a flat JSON object, and each entry is copied
                            // into the Bundle as a string extra, so {"token":"t"} becomes the
                            // extra token=t.
                            Map<String, String> platformData = new Gson().fromJson(result.data, new TypeToken<Map>() {
                            }.getType());
                            Bundle platformParams = new Bundle();
                            for (Map.Entry<String, String> pe : platformData.entrySet()) {
                                platformParams.putString(pe.getKey(), pe.getValue());
                            }
                            // Sends the channel credentials with the mapped bind type, which is -1
                            // for an unmapped platform name.
                            UserApiUtils.userLogin(activity, getPlatformId(platform), platformParams, false, null, new LorverenCallback() {
                                @Override
                                public void onResult(LorverenResult ret) {
                                    // Only code 200 continues. Other codes are only logged with
                                    // ret.msg, and a null parse result also ends without any
                                    // message to the view or page.
                                    if (200 == ret.code) {
                                        AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(ret.data);
                                        if (accountInfo != null) {
                                            try {
                                                // Builds the page payload, e.g.
                                                // {"u_info":"…","access_token":"…"}, which the view
                                                // passes to callbackChannelLogin.
                                                JSONObject json = new JSONObject();
                                                json.put("u_info", accountInfo.getUinfo());
                                                json.put("access_token", accountInfo.getAccess_token());
                                                view.sendChannelLoginResult(platform, json.toString());
                                            } catch (Exception e) {
                                                LogUtils.e(e.toString());
                                                view.showLoginError(e.getMessage());
                                            }
                                        }
                                    }else {
                                        LogUtils.d(String.format("登录 %s 平台账号失败，%s", platform, ret.msg));
                                    }
                                }
                            });
                        } catch (JsonSyntaxException jse) {
                            // Malformed platform data is reported to the user with the core's
                            // generic error message, not the parse error text.
                            LogUtils.e(String.format("Login %s failed: get platform data failed!", platform));
                            view.showLoginError(LorverenSdkCore.getInstance().getCommonErrorMsg(activity));
                        }
                        break;
                    case StatusCode.SDK_LOGIN_CANCEL:
                        LogUtils.d(String.format("User cancel to login %s", platform));
                        break;

                    default:
                        LogUtils.e(result.msg);
                        view.showLoginError(result.msg);
                }
            }
        });
    }

    @Override
    public String decodeUserInfo(String userInfo) {
        try {
            JSONObject paramsObject = new JSONObject(userInfo);
            String decodeUinfo = paramsObject.optString("decodeUinfo");
            if (TextUtils.isEmpty(decodeUinfo)) {
                return "";
            }
            return SDKUtils.decodeSpecial(decodeUinfo);
        } catch (Exception e) {
            LogUtils.e("解密uinfo出错了： " + e.getMessage());
            return "";
        }
    }


    @Override
    public String getLogoutPageUrl() {
        StringBuilder paramsBuilder = new StringBuilder();
        // Keys are appended in alphabetical order, and a new nonce and timestamp are added on
        // every call. Only uinfo is URI-encoded; the other values go in as the core returns them.
        paramsBuilder.append("app_id=").append(LorverenSdkCore.getInstance().getAppID())
                .append("&cch_id=").append(LorverenSdkCore.getInstance().getCCHID())
                .append("&device_id=").append(LorverenSdkCore.getInstance().getSDKDeviceId())
                .append("&md_id=").append(LorverenSdkCore.getInstance().getMDID())
                .append("&nonce=").append(SDKUtils.getNonce(12))
                .append("&sdkInterfaceType=").append(getSdkInterfaceType())
                .append("&sdk_ver=").append(LorverenSdkCore.getInstance().getSDKVersion())
                .append("&sys_language=").append(LorverenSdkCore.getInstance().getLanguageCode())
                .append("&time_zone=").append(SDKUtils.getTimeZoneID())
                .append("&tm=").append(SDKUtils.getTimeStamp())
                .append("&uinfo=").append(Uri.encode(getUinfo()))
                .append("&version=1.0");
        String url = ApiUrl.API_LOGOUT_ACCOUNT_PAGE;

        // Keeps any query string already in API_LOGOUT_ACCOUNT_PAGE: "page?a=1" gets "&app_id=…"
        // appended, while "page" gets "?app_id=…".
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += paramsBuilder.toString();

        return url;
    }

    /**
     * Without a stored account, the uinfo parameter is empty.
     */
    private String getUinfo() {
        AccountInfo info = LorverenSdkUser.getInstance().getAccountInfo();
        if (info == null) {
            return "";
        }
        return info.getUinfo();
    }

    @Override
    public String signParams(String params) {
        try {
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());
            // signType never takes part in the signature, even when the page sends it.
            if (map.containsKey("signType")) {
                map.remove("signType");
            }
            String[] keys = new String[map.keySet().size()];
            int i = 0;
            for (String key : map.keySet()) {
                keys[i] = key;
                i++;
            }
            //首先对参数数组按照key按字典序升序进行排序
            Arrays.sort(keys);
            StringBuilder builder = new StringBuilder();
            for (int idx = 0; idx < map.keySet().size(); idx++) {
                String key = keys[idx];
                String value = map.get(key);
                //将非空字符的key、value按照xxx=xxx&的形式进行拼接
                if (!TextUtils.isEmpty(value)) {
                    builder.append(key + "=" + value.trim() + "&");
                }
            }
            // The app key is appended after the trailing &, with no key name in front of it.
            builder.append(LorverenSdkCore.getInstance().getAppKey());
            String sign = EncryptUtils.encryptMD5ToString(builder.toString()).toLowerCase();
            LogUtils.d("Web 调用 SDK 生成签名: \n原始数据：" + params + "\n签名：" + sign);
            return sign;
        } catch (Exception e) {
            LogUtils.e("生成参数签名出错了：" + e.getMessage());
            return "";
        }
    }

    @Override
    public void verifyCaptcha() {
        // The captcha scene name is passed as is. Success forwards the token, while cancel and
        // failure both call onCaptchaClosed, with the flag true only for cancel.
        CaptchaManager.getInstance().captchaVerify(activity, "sms_freeze_verify",
                new CaptchaCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        view.sendCaptchaToken(result);
                    }

                    @Override
                    public void onCanceled() {
                        view.onCaptchaClosed(true);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        view.onCaptchaClosed(false);
                    }
                });
    }

    /**
     * Derives sdkInterfaceType from the model bridge's region, matched case-sensitively. A missing
     * bridge or an unmapped region gives an empty value. For "kr" and "vn", the company property,
     * which defaults to SDKConstants.COMPANY_LORVEREN, chooses between two names: region "vn" with
     * the one matching company constant gives "VietnamSDK", and any other company gives
     * "VietnamSDKXH".
     */
    private String getSdkInterfaceType() {
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge == null) {
            return "";
        }
        String region = modelBridge.getSdkRegion();
        if ("en".equals(region)) {
            return "WesternSDK";
        } else if ("hk".equals(region)) {
            return "HongKongSDK";
        } else if ("jp".equals(region)) {
            return "JanpanSDK";
        } else if ("kr".equals(region)) {
            int company = RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_LORVEREN);
            if (company == SDKConstants.COMPANY_ETOLINES) {
                return "KoreaSDK";
            }

            return "KoreaSDKXH";
        } else if ("vn".equals(region)) {
            int company = RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_LORVEREN);
            if (company == SDKConstants.COMPANY_VN_WETAPS) {
                return "VietnamSDK";
            }

            return "VietnamSDKXH";
        }
        return "";
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }
}
