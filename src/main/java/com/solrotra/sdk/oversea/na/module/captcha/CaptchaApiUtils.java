/*
 * Runs the server side of a captcha check as a chain of asynchronous posts, each answering through
 * a CaptchaCallback. reqCaptchaToken first gets a common token from InternalAPI, and only on body
 * code 200 does doReqCaptchaToken post it with the action to obtain CaptchaTokenData. With that
 * captcha token, reqSlideCaptcha fetches the slide data, loadSlideCaptchaImage fills the two image
 * views, and reqVerifySlideCaptcha sends the slider position inside a payload built by
 * encryptedData and signed by addSignParams. Each post built here carries the fixed version and a
 * fresh SDKUtils nonce, and success is judged by the body code in ResponseData, not by the HTTP
 * status.
 */
package com.solrotra.sdk.oversea.na.module.captcha;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.captcha.entity.CaptchaTokenData;
import com.solrotra.sdk.oversea.na.module.captcha.entity.SliderCaptchaData;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers for the captcha flow: fetch a common token, exchange it for a captcha token, load
 * and verify the slide captcha. Failures for the sms_login and sms_find_pwd actions are also
 * reported to LorverenSdkTrack; other actions only log and call back.
 */
public class CaptchaApiUtils {
    /**
     * 登录（免密）
     */
    public static final String ACTION_SMS_LOGIN = "sms_login";
    /**
     * 绑定手机
     */
    public static final String ACTION_SMS_BIND = "sms_bind";
    /**
     * 忘记密码
     */
    public static final String ACTION_FORGET_PWD = "sms_find_pwd";
    /**
     * 修改密码手机验证
     */
    public static final String ACTION_SMS_CHANGE_PWD = "sms_up_pwd";
    /**
     * 换绑手机
     */
    public static final String ACTION_SMS_CHANGE_BIND = "sms_change_bind";
    /**
     * 账号冻结手机验证
     */
    public static final String ACTION_FREEZE_ACCOUNT = "sms_freeze_verify";

    /**
     * 滑块验证码
     */
    public static final int CAPTCHA_TYPE_SLIDE = 1;
    /**
     * 图形验证码
     */
    public static final int CAPTCHA_TYPE_IMAGE = 2;

    /**
     * 版本
     * 1.0
     */
    private static final String CAPTCHA_VER = "1.0";

    /**
     * 请求滑块验证码token
     * @param action
     * @param captchaType 验证码类型
     * @param captchaCallback
     */
    public static void reqCaptchaToken(final Context context, final String action, final String captchaType, final CaptchaCallback<CaptchaTokenData> captchaCallback) {
        //1.获取TOKEN
        InternalAPI.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // The common token is data.getData() as returned and is passed on unparsed;
                // statusCode appears only in the failure message.
                if (200 == data.getCode()) {
                    //获取TOKEN成功
                    doReqCaptchaToken(data.getData(), action, captchaType, captchaCallback);
                } else {
                    // Failures in this first step are logged and reported with code 400 but are
                    // not tracked, whatever the action.
                    String e = String.format("Get captcha token -- get common token failed: [%d]-%s", statusCode, data.getMsg());
                    LogUtils.e(e);
                    captchaCallback.onFailed(400, e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                String e = "Get captcha token -- get common token failed: " + error.getMessage();
                LogUtils.e(e);
                captchaCallback.onFailed(400, e);
            }
        });
    }

    /**
     * Second step of reqCaptchaToken. The params map built here is also passed to every tracking
     * call below, so a tracked event records the exact request that failed.
     */
    private static void doReqCaptchaToken(final String token, final String action, final String captchaType, final CaptchaCallback<CaptchaTokenData> captchaCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("action", action);
        params.put("version", CAPTCHA_VER);
        params.put("nonce", SDKUtils.getNonce(12));
        params.put("os", "android");
        // captchaType is sent as given; CaptchaManager passes an empty string and reads the type
        // back from CaptchaTokenData.
        params.put("capt_type", captchaType);
        AccountInfo account = LorverenSdkUser.getInstance().getAccountInfo();
        // uinfo is sent only when an account exists and the user is logged in; otherwise the key
        // is still present with an empty value, so the request always has the same keys.
        if (account != null && LorverenSdkUser.getInstance().hadLogin()) {
            //已登入
            params.put("uinfo", account.getUinfo());
        } else {
            //未登入
            params.put("uinfo", "");
        }

        //2.获取图形验证码token
        ApiRequester.getInstance().post(ApiUrl.API_CAPTCHA_TOKEN, params, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    //请求成功
                    try {
                        // Parsing and the caller's onSuccess both sit inside the try, so an
                        // exception thrown by the caller is also reported as a parse failure and
                        // followed by onFailed.
                        CaptchaTokenData captchaTokenData = new Gson().fromJson(data.getData(), CaptchaTokenData.class);
                        if (captchaCallback != null) {
                            captchaCallback.onSuccess(captchaTokenData);
                        }
                    } catch (Exception e) {
                        LogUtils.e("Get common token failed, parse data with exception: ");
                        captchaCallback.onFailed(400, "Get common token failed, parse data with exception: ");

                        // Only sms_login maps to phone and only sms_find_pwd maps to forgetPwd;
                        // for any other action both names stay empty and no tracking event is
                        // sent. Every failure branch in this class and in both image callbacks
                        // repeats this mapping, so a newly tracked action has to be added to each
                        // of them.
                        String sceneName = "";
                        String eventName = "";
                        if (ACTION_SMS_LOGIN.equals(action)) {
                            sceneName = "phone";
                            eventName = "login-phone-captcha";
                        } else if (ACTION_FORGET_PWD.equals(action)) {
                            sceneName = "forgetPwd";
                            eventName = "login-forgetPwd-captcha";
                        }

                        if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                            // Here respdata-error means body code 200 with data that could not be
                            // used; the HTTP statusCode is not tracked, only the body code,
                            // message and raw data.
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                                    sceneName, eventName, "respdata-error",
                                    ApiUrl.API_CAPTCHA_TOKEN, params, true,
                                    15, 1,
                                    data.getCode(), data.getMsg(), data.getData());
                        }
                    }
                } else {
                    //请求失败
                    String e = String.format("Get captcha token failed: [%d]-%s", statusCode, data.getMsg());
                    LogUtils.e(e);
                    captchaCallback.onFailed(400, e);

                    String sceneName = "";
                    String eventName = "";
                    if (ACTION_SMS_LOGIN.equals(action)) {
                        sceneName = "phone";
                        eventName = "login-phone-captcha";
                    } else if (ACTION_FORGET_PWD.equals(action)) {
                        sceneName = "forgetPwd";
                        eventName = "login-forgetPwd-captcha";
                    }

                    if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                        // The label respdata-code-invalid is used only for a non-200 body code
                        // from the captcha-token endpoint; the other methods track that case as
                        // respdata-error or net-req-error.
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                                sceneName, eventName, "respdata-code-invalid",
                                ApiUrl.API_CAPTCHA_TOKEN, params, true,
                                15, 1,
                                data.getCode(), data.getMsg(), data.getData());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                String e = "Get captcha token failed: " + error.getMessage();
                LogUtils.e(e);
                captchaCallback.onFailed(400, e);

                String sceneName = "";
                String eventName = "";
                if (ACTION_SMS_LOGIN.equals(action)) {
                    sceneName = "phone";
                    eventName = "login-phone-captcha";
                } else if (ACTION_FORGET_PWD.equals(action)) {
                    sceneName = "forgetPwd";
                    eventName = "login-forgetPwd-captcha";
                }

                if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                    // With no response body, -1 is passed as the code and the exception message
                    // fills both the message and the data slots.
                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                            sceneName, eventName, "net-req-error",
                            ApiUrl.API_CAPTCHA_TOKEN, params, true,
                            15, 1,
                            -1, error.getMessage(), error.getMessage());
                }
            }
        });
    }

    /**
     * 加载图片
     * @param backImageUrl
     * @param blockImageUrl
     * @param captchaCallback
     */
    public static void loadSlideCaptchaImage(final String action, final ImageView ivBackImage, final ImageView ivBlockImage,
                                             final String backImageUrl, final String blockImageUrl, final CaptchaCallback<String> captchaCallback) {
        // Both URLs must be non-empty; otherwise nothing loads and onFailed(-1) is reported at
        // once. The background image loads first, and its BackImageCallback then starts the block
        // image, so onSuccess(action) arrives only after both views are filled, while a failure of
        // either image ends the chain.
        if (!TextUtils.isEmpty(backImageUrl) && !TextUtils.isEmpty(blockImageUrl)) {
            Picasso.get().load(backImageUrl).into(ivBackImage, new BackImageCallback(blockImageUrl, ivBlockImage, captchaCallback, action, backImageUrl));
        } else {
            if (captchaCallback != null) {
                captchaCallback.onFailed(-1, "图片加载失败: 图片url为空");
            }
        }
    }

    /**
     * 请求滑动验证码
     * @param context
     */
    public static void reqSlideCaptcha(final Context context, final String action, final String captchaToken, final CaptchaCallback<SliderCaptchaData> captchaCallback) {
        // Fetches the slide captcha for a captcha token from reqCaptchaToken. capt_type is always
        // the slide type here, whatever type the token reply carried, and unlike the token request
        // no uinfo is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("capt_token", captchaToken);
        params.put("action", action);
        params.put("capt_type", String.valueOf(CAPTCHA_TYPE_SLIDE));
        params.put("version", CAPTCHA_VER);
        params.put("nonce", SDKUtils.getNonce(12));
        ApiRequester.getInstance().post(ApiUrl.API_CAPTCHA_INIT, params, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (data.getCode() == 200) {
                    // As in the token step, an exception from the caller's onSuccess is caught
                    // here and reported as a parse failure.
                    try {
                        SliderCaptchaData captchaData = new Gson().fromJson(data.getData(), SliderCaptchaData.class);
                        if (captchaCallback != null) {
                            captchaCallback.onSuccess(captchaData);
                        }
                    } catch (Exception e) {
                        // Unlike the token step, this message carries the exception text, so the
                        // log and the callback show what was thrown.
                        String error = "Get captcha data failed, parse data with exception: " + e.getMessage();
                        LogUtils.e(error);
                        if (captchaCallback != null) {
                            captchaCallback.onFailed(400, error);
                        }

                        String sceneName = "";
                        String eventName = "";
                        if (ACTION_SMS_LOGIN.equals(action)) {
                            sceneName = "phone";
                            eventName = "login-phone-captcha";
                        } else if (ACTION_FORGET_PWD.equals(action)) {
                            sceneName = "forgetPwd";
                            eventName = "login-forgetPwd-captcha";
                        }

                        if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                                    sceneName, eventName, "respdata-error",
                                    ApiUrl.API_CAPTCHA_INIT, params, true,
                                    15, 1,
                                    data.getCode(), data.getMsg(), data.getData());
                        }
                    }
                } else {
                    // The formatted code here is the body code, not statusCode. A non-200 reply is
                    // tracked as respdata-error, the same label as a parse failure, and the two
                    // cases differ only in the tracked code: 200 for a parse failure and the
                    // server's code otherwise.
                    String error = String.format("Get captcha data failed: [%d] - %s", data.getCode(), data.getMsg());
                    LogUtils.e(error);
                    if (captchaCallback != null) {
                        captchaCallback.onFailed(400, error);
                    }

                    String sceneName = "";
                    String eventName = "";
                    if (ACTION_SMS_LOGIN.equals(action)) {
                        sceneName = "phone";
                        eventName = "login-phone-captcha";
                    } else if (ACTION_FORGET_PWD.equals(action)) {
                        sceneName = "forgetPwd";
                        eventName = "login-forgetPwd-captcha";
                    }

                    if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                                sceneName, eventName, "respdata-error",
                                ApiUrl.API_CAPTCHA_INIT, params, true,
                                15, 1,
                                data.getCode(), data.getMsg(), data.getData());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On a network failure the event is tracked with code -1 and the exception
                // message, still under the respdata-error label used throughout this method.
                String e = "Get captcha data failed: " + error.getMessage();
                LogUtils.e(e);
                if (captchaCallback != null) {
                    captchaCallback.onFailed(400, e);
                }

                String sceneName = "";
                String eventName = "";
                if (ACTION_SMS_LOGIN.equals(action)) {
                    sceneName = "phone";
                    eventName = "login-phone-captcha";
                } else if (ACTION_FORGET_PWD.equals(action)) {
                    sceneName = "forgetPwd";
                    eventName = "login-forgetPwd-captcha";
                }

                if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                            sceneName, eventName, "respdata-error",
                            ApiUrl.API_CAPTCHA_INIT, params, true,
                            15, 1,
                            -1, error.getMessage(), error.getMessage());
                }
            }
        });
    }

    /**
     * 加密
     * @param key
     * @param pos
     * @param movementWidth 背景宽度
     * @return
     */
    private static String encryptedData(String key, float pos, float movementWidth) {
        // Wraps the slider result in layers: JSON of position and width, then Base64, then AES
        // with a key derived from the raw key and a fresh nonce, then the nonce prepended as plain
        // text and Base64 again, and finally a signed JSON envelope that is itself Base64-encoded.
        // The result becomes the encrypted_data parameter of the verify request.
        HashMap<String, Object> trackData = new HashMap<>();
        // pos goes under run_env and movementWidth under bg_width as Gson numbers; for a pos of
        // 123.5 and a width of 300 the JSON holds 123.5 and 300.0, in HashMap key order.
        trackData.put("run_env", pos);
        trackData.put("bg_width", movementWidth);

        String trackDataJson = new Gson().toJson(trackData);
        String nonce = SDKUtils.getNonce(16);
        // The AES key is the bytes of the lowercased MD5 string of the raw key, so callers pass
        // the key unhashed.
        String encodeKey = EncryptUtils.encryptMD5ToString(key).toLowerCase();

        // The JSON is Base64-encoded before encryption, so the cipher input is Base64 text rather
        // than the JSON itself.
        byte[] encodeTrackData = Base64.encode(trackDataJson.getBytes(), Base64.NO_WRAP);
        byte[] srcEncrypted = EncryptUtils.encryptAES(encodeTrackData, encodeKey.getBytes(), nonce.getBytes());
        String stringEncode = Base64.encodeToString(srcEncrypted, Base64.NO_WRAP);
        // The nonce string is put in front of the Base64 ciphertext, and this combined text is
        // Base64-encoded again for the ciphertext field, so the nonce travels with the data.
        String nonceCipher = nonce + stringEncode;

        String srcEncode = Base64.encodeToString(nonceCipher.getBytes(), Base64.NO_WRAP);
        HashMap<String, String> data = new HashMap<>();
        data.put("ciphertext", srcEncode);
        // The envelope gets its own version and a second, separate nonce. associated_data is
        // empty, so addSignParams leaves it out of the sign string, though it stays in the JSON.
        data.put("version", "1.0");
        data.put("nonce", SDKUtils.getNonce(12));
        data.put("associated_data", "");

        // Signing uses the app key from LorverenSdkCore, not the captcha key. The signed map, now
        // holding sign, is serialized and Base64-encoded, so the final value is Base64 of JSON
        // whose ciphertext field is Base64 of the nonce plus the Base64 ciphertext.
        String s = new Gson().toJson(addSignParams(data, LorverenSdkCore.getInstance().getAppKey()));
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Signs the map in place and returns the same map. The non-empty pairs, in sorted key order,
     * are joined as key=value& with the key appended last, and the lowercased MD5 of that string
     * is stored under sign. Example: ciphertext=X, version=1.0, nonce=ab, an empty associated_data
     * and key K give ciphertext=X&nonce=ab&version=1.0&K.
     */
    private static HashMap<String, String> addSignParams(final HashMap<String, String> paramsMap, final String key) {
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                //trim 去空格
                if (!TextUtils.isEmpty(entry.getValue())) {
                    // Values are trimmed in the map itself, so the signed text and the serialized
                    // values match. A value of only spaces is not empty here, becomes empty after
                    // the trim, and is then skipped below.
                    entry.setValue(entry.getValue().trim());
                }
            }

            Set<String> set = paramsMap.keySet();
            String[] array = new String[set.size()];
            int strCount = 0;
            for (String str : set) {
                array[strCount++] = str;
            }
            // Natural String order compares UTF-16 code units, so uppercase keys would sort before
            // lowercase ones; the keys passed in by encryptedData are all lowercase, with
            // underscores sorting before letters.
            Arrays.sort(array);
            StringBuilder sb = new StringBuilder();
            int arraySize = array.length;
            for (int i = 0; i < arraySize; i++) {
                String paramsKey = array[i];
                String paramsValue = paramsMap.get(paramsKey);
                if (!TextUtils.isEmpty(paramsValue)) {
                    sb.append(paramsKey).append("=").append(paramsValue).append("&");
                }
            }
            //最后加上key，再取MD5作为签名
            String signParams = sb.append(key).toString();
            // The key is appended after the trailing & with no name and is never stored in the
            // map. sign is added only after the string is built, so it is not part of its own
            // hash.
            paramsMap.put("sign", EncryptUtils.encryptMD5ToString(signParams).toLowerCase());
            return paramsMap;
        }
        // A null map gives null, which Gson's toJson writes as the text null.
        return null;
    }

    /**
     * 校验图形验证码
     *
     * @param action
     * @param captchaToken
     * @param encryptKey   原始key，非加密
     * @param pos
     * @param movementWidth
     * @param captchaCallback
     */
    public static void reqVerifySlideCaptcha(final Context context,
                                                final String action,
                                                final String captchaToken,
                                                final String encryptKey,
                                                final float pos,
                                                final float movementWidth,
                                                final CaptchaCallback<String> captchaCallback) {
        // Verifies the slider position for a captcha token. encrypted_data is computed
        // synchronously while the params are built, before the post starts, from the raw
        // encryptKey, pos and movementWidth.
        HashMap<String, String> params = new HashMap<>();
        params.put("capt_type", String.valueOf(CAPTCHA_TYPE_SLIDE));
        params.put("version", CAPTCHA_VER);
        params.put("capt_token", captchaToken);
        params.put("nonce", SDKUtils.getNonce(12));
        params.put("encrypted_data", encryptedData(encryptKey, pos, movementWidth));
        params.put("action", action);
        params.put("os", "android");
        ApiRequester.getInstance().post(ApiUrl.API_CAPTCHA_VERIFY, params, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    if (captchaCallback != null) {
                        // Success hands back the captchaToken that was passed in, not anything
                        // from the reply body.
                        captchaCallback.onSuccess(captchaToken);
                    }
                } else {
                    String error = String.format("Captcha verify failed: [%d] - %s", data.getCode(), data.getMsg());
                    LogUtils.e(error);
                    if (captchaCallback != null) {
                        captchaCallback.onFailed(400, error);
                    }

                    String sceneName = "";
                    String eventName = "";
                    if (ACTION_SMS_LOGIN.equals(action)) {
                        sceneName = "phone";
                        eventName = "login-phone-captcha";
                    } else if (ACTION_FORGET_PWD.equals(action)) {
                        sceneName = "forgetPwd";
                        eventName = "login-forgetPwd-captcha";
                    }

                    if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                        // A non-200 verify reply is tracked as net-req-error, together with the
                        // body code, message and data.
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                                sceneName, eventName, "net-req-error",
                                ApiUrl.API_CAPTCHA_VERIFY, params, true,
                                15, 1,
                                data.getCode(), data.getMsg(), data.getData());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                String e = "Captcha verify failed: " + error.getMessage();
                LogUtils.e(e);
                if (captchaCallback != null) {
                    captchaCallback.onFailed(400, e);
                }

                String sceneName = "";
                String eventName = "";
                if (ACTION_SMS_LOGIN.equals(action)) {
                    sceneName = "phone";
                    eventName = "login-phone-captcha";
                } else if (ACTION_FORGET_PWD.equals(action)) {
                    sceneName = "forgetPwd";
                    eventName = "login-forgetPwd-captcha";
                }

                if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(eventName)) {
                    // A network failure is tracked with code -1 and the exception message in both
                    // text slots.
                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login",
                            sceneName, eventName, "net-req-error",
                            ApiUrl.API_CAPTCHA_VERIFY, params, true,
                            15, 1,
                            -1, error.getMessage(), error.getMessage());
                }
            }
        });
    }

}
