/*
 * Runs the SDK's account operations as chains of asynchronous callbacks: login, guest and channel
 * sign-in, registration, binding, password changes, verification codes, QR and device
 * authorization, and a queue setting. Most public methods start with requestToken. That method's
 * success handler checks the token reply and only then builds the endpoint body with
 * UserRequestParams and posts it, so the endpoint request waits for the token reply. Replies go
 * back through notifyResult or LorverenResult.onResult, and most endpoints report a
 * LorverenSdkTrack event when the body code isn't 200 or the network fails. The class keeps no
 * fields, and changeUsername, guestBindUsername and the two bind flows also update the signed-in
 * account in LorverenSdkUser.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.GameQueueUpConfig;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpParamsUtils;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Static helpers for account requests. Almost every call first fetches a fresh common token with
 * requestToken, then posts to one account endpoint. Results go back through a LorverenCallback, and
 * failures are also reported through LorverenSdkTrack.
 */
public class UserApiUtils {

    /**
     * Asks the server whether a user name can be used. A token request that throws and a check
     * request that throws both reach the caller as code 400 with the core's common error message.
     * A token reply with a non-200 code is forwarded with that reply's own code, message and data,
     * so the caller sees the server's reason rather than a fixed code. Apart from the event that
     * requestToken itself may record for the token call, this method reports no tracking events,
     * whatever the outcome of the check.
     */
    public static void checkUsername(final Context context, final String username, final LorverenCallback callback) {
        requestToken(new ApiCallback() {
            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // The code is tested before data.getData() is read as the token. A rejected token
                // reply therefore goes straight back to the caller and is never posted onward as
                // accessToken. The early return also keeps the endpoint request from being built
                // at all in that case.
                if (200 != data.getCode()) {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                    return;
                }
                String accessToken = data.getData();
                // The body is built from just the proposed name and the fresh token. No Context,
                // device data or current account is passed to this builder, unlike the login and
                // bind builders further down, which also take an Activity or a Context.
                HashMap<String, String> params = UserRequestParams.buildNewUnameParams(username, accessToken);
                ApiRequester.getInstance().post(ApiUrl.API_CHECK_UNAME, params, new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData data) {
                        // The check reply is forwarded whatever its code. A name the server
                        // refuses therefore reaches the caller with the server's own code, message
                        // and data, not with a failure status chosen by this class.
                        notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("Check user name fail. exception -> " + exception.toString());
                        notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 绑定游客账号的用户名
     *
     * @param context  current context
     * @param username user name
     * @param password password
     * @param callback LorverenCallback
     */
    public static void guestBindUsername(final Context context, final String username, final String password, final LorverenCallback callback) {
        // Binds a user name and password to the current guest account in two requests. When the
        // token reply's code isn't 200, that reply goes to the caller as it is and the bind
        // request is never sent. A token request that throws gives 400 with the common error
        // message and is not logged here, unlike in checkUsername. No tracking events are sent by
        // this method, so a failed bind is seen only through the callback and the debug log.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    HashMap<String, String> params = UserRequestParams.buildUnamePwdBindParams(context, accessToken, username, password);
                    ApiRequester.getInstance().post(ApiUrl.API_GUEST_BIND_UNAME, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // The local account is refreshed before the caller is told, so a
                            // callback that reads LorverenSdkUser already sees the bound name. If
                            // the code is 200 but parseAccountInfo returns null, the stored
                            // account stays as it was while the notifyResult below still passes
                            // code 200 to the caller.
                            if (200 == data.getCode()) {
                                AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(data.getData());
                                if (accountInfo != null) {
                                    LorverenSdkUser.getInstance().updateAccountInfo(context, accountInfo);
                                }
                            }
                            // This call runs for every reply, so success and server-side refusals
                            // take the same path to the caller with the reply's own code, message
                            // and data.
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Guest bind uname fail. exception -> " + exception.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                // A token request that throws ends the flow with 400 and the core's common error
                // message. The exception is neither logged nor tracked in this handler.
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 获取通用token，之后的接口请求都需要该token
     *
     * @param tokenCallback token result callback
     */
    public static void requestToken(final ApiCallback tokenCallback) {
        // Each token request sends a timestamp, a random number and the channel, app and md
        // identifiers held by LorverenSdkCore to ApiRequester.get. The map is built anew for each
        // call. Both handlers below capture it, which is only possible because it is never
        // reassigned, and they serialize it into the tracking event on failure, so the event
        // records the same values that went out with the request.
        HashMap<String, String> headerParams = new HashMap<>();
        Random random = new Random();
        // The timestamp from SDKUtils.getTimeStamp is sent as its decimal string, with no
        // formatting or padding applied.
        headerParams.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        // nextInt(99999999) returns a value from 0 to 99999998. It is sent as its decimal string
        // without padding, so its length runs from 1 to 8 digits. For example, a draw of 4821 is
        // sent as "4821", and a draw of 0 is sent as "0".
        headerParams.put("random", String.valueOf(random.nextInt(99999999)));
        headerParams.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
        headerParams.put("app_id", LorverenSdkCore.getInstance().getAppID());
        headerParams.put("md_id", LorverenSdkCore.getInstance().getMDID());
        ApiRequester.getInstance().get(ApiUrl.API_TOKEN, headerParams, new ApiCallback() {
            @Override
            public void onStart() {
                // tokenCallback may be null at any stage. The token is still fetched and failures
                // are still tracked, but the result is then handed to no one.
                if (tokenCallback != null) {
                    tokenCallback.onStart();
                }
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // The caller's handler runs before the tracking step. Any follow-up request the
                // caller starts is therefore issued before a failed token reply is recorded. The
                // caller receives every reply, including replies whose code isn't 200, and decides
                // for itself how to treat them.
                if (tokenCallback != null) {
                    tokenCallback.onSuccess(statusCode, data);
                }
                // 发送token获取失败事件
                if (200 != data.getCode()) {
                    // Only a reply whose body code isn't 200 is recorded. The event describes an
                    // HTTP GET with the sent parameters as JSON and the reply's code and data,
                    // under category commonToken and action token-commonToken. A reply with code
                    // 200 sends no event.
                    EventNetReqInfo reqInfo = new EventNetReqInfo(EventNetReqInfo.REQ_TYPE_HTTP, EventNetReqInfo.REQ_METHOD_GET);
                    reqInfo.setOption(new EventNetReqInfo.Option(15, 1));
                    reqInfo.setData(new Gson().toJson(HttpParamsUtils.toParamMap(null, headerParams, false)));
                    EventNetRespInfo respInfo = new EventNetRespInfo(data.getCode(), data.getData());
                    LorverenSdkTrack.getInstance().trackingError("commonToken", null, "token-commonToken", data.getMsg(), "respdata-code-invalid",
                            ApiUrl.API_TOKEN, reqInfo, respInfo, null);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                if (tokenCallback != null) {
                    // As in onSuccess, the failure is forwarded to the caller first and recorded
                    // afterwards, so the caller's error handling is not held up by the tracking
                    // call.
                    tokenCallback.onFailure(exception);
                }
                EventNetReqInfo reqInfo = new EventNetReqInfo(EventNetReqInfo.REQ_TYPE_HTTP, EventNetReqInfo.REQ_METHOD_GET);
                reqInfo.setOption(new EventNetReqInfo.Option(15, 1));
                reqInfo.setData(new Gson().toJson(HttpParamsUtils.toParamMap(null, headerParams, false)));
                // With no server reply, the response info takes -1 as its code and the exception
                // message as its body. Network failures can therefore be told apart from code
                // failures, which carry the server's real code. Both kinds use the same category,
                // action and respdata-code-invalid label, so the code is what separates them.
                EventNetRespInfo respInfo = new EventNetRespInfo(-1, exception.getMessage());
                LorverenSdkTrack.getInstance().trackingError("commonToken", null, "token-commonToken", exception.getMessage(), "respdata-code-invalid",
                        ApiUrl.API_TOKEN, reqInfo, respInfo, null);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param context
     * @param email
     * @param type
     * @param callback
     */
    public static void sendVerificationCode(final Context context, final String email, final String type, final LorverenCallback callback) {
        // Sends an email verification code for the flow named by type. The send result and a
        // network failure are delivered through the static LorverenResult.onResult. A rejected
        // token reply goes through notifyResult instead, with a fixed code 400 and the reply's own
        // message and data. A token request that throws is logged and reported with 400 and the
        // common error message.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    // params is final because both handlers below read it to build their tracking
                    // events. Those events therefore carry the email, token and type exactly as
                    // they were posted.
                    final HashMap<String, String> params = UserRequestParams.buildSendEmailParams(email, accessToken, type);
                    ApiRequester.getInstance().post(ApiUrl.API_SEND_CODE, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // The caller is told the result first. The tracking step that follows
                            // runs only for codes other than 200, so a successful send records
                            // nothing.
                            LorverenResult.onResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 发送消息验证码失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                String eventCategory = "";
                                String eventAction = "";
                                // Only the login and forget_pwd types map to event labels. For
                                // example, "login" gives category account and action
                                // login-account-vcode, and "forget_pwd" gives forgetPwd and
                                // login-forgetPwd-vcode. Any other type, such as "bind", leaves
                                // both labels empty, and the isEmpty check below then skips
                                // tracking.
                                if ("login".equals(type)) {
                                    eventCategory = "account";
                                    eventAction = "login-account-vcode";
                                } else if ("forget_pwd".equals(type)) {
                                    eventCategory = "forgetPwd";
                                    eventAction = "login-forgetPwd-vcode";
                                }
                                if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction,
                                            "respdata-code-invalid", ApiUrl.API_SEND_CODE, params, true, 15, 1,
                                            data.getCode(), data.getMsg(), data.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Send verification code fail: " + exception.toString());
                            // A network failure reaches the caller as 400 with the common error
                            // message. The same type-to-label mapping is then repeated for
                            // tracking, with -1 as the code because no reply arrived, and the
                            // exception message used for both the message and the data fields.
                            LorverenResult.onResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 发送消息验证码失败事件 网络请求失败
                            String eventCategory = "";
                            String eventAction = "";
                            if ("login".equals(type)) {
                                eventCategory = "account";
                                eventAction = "login-account-vcode";
                            } else if ("forget_pwd".equals(type)) {
                                eventCategory = "forgetPwd";
                                eventAction = "login-forgetPwd-vcode";
                            }
                            if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction, "respdata-code-invalid",
                                        ApiUrl.API_SEND_CODE, params, true, 15, 1, -1, exception.getMessage(), exception.getMessage());
                            }
                        }
                    });
                } else {
                    // A rejected token reply is reported with a fixed 400 rather than the reply's
                    // own code, unlike checkUsername, which forwards that code. The reply's
                    // message and data are still passed through to the caller.
                    notifyResult(callback, 400, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Send verification code fail: " + exception.toString());
                // A token request that throws is reported through LorverenResult.onResult with 400
                // and the common error message. Beyond the event that requestToken already sends,
                // no tracking happens here.
                LorverenResult.onResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 先校验邮箱，校验通过后发送验证码
     *
     * @param context  current context
     * @param email    email
     * @param type     type for the code
     * @param callback LorverenCallback
     */
    public static void verifyEmailAndSendCode(final Context context, final String email, final String type, final LorverenCallback callback) {
        // Runs two steps in order. First, verifyBindEmail checks the address under BIND_TYPE_EMAIL
        // using the caller's type. Only a 200 result starts sendVerificationCode, which fetches a
        // second, separate token before sending. Any other result is handed to the caller
        // unchanged, including the 400 that verifyBindEmail uses for network and token failures.
        // The code is therefore not sent for an address that the check rejected.
        verifyBindEmail(context, email, type, SDKConstants.BIND_TYPE_EMAIL, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                int code = result.code;
                if (200 == code) {
                    // The original type is passed on here. The remapping inside verifyBindEmail
                    // changes only its own check request, so the send request still receives, for
                    // example, "login" rather than "forget_pwd", and tracks its events under the
                    // login labels.
                    sendVerificationCode(context, email, type, callback);
                } else {
                    notifyResult(callback, code, result.msg, result.data);
                }
            }
        });
    }

    /**
     * guest账号登录
     *
     * @param activity
     * @param callback
     */
    public static void guestLogin(final Activity activity, final boolean needCheckLogin, final Map<String, String> extensionPramas, final LorverenCallback callback) {
        // Creates or signs in a guest account by posting the base parameters and any extension
        // fields to the account register endpoint. A token reply with a non-200 code is passed on
        // with its code and message but null data. A failure at either stage passes the
        // exception's message rather than the core's common error text.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 != data.getCode()) {
                    notifyResult(callback, data.getCode(), data.getMsg(), null);
                    return;
                }
                String accessToken = data.getData();
                // extensionPramas goes to buildBaseParams as given, so what a null or empty map
                // does to the body is decided by that builder.
                final HashMap<String, String> params = UserRequestParams.buildBaseParams(activity, accessToken, extensionPramas);
                ApiRequester.getInstance().post(ApiUrl.API_ACCOUNT_REGISTER, params, new ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData data) {
                        // The reply, including any account data on success, is forwarded
                        // unchanged. This method does not store the account locally and leaves
                        // that to whoever handles the callback.
                        notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                        // 发送激活请求失败事件 后台请求参数错误
                        if (200 != data.getCode()) {
                            // A guest registration with a non-200 code is tracked under the login
                            // group with category guest and action login-guest-request. The true,
                            // 15 and 1 arguments match those of every trackApiHttpPostError call
                            // in this class.
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "guest", "login-guest-request",
                                    "respdata-code-invalid", ApiUrl.API_ACCOUNT_REGISTER, params, true, 15, 1, data.getCode(), data.getMsg(), data.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        // The exception's message becomes the callback message.
                        // Throwable.getMessage can return null, so callers should not assume a
                        // non-null msg here. The tracking call below records the same message as
                        // the event's message and data.
                        notifyResult(callback, 400, exception.getMessage(), null);
                        // 发送激活请求失败事件 网络请求失败
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "guest", "login-guest-request", "net-req-error",
                                ApiUrl.API_ACCOUNT_REGISTER, params, true, 15, 1, -1, exception.getMessage(), exception.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });
    }


    /**
     * A null callback is ignored, so every public method here accepts a null callback.
     * LorverenResult is built as (code, data, msg), an order that differs from this method's
     * parameters.
     */
    private static void notifyResult(LorverenCallback callback, int code, String msg, String data) {
        if (callback != null) {
            LorverenResult lorverenResult = new LorverenResult(code, data, msg);
            callback.onResult(lorverenResult);
        }
    }

    /**
     * Same as notifyResult, for the bind and unbind callbacks of this package.
     */
    static void onUserOper(LorverenCallback callback, int code, String msg, String data) {
        notifyResult(callback, code, msg, data);
    }

    /**
     * user login with the given bind type
     *
     * @param activity       current activity
     * @param bindType       bind type
     * @param loginParams    login params
     * @param resultCallback login result
     */
    public static void userLogin(final Activity activity, final int bindType, final Bundle loginParams, final boolean needCheckLogin,
                                 final Map<String, String> extensionPramas, final LorverenCallback resultCallback) {
        // Signs in with the bind type the caller chose. loginParams and bindType both go to
        // buildLoginParams, which shapes the request body. Token handling matches guestLogin: a
        // rejected token reply reaches the caller with its own code and message and null data, and
        // an exception at either stage reaches the caller as its message with code 400.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 != data.getCode()) {
                    notifyResult(resultCallback, data.getCode(), data.getMsg(), null);
                    return;
                }
                String accessToken = data.getData();
                final HashMap<String, String> params = UserRequestParams.buildLoginParams(activity, loginParams, accessToken, bindType, extensionPramas);
                ApiRequester.getInstance().post(ApiUrl.API_USER_LOGIN, params, new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData data) {
                        // The login reply is forwarded before any tracking, and nothing is cached
                        // locally here. Storing the signed-in account is left to the callback's
                        // handler.
                        notifyResult(resultCallback, data.getCode(), data.getMsg(), data.getData());
                        // 发送绑定请求失败事件 后台请求参数错误
                        if (200 != data.getCode()) {
                            // bindType picks the labels. For example, BIND_TYPE_GP gives
                            // third-account and login-third-account-bind-request, BIND_TYPE_EMAIL
                            // gives account and login-account-request, and BIND_TYPE_MOBILE gives
                            // phone and login-phone-request. Unlike most trackers here, this one
                            // has no emptiness check, so a bindType outside the listed groups
                            // still records an event with a null category and an empty action.
                            String eventCategory = null;
                            String eventAction = "";
                            if (bindType == SDKConstants.BIND_TYPE_GP || bindType == SDKConstants.BIND_TYPE_FB || bindType == SDKConstants.BIND_TYPE_TWITTER || bindType == SDKConstants.BIND_TYPE_LINE
                                    || bindType == SDKConstants.BIND_TYPE_HUAWEI) {
                                eventCategory = "third-account";
                                eventAction = "login-third-account-bind-request";
                            } else if (bindType == SDKConstants.BIND_TYPE_EMAIL) {
                                eventCategory = "account";
                                eventAction = "login-account-request";
                            } else if (bindType == SDKConstants.BIND_TYPE_MOBILE) {
                                eventCategory = "phone";
                                eventAction = "login-phone-request";
                            } else if (bindType == 9) {
                                eventCategory = "third-account";
                                eventAction = "login-third-account-bind-request";
                            }
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction,
                                    "respdata-code-invalid", ApiUrl.API_USER_LOGIN, params, true, 15, 1,
                                    data.getCode(), data.getMsg(), data.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure gives 400 with the exception message. It is then
                        // tracked with the same bindType mapping under net-req-error, with -1 as
                        // the code because no server reply exists.
                        notifyResult(resultCallback, 400, e.getMessage(), null);
                        // 发送绑定请求失败事件 网络请求失败
                        String eventCategory = null;
                        String eventAction = "";
                        if (bindType == SDKConstants.BIND_TYPE_GP || bindType == SDKConstants.BIND_TYPE_FB || bindType == SDKConstants.BIND_TYPE_TWITTER || bindType == SDKConstants.BIND_TYPE_LINE
                                || bindType == SDKConstants.BIND_TYPE_HUAWEI) {
                            eventCategory = "third-account";
                            eventAction = "login-third-account-bind-request";
                        } else if (bindType == SDKConstants.BIND_TYPE_EMAIL) {
                            eventCategory = "account";
                            eventAction = "login-account-request";
                        } else if (bindType == SDKConstants.BIND_TYPE_MOBILE) {
                            eventCategory = "phone";
                            eventAction = "login-phone-request";
                        } else if (bindType == 9) {
                            eventCategory = "third-account";
                            eventAction = "login-third-account-bind-request";
                        }
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction,
                                "net-req-error", ApiUrl.API_USER_LOGIN, params, true, 15, 1,
                                -1, e.getMessage(), e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(resultCallback, 400, exception.getMessage(), null);
            }
        });
    }

    /**
     * account password login
     *
     * @param activity    current activity
     * @param accPassword account password
     * @param callback    login result
     */
    public static void accountPasswordLogin(final Activity activity, final String accPassword, final String encryptPassword,
                                            final boolean needCheckLogin, final LorverenCallback callback) {
        // Signs in with a name and password. Both accPassword and encryptPassword go to
        // buildUnamePwdParams, which decides how they appear in the body. As in the other login
        // flows, a rejected token reply returns its code and message with null data, and an
        // exception at either stage returns 400 with the exception message.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 != data.getCode()) {
                    notifyResult(callback, data.getCode(), data.getMsg(), null);
                    return;
                }
                String accessToken = data.getData();
                final HashMap<String, String> params = UserRequestParams.buildUnamePwdParams(activity, accessToken, accPassword, encryptPassword);
                ApiRequester.getInstance().post(ApiUrl.API_ACCOUNT_PWD_LOGIN, params, new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData data) {
                        // The reply is forwarded unchanged, and it is tracked under account and
                        // login-account-request only when its code isn't 200.
                        notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                        // 发送登陆事件 后台请求参数错误
                        if (200 != data.getCode()) {
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-request",
                                    "respdata-code-invalid", ApiUrl.API_ACCOUNT_PWD_LOGIN, params, true, 15, 1,
                                    data.getCode(), data.getMsg(), data.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The network-failure event carries the parameter-error label, with -1 as
                        // the code and the exception message used for both the message and the
                        // data.
                        notifyResult(callback, 400, e.getMessage(), null);
                        // 发送登陆事件 网络请求失败
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-request",
                                "parameter-error", ApiUrl.API_ACCOUNT_PWD_LOGIN, params, true, 15, 1,
                                -1, e.getMessage(), e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });
    }

    /**
     * channel account login
     *
     * @param activity   current activity
     * @param cchAccInfo cch account information
     * @param callback   login result
     */
    public static void channelLogin(final Activity activity, final Map<String, String> cchAccInfo, final LorverenCallback callback) {
        // Signs in with a channel account described by cchAccInfo, which goes with the token to
        // buildCchLoginParams. Both failure kinds are tracked under category channel and action
        // login-channel-bind-request with the respdata-code-invalid label. Network failures differ
        // from code failures only by their -1 code and by the exception message standing in the
        // message and data fields.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 != data.getCode()) {
                    notifyResult(callback, data.getCode(), data.getMsg(), null);
                    return;
                }
                String accessToken = data.getData();
                final HashMap<String, String> params = UserRequestParams.buildCchLoginParams(activity, cchAccInfo, accessToken);
                ApiRequester.getInstance().post(ApiUrl.API_CHANNEL_LOGIN, params, new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData data) {
                        notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                        // 发送渠道账号登陆失败事件 后台请求参数错误
                        if (200 != data.getCode()) {
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "channel", "login-channel-bind-request",
                                    "respdata-code-invalid", ApiUrl.API_CHANNEL_LOGIN, params, true, 15, 1,
                                    data.getCode(), data.getMsg(), data.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyResult(callback, 400, e.getMessage(), null);
                        // 发送渠道账号登陆失败事件 网络请求失败
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "channel", "login-channel-bind-request",
                                "respdata-code-invalid", ApiUrl.API_CHANNEL_LOGIN, params, true, 15, 1,
                                -1, e.getMessage(), e.getMessage());
                    }
                });

            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });
    }

    /**
     * silent login
     *
     * @param activity   current activity
     * @param cchAccInfo extra params
     * @param callback   login result
     */
    public static void silentLogin(final Activity activity, final boolean needCheckLogin, final Map<String, String> cchAccInfo,
                                   final LorverenCallback callback) {
        // Signs in without user input by posting the account parameters built from cchAccInfo and
        // the token to the silent-login endpoint. Token handling matches the other login flows. A
        // reply with a non-200 code is tracked under silent and login-silent-request with
        // respdata-code-invalid, and a network failure is tracked with net-req-error.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 != data.getCode()) {
                    notifyResult(callback, data.getCode(), data.getMsg(), null);
                    return;
                }
                String accessToken = data.getData();
                final HashMap<String, String> params = UserRequestParams.buildAccountParams(activity, accessToken, cchAccInfo);
                ApiRequester.getInstance().post(ApiUrl.API_USER_SILENT_LOGIN, params, new ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData data) {
                        notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                        // 发送激活请求失败事件 后台请求参数错误
                        if (200 != data.getCode()) {
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "silent", "login-silent-request",
                                    "respdata-code-invalid", ApiUrl.API_USER_SILENT_LOGIN, params, true, 15, 1,
                                    data.getCode(), data.getMsg(), data.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyResult(callback, 400, e.getMessage(), null);
                        // 发送激活请求失败事件 网络请求失败
                        LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "silent", "login-silent-request",
                                "net-req-error", ApiUrl.API_USER_SILENT_LOGIN, params, true, 15, 1,
                                -1, e.getMessage(), e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });
    }

    /**
     * change the bind account for user
     *
     * @param context    current activity context
     * @param bindParams bind params
     * @param bindType   bind type
     * @param callback   bind result
     */
    public static void changeBind(final Context context, final Bundle bindParams, final int bindType, final LorverenCallback callback) {
        // Changes the account's bind. bindParams and bindType feed buildChangeBindParams. Unlike
        // the pass-through methods, every outcome is reported with the SDK's own status codes,
        // SDK_ACCOUNT_BIND_SUCCESS or SDK_ACCOUNT_BIND_FAILED, and the server's code survives only
        // in the tracking event.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildChangeBindParams(bindParams, accessToken, bindType);
                    ApiRequester.getInstance().post(ApiUrl.API_CHANGE_BIND, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // errorType separates two failures. A 200 reply whose data can't be
                            // parsed into an AccountInfo gets respdata-error, and a reply with a
                            // non-200 code gets respdata-code-invalid. Both then fall through to
                            // the same tracking step and the same BIND_FAILED callback.
                            String errorType;
                            if (data.getCode() == 200) {
                                AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(data.getData());
                                if (accountInfo != null) {
                                    // handleBindSuccess runs before the caller is told. The return
                                    // keeps the failure path below from also firing, so each reply
                                    // produces exactly one callback.
                                    LorverenSdkUser.getInstance().handleBindSuccess(context, accountInfo, SDKConstants.BIND_TYPE_EMAIL);
                                    notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_SUCCESS, data.getMsg(), data.getData());
                                    return;
                                }
                                // 返回的绑定数据不正确
                                errorType = "respdata-error";
                            } else {
                                errorType = "respdata-code-invalid";
                            }
                            String eventCategory = "";
                            String eventAction = "";
                            // bindType picks the labels. LORVEREN or EMAIL gives account and
                            // bind-account, MOBILE gives phone and bind-phone, and the five
                            // third-party types give third-account and bind-third-account. Any
                            // other value leaves eventAction empty and skips tracking, but the
                            // caller still receives BIND_FAILED with the server's message and
                            // data.
                            if (bindType == SDKConstants.BIND_TYPE_LORVEREN || bindType == SDKConstants.BIND_TYPE_EMAIL) {
                                eventCategory = "account";
                                eventAction = "bind-account";
                            } else if (bindType == SDKConstants.BIND_TYPE_MOBILE) {
                                eventCategory = "phone";
                                eventAction = "bind-phone";
                            } else if (bindType == SDKConstants.BIND_TYPE_GP || bindType == SDKConstants.BIND_TYPE_FB || bindType == SDKConstants.BIND_TYPE_TWITTER || bindType == SDKConstants.BIND_TYPE_LINE
                                    || bindType == SDKConstants.BIND_TYPE_HUAWEI) {
                                eventCategory = "third-account";
                                eventAction = "bind-third-account";
                            }
                            // 发送绑定请求失败事件
                            if (!TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(eventAction)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("bind", eventCategory, eventAction, errorType,
                                        ApiUrl.API_CHANGE_BIND, params, true, 15, 1, data.getCode(), data.getMsg(), data.getData());
                            }
                            notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, data.getMsg(), data.getData());
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("binding email failure. exception -> " + exception.toString());
                            // A network failure returns BIND_FAILED with the common error message
                            // and null data. The bindType mapping is then repeated so that the
                            // event is recorded under the net-req-error label.
                            notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 发送绑定请求失败事件 网络请求失败
                            String eventCategory = "";
                            String eventAction = "";
                            if (bindType == SDKConstants.BIND_TYPE_LORVEREN || bindType == SDKConstants.BIND_TYPE_EMAIL) {
                                eventCategory = "account";
                                eventAction = "bind-account";
                            } else if (bindType == SDKConstants.BIND_TYPE_MOBILE) {
                                eventCategory = "phone";
                                eventAction = "bind-phone";
                            } else if (bindType == SDKConstants.BIND_TYPE_GP || bindType == SDKConstants.BIND_TYPE_FB || bindType == SDKConstants.BIND_TYPE_TWITTER || bindType == SDKConstants.BIND_TYPE_LINE
                                    || bindType == SDKConstants.BIND_TYPE_HUAWEI) {
                                eventCategory = "third-account";
                                eventAction = "bind-third-account";
                            }
                            if (!TextUtils.isEmpty(eventAction)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("bind", eventCategory, eventAction,
                                        "net-req-error", ApiUrl.API_CHANGE_BIND, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }
                    });
                } else {
                    // A rejected token reply also ends as BIND_FAILED, carrying that reply's
                    // message and data, so the caller can't tell it from a refused bind by the
                    // status code alone.
                    notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * bind email with username account to server
     *
     * @param context
     * @param email
     * @param verifyCode
     * @param password
     * @param accountName
     * @param callback
     */
    public static void bindEmailWithUsername(final Context context, final String email, final String verifyCode, final String password,
                                             final String accountName, final LorverenCallback callback) {
        // Binds an email address, checked with verifyCode, and a password to the account named
        // accountName. Like changeBind, it reports only BIND_SUCCESS or BIND_FAILED. It sends no
        // tracking events of its own, and one failure call covers both replies with a non-200 code
        // and replies whose account data can't be parsed.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildEmailBindParams(accessToken, email, verifyCode, password, accountName);
                    ApiRequester.getInstance().post(ApiUrl.API_BIND_EMAIL_WITH_UNAME, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // Success needs both a 200 code and a non-null parsed account. For
                            // example, a 200 reply whose data parseAccountInfo can't read drops to
                            // the BIND_FAILED call below, with the server's message and data.
                            if (data.getCode() == 200) {
                                AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(data.getData());
                                if (accountInfo != null) {
                                    // The local account is updated as an email bind before the
                                    // callback runs. The return then stops the failure call below
                                    // from also reaching the caller.
                                    LorverenSdkUser.getInstance().handleBindSuccess(context, accountInfo, SDKConstants.BIND_TYPE_EMAIL);
                                    notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_SUCCESS, data.getMsg(), data.getData());
                                    return;
                                }
                            }
                            notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, data.getMsg(), data.getData());
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d(String.format("Bind Email to server. exception -> %s", e.toString()));
                            notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(String.format("Bind Email to server. exception -> %s", exception.toString()));
                notifyResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * register account with user name, password and email
     *
     * @param context current activity context
     * @param callback server returns
     */
    public static void registerWithEmail(final Context context, final String accountName, final String email, final String emailCode,
                                         final String password, final Map<String, String> unameAccParams, final LorverenCallback callback) {
        // Registers a new account from a name, an email, emailCode and a password, plus any extra
        // fields in unameAccParams, posting to API_EMAIL_REGISTER. A rejected token reply becomes
        // 400 with that reply's message and data. The registration reply is forwarded with its own
        // code, and this method does not store the new account locally.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildUnameEmailParams(context, accessToken, accountName, email, emailCode,
                            password, unameAccParams);
                    ApiRequester.getInstance().post(ApiUrl.API_EMAIL_REGISTER, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 邮箱账号注册失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-register-request",
                                        "respdata-code-invalid", ApiUrl.API_EMAIL_REGISTER, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("Register account with email password failed. exception -> " + e.toString());
                            // On a network failure the caller sees the exception message, not the
                            // common error text. The same message is then recorded twice in the
                            // tracking event, as both message and data.
                            notifyResult(callback, 400, e.getMessage(), null);
                            // 邮箱账号注册失败事件 网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-register-request",
                                    "net-req-error", ApiUrl.API_EMAIL_REGISTER, params, true, 15, 1,
                                    -1, e.getMessage(), e.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, 400, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Register account with email password failed. exception -> " + exception.toString());
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });

    }

    /**
     * user thaw operation
     *
     * @param context
     * @param callback LorverenCallback interface
     */
    public static void thawUser(final Context context, final LorverenCallback callback) {
        // Posts a state change for the current session. buildStateParams receives only the token
        // and no other argument. The reply passes through unchanged, exceptions at either stage
        // become 400 with the common error message, and no tracking event is sent from this
        // method.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildStateParams(accessToken);
                    ApiRequester.getInstance().post(ApiUrl.API_USER_THAW, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("Thaw user fail. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * get the mobile verify code
     *
     * @param context   context
     * @param areaCode  mobile area code
     * @param mobile    mobile to get verify code
     * @param type      type for mobile code
     * @param callback  LorverenCallback
     */
    public static void sendMobileVerificationCode(final Context context, final String areaCode, final String mobile, final String type, final String captchaToken, final LorverenCallback callback) {
        // Sends an SMS code to the number given by areaCode and mobile, and captchaToken goes to
        // the builder along with them. type chooses the tracking labels: "login" gives phone and
        // login-phone-sms, and "forget_pwd" gives forgetPwd and login-forgetPwd-sms. Any other
        // type sends no event. A token request that throws becomes 400 with the common error
        // message, while a rejected token reply keeps its own code.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildMobileCaptchaParams(accessToken, areaCode, mobile, type, captchaToken);
                    ApiRequester.getInstance().post(ApiUrl.API_SEND_MOBILE_VCODE, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // The send reply is forwarded before tracking, so the caller learns
                            // the result even when recording the event takes longer.
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 手机号验证码发送请求失败 后台请求参数错误
                            if (200 != data.getCode()) {
                                String eventCategory = "";
                                String eventAction = "";
                                if ("login".equals(type)) {
                                    eventCategory = "phone";
                                    eventAction = "login-phone-sms";
                                } else if ("forget_pwd".equals(type)) {
                                    eventCategory = "forgetPwd";
                                    eventAction = "login-forgetPwd-sms";
                                }
                                if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction,
                                            "respdata-code-invalid", ApiUrl.API_SEND_MOBILE_VCODE, params, true, 15, 1,
                                            data.getCode(), data.getMsg(), data.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("Guest bind uname fail. exception -> " + e.toString());
                            // A network failure gives 400 with the common error message. It is
                            // tracked with net-req-error only for the two mapped types.
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 手机号验证码发送请求失败 后台网络请求失败
                            String eventCategory = "";
                            String eventAction = "";
                            if ("login".equals(type)) {
                                eventCategory = "phone";
                                eventAction = "login-phone-sms";
                            } else if ("forget_pwd".equals(type)) {
                                eventCategory = "forgetPwd";
                                eventAction = "login-forgetPwd-sms";
                            }
                            if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction,
                                        "net-req-error", ApiUrl.API_SEND_MOBILE_VCODE, params, true, 15, 1,
                                        -1, e.getMessage(), e.getMessage());
                            }
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 先校验手机号，校验通过后发送手机验证码
     *
     * @param context   context
     * @param areaCode  mobile area code
     * @param mobile    mobile to get verify code
     * @param type      type for mobile code
     * @param callback  LorverenCallback
     */
    public static void verifyMobileAndSendCode(final Context context, final String areaCode, final String mobile, final String type,
                                               final String captchaToken, final LorverenCallback callback) {
        // The bind value is the area code, a hyphen, then the number: "1" and "5551234" give
        // "1-5551234". The widths 1 and 2 in "%1s-%2s" never pad real values.
        verifyBindEmail(context, String.format("%1s-%2s", areaCode, mobile), type, SDKConstants.BIND_TYPE_MOBILE, new LorverenCallback() {
            // The mobile check runs through verifyBindEmail with BIND_TYPE_MOBILE. Only a 200
            // result starts sendMobileVerificationCode, which fetches its own token and receives
            // areaCode and mobile separately rather than the joined value. Any other result goes
            // back through LorverenResult.onResult with the check's code, message and data.
            @Override
            public void onResult(LorverenResult result) {
                int code = result.code;
                if (200 == code) {
                    // As in verifyEmailAndSendCode, the original type goes to the send step. The
                    // action remapping in verifyBindEmail applies only to the check request.
                    sendMobileVerificationCode(context, areaCode, mobile, type, captchaToken, callback);
                } else {
                    LorverenResult.onResult(callback, code, result.msg, result.data);
                }
            }
        });
    }

    /**
     * verify the mobile number format
     *
     * @param context   context
     * @param areaCode  mobile area code
     * @param mobile    mobile to verify
     * @param type      type for mobile code
     * @param callback  LorverenCallback
     */
    public static void verifyMobileFormat(final Context context, final String areaCode, final String mobile, final String type,
                                          final LorverenCallback callback) {
        // Asks the server to check an area code and number for the given type. The reply is
        // forwarded unchanged. Tracking happens only for "login" and "forget_pwd", and both use
        // category phone with action login-phone-request, unlike sendMobileVerificationCode, which
        // gives forget_pwd its own category.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildVerifyMobileParams(areaCode, mobile, type, accessToken);
                    ApiRequester.getInstance().post(ApiUrl.API_MOBILE_FORMAT_VERIFY, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 发送获取手机号验证码请求失败 后台请求参数错误
                            if (200 != data.getCode()
                                    && ("login".equals(type) || "forget_pwd".equals(type))) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "phone", "login-phone-request",
                                        "respdata-code-invalid", ApiUrl.API_MOBILE_FORMAT_VERIFY, params, true, 15, 1, data.getCode(), data.getMsg(),
                                        data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("verify mobile format fail. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 发送获取手机号验证码请求失败 网络请求失败
                            if ("login".equals(type) || "forget_pwd".equals(type)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "phone", "login-phone-request",
                                        "net-req-error", ApiUrl.API_MOBILE_FORMAT_VERIFY, params, true, 15, 1,
                                        -1, e.getMessage(), e.getMessage());
                            }
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * Binds another login to the current account. The token result goes to a BindRequest built
     * from loginInfo, bindType, context and the callback, and the bind request and its reporting
     * are defined in that class.
     */
    public static void bindAccount(final Context context, final Bundle loginInfo, final int bindType, final LorverenCallback callback) {
        requestToken(new BindRequest(loginInfo, bindType, context, callback));
    }

    /**
     * Unbinds a login in the same way as bindAccount. The token result goes to an UnbindCallback
     * built from the same four inputs.
     */
    public static void unbindAccount(final Context context, final Bundle loginInfo, final int bindType, final LorverenCallback callback) {
        requestToken(new UnbindCallback(loginInfo, bindType, context, callback));
    }

    /**
     * @param action    forget_pwd, login, change_bind, register
     * @param bindType  4 email scene code, 8 mobile scene code
     */
    public static void verifyBindEmail(final Context context, final String bindValue, final String action, final int bindType, final LorverenCallback callback) {
        // Checks a bind value, either an email address or an area-code-and-number string, against
        // the server for an action. The action is remapped for the request only, while the
        // original action still picks the tracking labels. For example, "login" is posted as
        // forget_pwd but tracked as account and login-account-vcode.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (data.getCode() == 200) {
                    String accessToken = data.getData();
                    // change_bind and register are both sent as bind, and login is sent as
                    // forget_pwd. Any other value, including forget_pwd and bind, is sent
                    // unchanged. The three checks run in sequence, but no mapped result matches a
                    // later test, so each input changes at most once: "register" becomes "bind"
                    // and stays "bind".
                    String curType = action;
                    if ("change_bind".equals(curType)) {
                        curType = "bind";
                    }
                    if ("login".equals(curType)) {
                        curType = "forget_pwd";
                    }
                    if ("register".equals(curType)) {
                        curType = "bind";
                    }
                    // The remapped curType goes into the body, while bindType is passed as given,
                    // so the server receives both the scene and whether the value is an email or a
                    // mobile number.
                    final HashMap<String, String> params = UserRequestParams.buildVerifyEmailParams(bindValue, accessToken, curType, bindType);
                    ApiRequester.getInstance().post(ApiUrl.API_USER_VERIFY_BIND_EMAIL, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // The caller hears the result before tracking. For tracking, register
                            // shares the account and login-account-vcode labels with login, and
                            // any action other than login, forget_pwd or register records nothing.
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 邮箱验证码检验失败 后台请求参数错误
                            if (200 != data.getCode()) {
                                String eventCategory = "";
                                String eventAction = "";
                                if ("login".equals(action)) {
                                    eventCategory = "account";
                                    eventAction = "login-account-vcode";
                                } else if ("forget_pwd".equals(action)) {
                                    eventCategory = "forgetPwd";
                                    // For forget_pwd the event depends on bindType: 4 gives the
                                    // email vcode event and 8 gives the SMS event. Any other
                                    // bindType leaves eventAction empty, so nothing is tracked.
                                    if (SDKConstants.BIND_TYPE_EMAIL == bindType) {
                                        eventAction = "login-forgetPwd-vcode";
                                    } else if (SDKConstants.BIND_TYPE_MOBILE == bindType) {
                                        eventAction = "login-forgetPwd-sms";
                                    }
                                } else if ("register".equals(action)) {
                                    eventCategory = "account";
                                    eventAction = "login-account-vcode";
                                }
                                if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction, "respdata-code-invalid",
                                            ApiUrl.API_USER_VERIFY_BIND_EMAIL, params, true, 15, 1, data.getCode(), data.getMsg(), data.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("Verify bind email fail. exception -> " + e.toString());
                            // A network failure gives 400 with the common error message. The
                            // action mapping is then repeated under the net-req-error label, with
                            // -1 as the code.
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 邮箱验证码检验失败 网络请求失败
                            String eventCategory = "";
                            String eventAction = "";
                            if ("login".equals(action)) {
                                eventCategory = "account";
                                eventAction = "login-account-vcode";
                            } else if ("forget_pwd".equals(action)) {
                                eventCategory = "forgetPwd";
                                if (SDKConstants.BIND_TYPE_EMAIL == bindType) {
                                    eventAction = "login-forgetPwd-vcode";
                                } else if (SDKConstants.BIND_TYPE_MOBILE == bindType) {
                                    eventAction = "login-forgetPwd-sms";
                                }
                            } else if ("register".equals(action)) {
                                eventCategory = "account";
                                eventAction = "login-account-vcode";
                            }
                            if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction, "net-req-error",
                                        ApiUrl.API_USER_VERIFY_BIND_EMAIL, params, true, 15, 1, -1, e.getMessage(), e.getMessage());
                            }
                        }
                    });
                } else {
                    // A rejected token reply becomes a fixed 400 with that reply's message and
                    // data, the same code that this method's network failures use.
                    notifyResult(callback, 400, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 注册游戏账号接口
     *
     * @param context    content
     * @param accountName account name
     * @param email      email
     * @param emailCode  vcode
     * @param password   password
     * @param extraInfo  extra info
     * @param resultBack server result back
     */
    public static void registerAccountWithEmail(final Context context, final String accountName, final String email,
                                                final String emailCode, final String password,
                                                final Map<String, String> extraInfo,
                                                final LorverenCallback resultBack) {
        // Registers a game account with a name, an email, emailCode and a password through
        // API_ACCOUNT_EMAIL_REG, a different endpoint from the one registerWithEmail uses.
        // extraInfo goes to the builder. The outcomes mirror registerWithEmail: a rejected token
        // becomes 400, the registration reply passes through, and failures are tracked under
        // account and login-account-register-request.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildAccountEmailRegisterParams(
                            context, accessToken, accountName, email, emailCode, password, extraInfo);
                    ApiRequester.getInstance().post(ApiUrl.API_ACCOUNT_EMAIL_REG, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(resultBack, data.getCode(), data.getMsg(), data.getData());
                            // 邮箱账号注册失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-register-request",
                                        "respdata-code-invalid", ApiUrl.API_ACCOUNT_EMAIL_REG, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Register account with email password failed. exception -> "
                                    + exception.toString());
                            // The exception message is what the caller receives on a network
                            // failure. The tracking event records it with code -1 and the
                            // net-req-error label.
                            notifyResult(resultBack, 400, exception.getMessage(), null);
                            // 邮箱账号注册失败事件 网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-register-request",
                                    "net-req-error", ApiUrl.API_ACCOUNT_EMAIL_REG, params, true, 15, 1,
                                    -1, exception.getMessage(), exception.getMessage());
                        }
                    });
                } else {
                    notifyResult(resultBack, 400, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Register account with email password failed. exception -> " + exception.toString());
                notifyResult(resultBack, 400, exception.getMessage(), null);
            }
        });

    }

    /**
     * 注册游戏账号
     *
     * @param context 上下文对象
     */
    public static void registerAccountWithPassword(final Context context, final String username,
                                                   final String password, final Map<String, String> extraInfo,
                                                   final LorverenCallback resultBack) {
        // Registers with only a name and a password. It posts to API_EMAIL_REGISTER, the same
        // endpoint as registerWithEmail, but with the body from buildUnamePwdRegisterParams.
        // Tracking uses the same group, category and action as the two email registrations, so
        // events from all three flows share the login-account-register-request action.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildUnamePwdRegisterParams(context,
                            accessToken, username, password, extraInfo);
                    ApiRequester.getInstance().post(ApiUrl.API_EMAIL_REGISTER, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(resultBack, data.getCode(), data.getMsg(), data.getData());
                            // 普通账号注册失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-register-request",
                                        "respdata-code-invalid", ApiUrl.API_EMAIL_REGISTER, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Register account with account password failed. exception -> "
                                    + exception.toString());
                            // As in the email registrations, a network failure reports the
                            // exception message with 400 and records it with -1 under
                            // net-req-error.
                            notifyResult(resultBack, 400, exception.getMessage(), null);
                            // 普通账号注册失败事件 网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "account", "login-account-register-request",
                                    "net-req-error", ApiUrl.API_EMAIL_REGISTER, params, true, 15, 1,
                                    -1, exception.getMessage(), exception.getMessage());
                        }
                    });
                } else {
                    notifyResult(resultBack, 400, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Register account with account password failed. exception -> " + exception.toString());
                notifyResult(resultBack, 400, exception.getMessage(), null);
            }
        });

    }

    /**
     * 修改邮箱密码接口
     *
     * @param context      current activity context
     * @param emailAccount email account
     * @param password     password
     * @param callback     LorverenCallback
     */
    public static void changeEmailPassword(final Context context, final String emailAccount, final String password, final LorverenCallback callback) {
        // Sets a new password for an email account. The reply and a rejected token reply pass
        // through with their own codes. Failures are tracked in the account-manager group under
        // account-manager-pwd and pwd-change-by-email. resetPasswordByEmail posts to the same
        // endpoint with a different builder.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildChangeEmailPwdParams(emailAccount, password, accessToken);
                    ApiRequester.getInstance().post(ApiUrl.API_CHANGE_EMAIL_PWD, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 修改邮箱密码失败，后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                        "pwd-change-by-email", "respdata-code-invalid", ApiUrl.API_CHANGE_EMAIL_PWD, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("reset email password fail. exception -> " + exception.toString());
                            // A network failure returns 400 with the common error message rather
                            // than the exception text, unlike the registration flows, which return
                            // the exception text.
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 修改邮箱密码失败，网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                    "pwd-change-by-email", "net-req-error", ApiUrl.API_CHANGE_EMAIL_PWD, params, true, 15, 1,
                                    -1, exception.getMessage(), exception.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("reset email password fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 修改游戏账号名字
     *
     * @param context   current context
     * @param newuname  new user name
     * @param callback  LorverenCallback
     */
    public static void changeUsername(final Context context, final String newuname, final LorverenCallback callback) {
        // Renames the current game account. On a 200 reply the parsed account replaces the local
        // one before the callback, so the new name is already in LorverenSdkUser when the caller
        // reads it. Data that can't be parsed leaves local state as it was, while the code still
        // passes through to the caller. No tracking events are sent by this method.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildNewUnameInfoParams(newuname, accessToken);
                    ApiRequester.getInstance().post(ApiUrl.API_CHANGE_UNAME, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            if (200 == data.getCode()) {
                                AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(data.getData());
                                if (accountInfo != null) {
                                    LorverenSdkUser.getInstance().updateAccountInfo(context, accountInfo);
                                }
                            }
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Change user name fail. exception -> " + exception.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 验证邮箱验证码
     *
     * @param context
     * @param email
     * @param emailCode
     * @param type
     * @param callback
     */
    public static void verifyEmailCodeForReset(final Context context, final String email, final String emailCode,
                                               final String type, final LorverenCallback callback) {
        // Checks an emailed code for the given type. Results pass straight through with their own
        // codes. Only the forget_pwd type is tracked, as forgetPwd and login-forgetPwd-vcode, and
        // both failure kinds use the respdata-code-invalid label, told apart by the -1 code on
        // network failures.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildVerifyEmailCodeParams(email,
                            emailCode, accessToken, type);
                    ApiRequester.getInstance().post(ApiUrl.API_VERIFY_CODE, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 发送邮箱验证请求失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                String eventCategory = "";
                                String eventAction = "";
                                if ("forget_pwd".equals(type)) {
                                    eventCategory = "forgetPwd";
                                    eventAction = "login-forgetPwd-vcode";
                                }
                                if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction, "respdata-code-invalid",
                                            ApiUrl.API_SEND_CODE, params, true, 15, 1, data.getCode(), data.getMsg(), data.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("verify email fail when reset password. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 发送邮箱验证请求失败事件 网络请求失败
                            String eventCategory = "";
                            String eventAction = "";
                            if ("forget_pwd".equals(type)) {
                                eventCategory = "forgetPwd";
                                eventAction = "login-forgetPwd-vcode";
                            }
                            if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction,
                                        "respdata-code-invalid", ApiUrl.API_SEND_CODE, params, true, 15, 1, -1,
                                        e.getMessage(), e.getMessage());
                            }
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 验证手机验证码
     *
     * @param context
     * @param areaCode
     * @param mobile
     * @param type
     * @param code
     * @param callback
     */
    public static void verifyMobileVcodeForReset(final Context context, final String areaCode, final String mobile,
                                                 final String type, final String code, final LorverenCallback callback) {
        // Checks an SMS code for a number. The token goes to buildMobileCodeParams straight from
        // data.getData(). Tracking follows sendMobileVerificationCode's type mapping, with login
        // giving phone and login-phone-sms and forget_pwd giving forgetPwd and
        // login-forgetPwd-sms. Both failure kinds use respdata-code-invalid and are told apart by
        // the -1 code.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    final HashMap<String, String> params = UserRequestParams.buildMobileCodeParams(data.getData(),
                            areaCode, mobile, type, code);
                    ApiRequester.getInstance().post(ApiUrl.API_VERIFY_MOBILE_VCODE, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 发送手机验证请求失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                String eventCategory = "";
                                String eventAction = "";
                                if ("login".equals(type)) {
                                    eventCategory = "phone";
                                    eventAction = "login-phone-sms";
                                } else if ("forget_pwd".equals(type)) {
                                    eventCategory = "forgetPwd";
                                    eventAction = "login-forgetPwd-sms";
                                }
                                if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                    LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction, "respdata-code-invalid",
                                            ApiUrl.API_VERIFY_MOBILE_VCODE, params, true, 15, 1, data.getCode(), data.getMsg(), data.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("verify mobile vCode fail when reset password. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 发送手机验证请求失败事件 网络请求失败
                            String eventCategory = "";
                            String eventAction = "";
                            if ("login".equals(type)) {
                                eventCategory = "phone";
                                eventAction = "login-phone-sms";
                            } else if ("forget_pwd".equals(type)) {
                                eventCategory = "forgetPwd";
                                eventAction = "login-forgetPwd-sms";
                            }
                            if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventAction)) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", eventCategory, eventAction, "respdata-code-invalid",
                                        ApiUrl.API_VERIFY_MOBILE_VCODE, params, true, 15, 1, -1, e.getMessage(), e.getMessage());
                            }
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 检查账号绑定的邮箱
     *
     * @param context
     * @param email
     * @param callback
     */
    public static void checkBoundEmail(final Context context, final String email, final LorverenCallback callback) {
        // Asks whether an email is bound to the account. The request goes out through postJson
        // rather than post, with the parameter map built by buildCheckBoundEmailParams. A rejected
        // token reply becomes 400. Failures at the endpoint are tracked under bind, account and
        // bind-account.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildCheckBoundEmailParams(context, accessToken, email);
                    ApiRequester.getInstance().postJson(ApiUrl.API_CHECK_BOND_EMAIL, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // The reply is forwarded first and tracked only when its code isn't
                            // 200, so a successful check records nothing.
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 账号邮箱绑定请求失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("bind", "account", "bind-account",
                                        "respdata-code-invalid", ApiUrl.API_CHECK_BOND_EMAIL, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("Check account bound email failed. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 账号邮箱绑定请求失败事件 网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("bind", "account", "bind-account",
                                    "net-req-error", ApiUrl.API_CHECK_BOND_EMAIL, params, true, 15, 1,
                                    -1, e.getMessage(), e.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, 400, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Check account bound email failed. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 通过邮箱地址验证码修改密码
     *
     * @param context
     * @param account
     * @param password
     * @param callback
     */
    public static void resetPasswordByEmail(final Context context, final String account, final String password,
                                            final LorverenCallback callback) {
        // Resets an account's password using buildResetPwdParams, posting to the same endpoint as
        // changeEmailPassword. Replies and rejected token replies keep their own codes. Failures
        // are tracked as forgetPwd and login-forgetPwd-reSet, and the network-failure event also
        // uses the respdata-code-invalid label, separated from code failures by its -1 code.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildResetPwdParams(account, password, accessToken);
                    ApiRequester.getInstance().post(ApiUrl.API_CHANGE_EMAIL_PWD, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 邮箱重置密码请求失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd", "login-forgetPwd-reSet",
                                        "respdata-code-invalid", ApiUrl.API_CHANGE_EMAIL_PWD, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("reset email password fail. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 邮箱重置密码请求失败事件 网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd", "login-forgetPwd-reSet",
                                    "respdata-code-invalid", ApiUrl.API_CHANGE_EMAIL_PWD, params, true, 15, 1,
                                    -1, e.getMessage(), e.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 通过手机号重置密码
     *
     * @param context
     * @param account
     * @param password
     * @param callback
     */
    public static void resetPasswordByMobile(final Context context, final String account, final String password,
                                             final LorverenCallback callback) {
        // Follows the shape of resetPasswordByEmail but uses buildResetMobilePwdParams and
        // API_CHANGE_PWD_MOBILE. Its outcomes and tracking labels match that method, including the
        // shared respdata-code-invalid label for both failure kinds.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildResetMobilePwdParams(account, password, accessToken);
                    ApiRequester.getInstance().post(ApiUrl.API_CHANGE_PWD_MOBILE, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 手机号重置密码请求失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd", "login-forgetPwd-reSet",
                                        "respdata-code-invalid", ApiUrl.API_CHANGE_PWD_MOBILE, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("reset email password fail. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 手机号重置密码请求失败事件 网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "forgetPwd", "login-forgetPwd-reSet",
                                    "respdata-code-invalid", ApiUrl.API_CHANGE_PWD_MOBILE, params, true, 15, 1,
                                    -1, e.getMessage(), e.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("reset email password fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 通过手机号验证码修改密码
     *
     * @param context
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public static void changePassword(final Context context, final String oldPwd, final String newPwd,
                                      final LorverenCallback callback) {
        // Replaces oldPwd with newPwd for the signed-in account. It is the only method in this
        // class that posts through InternalAPI.postRequest instead of ApiRequester. The reply and
        // a rejected token reply pass through with their own codes, and failures are tracked as
        // account-manager-pwd and pwd-change-by-phone.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildChangePwdParams(accessToken,
                            oldPwd, newPwd);
                    InternalAPI.postRequest(ApiUrl.API_CHANGE_PWD, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 修改密码失败，后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                        "pwd-change-by-phone", "respdata-code-invalid", ApiUrl.API_CHANGE_PWD, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("change password fail. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 修改密码失败，网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("account-manager", "account-manager-pwd",
                                    "pwd-change-by-phone", "net-req-error", ApiUrl.API_CHANGE_PWD, params, true, 15, 1,
                                    -1, e.getMessage(), e.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("change password fail. exception -> " + exception.toString());
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    /**
     * 账号解冻接口
     *
     * @param context context
     * @param account account
     * @param accType account type
     * @param callback LorverenCallback
     */
    public static void unfreezeAccount(final Context context, final String account, final int accType,
                                       final LorverenCallback callback) {
        // Asks the server to unfreeze the account given by account and accType. Outcomes follow
        // the pass-through pattern, and failures are tracked under freezeAccount, unfreezeAccount
        // and freezeAccount-unfreeze. Unlike thawUser, whose builder receives only the token, this
        // request names the account explicitly.
        requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildFreezeParams(accessToken, account,
                            accType);
                    ApiRequester.getInstance().post(ApiUrl.API_UNFREEZE_ACCOUNT, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            // 账号解冻请求失败事件 后台请求参数错误
                            if (200 != data.getCode()) {
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("freezeAccount", "unfreezeAccount", "freezeAccount-unfreeze",
                                        "respdata-code-invalid", ApiUrl.API_UNFREEZE_ACCOUNT, params, true, 15, 1,
                                        data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("Thaw user fail. exception -> " + e.toString());
                            notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
                            // 账号解冻请求失败事件 网络请求失败
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("freezeAccount", "unfreezeAccount", "freezeAccount-unfreeze",
                                    "net-req-error", ApiUrl.API_UNFREEZE_ACCOUNT, params, true, 15, 1,
                                    -1, e.getMessage(), e.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
            }
        });
    }

    // 获取CS通知数量
    public static void getCsNoticeNum(final LorverenCallback callback) {
        // Fetches a count without a common token. The body holds a timestamp, the SDK language,
        // the app and channel ids, and uinfo when an account is signed in. Replies collapse to two
        // outcomes: 200 for a body code of 200 and 500 for anything else, with the message and
        // data kept. A network failure gives 500 with the exception message.
        HashMap<String, String> params = new HashMap<>();
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
        params.put("app_id", LorverenSdkCore.getInstance().getAppID());
        params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
        final AccountInfo info = LorverenSdkUser.getInstance().getAccountInfo();
        // With no signed-in account the uinfo field is left out, but the request is still sent
        // with the remaining fields.
        if (info != null) {
            params.put("uinfo", info.getUinfo());
        }
        ApiRequester.getInstance().postJson(ApiUrl.API_CS_NOTICE_NUM, params, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    LorverenResult.onResult(callback, 200, data.getMsg(), data.getData());
                } else {
                    LorverenResult.onResult(callback, 500, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Guest bind uname fail. exception -> " + exception.toString());
                LorverenResult.onResult(callback, 500, exception.getMessage(), null);
            }
        });
    }

    /**
     * 获取手机区号和对应国家信息的映射表。
     *
     * @param areaCode area code
     */
    public static void getMobileAreaCode(final String areaCode, final LorverenCallback lorverenCallback) {
        // Fetches the area code table, optionally for a single code, without a common token.
        // TextUtils.isEmpty treats null and "" alike, so either one omits area_code from the body.
        // A reply code of 200 passes through as 200, and any other code becomes 500, with the
        // message and data kept.
        HashMap<String, String> params = new HashMap<>();
        params.put("nonce", SDKUtils.getNonce(12));
        params.put("version", "1.0");
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("area_code", areaCode);
        }
        ApiRequester.getInstance().post(ApiUrl.API_GET_MOBILE_AREA_CODE, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                LogUtils.d("Get mobile area code success");
                if (200 == data.getCode()) {
                    LorverenResult.onResult(lorverenCallback, 200, data.getMsg(), data.getData());
                } else {
                    LorverenResult.onResult(lorverenCallback, 500, data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                // Both null checks let the handler cope with a null throwable. The log then gets
                // an empty detail, and the caller gets the fixed message "Get mobile area code
                // failed" with code 500.
                String message = exception == null ? "" : exception.getStackTrace().toString();
                LogUtils.w("Get mobile area code failed: " + message);
                String error = exception == null ? "Get mobile area code failed" : exception.getMessage();
                LorverenResult.onResult(lorverenCallback, 500, error, null);
            }
        });
    }

    /**
     * 扫码授权
     *
     * @param context     current context
     * @param action      authorization action
     * @param qrCodeToken id for authentication
     * @param state       state value
     * @param callback    LorverenCallback
     */
    public static void authorizeQrCode(final Context context, final String action,
                                       final String qrCodeToken, final String state, final LorverenCallback callback) {
        // Authorizes a scanned QR code for the signed-in account. Both stages branch on the HTTP
        // statusCode argument rather than on data.getCode(). A missing local account stops the
        // flow with 400 and "Not login" before the body is built.
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == statusCode) {
                    String accessToken = data.getData();
                    AccountInfo loginAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
                    if (loginAccountInfo == null) {
                        LorverenResult.onResult(callback, 400, "Not login", null);
                        return;
                    }
                    // The body combines the fresh common token under token with the account's own
                    // access_token and uinfo, the device brand and model from android.os.Build,
                    // and the app version name. device_type is the fixed string "1".
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", accessToken);
                    params.put("action", action);
                    params.put("qr_code_token", qrCodeToken);
                    params.put("device_type", "1");
                    params.put("device_brand", Build.BRAND);
                    params.put("device_model", Build.MODEL);
                    params.put("uinfo", loginAccountInfo.getUinfo());
                    params.put("access_token", loginAccountInfo.getAccess_token());
                    params.put("state", state);
                    params.put("app_ver", AppUtils.getAppVersionName(context));
                    params.put("nonce", SDKUtils.getNonce(12));
                    params.put("version", "1.0");
                    ApiRequester.getInstance().post(ApiUrl.API_QRCODE_AUTH, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            // A status other than 200 reaches the caller as 500 with null data and
                            // is tracked as scan and login-scan-auth-request. A network failure
                            // gives 400 and is tracked with net-req-error.
                            if (200 == statusCode) {
                                notifyResult(callback, 200, data.getMsg(), data.getData());
                            } else {
                                notifyResult(callback, 500, data.getMsg(), null);
                                LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "scan", "login-scan-auth-request", "respdata-code-invalid",
                                        ApiUrl.API_QRCODE_AUTH, params, true, 15, 1, data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            notifyResult(callback, 400, exception.getMessage(), null);
                            LorverenSdkTrack.getInstance().trackApiHttpPostError("login", "scan", "login-scan-auth-request", "net-req-error",
                                    ApiUrl.API_QRCODE_AUTH, params, true, 15, 1, -1, exception.getMessage(), exception.getMessage());
                        }
                    });
                } else {
                    notifyResult(callback, 500, data.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });
    }

    /**
     * 获取授权设备列表
     *
     * @param context  current context
     * @param callback LorverenCallback
     */
    public static void getAuthDeviceList(final Context context, final LorverenCallback callback) {
        // Lists the devices authorized for the signed-in account. Like authorizeQrCode, it checks
        // the HTTP status at both stages and needs a local account. Results collapse to 200 with
        // data, 500 without data, or 400 with the exception message, and nothing is tracked. The
        // request goes through postJson.
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == statusCode) {
                    String accessToken = data.getData();
                    AccountInfo loginAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
                    if (loginAccountInfo == null) {
                        LorverenResult.onResult(callback, 400, "Not login", null);
                        return;
                    }
                    final HashMap<String, String> params = new HashMap<String, String>();
                    // The body carries a timestamp, the channel and app ids, both the common token
                    // and the account's access_token, the device time zone and the SDK language,
                    // along with the nonce and version fields.
                    params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                    params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
                    params.put("app_id", LorverenSdkCore.getInstance().getAppID());
                    params.put("token", accessToken);
                    params.put("access_token", loginAccountInfo.getAccess_token());
                    params.put("time_zone", SDKUtils.getTimeZoneID());
                    params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
                    params.put("nonce", SDKUtils.getNonce(12));
                    params.put("version", "1.0");
                    ApiRequester.getInstance().postJson(ApiUrl.API_AUTH_DEVICE_LIST, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            if (200 == statusCode) {
                                notifyResult(callback, 200, data.getMsg(), data.getData());
                            } else {
                                notifyResult(callback, 500, data.getMsg(), null);
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            notifyResult(callback, 400, exception.getMessage(), null);
                        }
                    });
                } else {
                    notifyResult(callback, 500, data.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });
    }

    /**
     * 撤销授权
     *
     * @param context      current context
     * @param authPfType   auth platform type
     * @param authDeviceId auth device id
     * @param callback     LorverenCallback
     */
    public static void revokeAuth(final Context context, final String authPfType, final String authDeviceId, final LorverenCallback callback) {
        // Revokes an authorization for the signed-in account. auth_pf_type and auth_device_id are
        // added only when they are non-empty, so a call with both empty sends neither field.
        // Outcomes collapse the same way as in getAuthDeviceList, and nothing is tracked.
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == statusCode) {
                    String accessToken = data.getData();
                    AccountInfo loginAccountInfo = LorverenSdkUser.getInstance().getAccountInfo();
                    if (loginAccountInfo == null) {
                        LorverenResult.onResult(callback, 400, "Not login", null);
                        return;
                    }
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                    params.put("token", accessToken);
                    params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
                    params.put("app_id", LorverenSdkCore.getInstance().getAppID());
                    params.put("access_token", loginAccountInfo.getAccess_token());
                    if (!TextUtils.isEmpty(authPfType)) {
                        params.put("auth_pf_type", authPfType);
                    }
                    if (!TextUtils.isEmpty(authDeviceId)) {
                        params.put("auth_device_id", authDeviceId);
                    }
                    params.put("time_zone", SDKUtils.getTimeZoneID());
                    params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
                    params.put("nonce", SDKUtils.getNonce(12));
                    params.put("version", "1.0");
                    ApiRequester.getInstance().postJson(ApiUrl.API_REVOKE_AUTH, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            if (200 == statusCode) {
                                notifyResult(callback, 200, data.getMsg(), data.getData());
                            } else {
                                notifyResult(callback, 500, data.getMsg(), null);
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            notifyResult(callback, 400, exception.getMessage(), null);
                        }
                    });
                } else {
                    notifyResult(callback, 500, data.getMsg(), null);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                notifyResult(callback, 400, exception.getMessage(), null);
            }
        });
    }

    /**
     * 是否能够进行队列排队的判断
     *
     * @param callback LorverenCallback
     */
    public static void getGameQueueUpConfig(final LorverenCallback callback) {
        // Checks whether game queueing is switched on. The token stage checks the body code, while
        // the config request branches on the HTTP status and then reads the data as a
        // GameQueueUpConfig with Gson.
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                if (200 == data.getCode()) {
                    String accessToken = data.getData();
                    final HashMap<String, String> params = UserRequestParams.buildCommonParams(accessToken);
                    ApiRequester.getInstance().postJson(ApiUrl.API_GAME_QUEUE_UP_CONFIG, params, new ApiCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData data) {
                            if (200 == statusCode) {
                                LogUtils.d("Get game queue up config success: " + data.toString());
                                // 解析取得的数据
                                Gson gson = new Gson();
                                // Gson returns null for a null data string, and the check below
                                // treats that as disabled. Any nonzero open_state counts as
                                // enabled: for example, 1 or 2 gives SDK_GAME_QUEUE_ENABLED with
                                // the raw data, while 0 gives SDK_GAME_QUEUE_DISABLED with null
                                // data. Malformed JSON makes fromJson throw JsonSyntaxException,
                                // which this handler does not catch.
                                GameQueueUpConfig config = gson.fromJson(data.getData(), GameQueueUpConfig.class);
                                if (config != null && 0 != config.getOpen_state()) {
                                    notifyResult(callback, StatusCode.SDK_GAME_QUEUE_ENABLED, "Game queue up is enabled", data.getData());
                                } else {
                                    notifyResult(callback, StatusCode.SDK_GAME_QUEUE_DISABLED, "Game queue up is disabled", null);
                                }
                            } else {
                                LogUtils.d("Get game queue up config failed: " + data.toString());
                                notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                            }
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            LogUtils.d("Get game queue up config fail. exception -> " + exception.toString());
                            // Failures at either stage prefix the exception message with "Request
                            // error: " and use code 400.
                            notifyResult(callback, 400, "Request error: " + exception.getMessage(), null);
                        }
                    });
                } else {
                    notifyResult(callback, data.getCode(), data.getMsg(), data.getData());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                notifyResult(callback, 400, "Request error: " + exception.getMessage(), null);
            }
        });
    }

    /**
     * 将绑定类型转换为服务端使用的账号类型，未知类型返回-1
     *
     * @param bindType bind type
     */
    public static int convertBindType(int bindType) {
        // Maps eight client bind types one-to-one to the server's login types. Any other value,
        // including BIND_TYPE_GC and the literal 9 that getLoginBindTypeName names, returns -1, so
        // a caller has to check for -1 before sending the result to the server.
        switch (bindType) {
            case SDKConstants.BIND_TYPE_GUEST:
                return SDKConstants.LOGIN_TYPE_GUEST;
            case SDKConstants.BIND_TYPE_MOBILE:
                return SDKConstants.LOGIN_TYPE_MOBILE;
            case SDKConstants.BIND_TYPE_HUAWEI:
                return SDKConstants.LOGIN_TYPE_HUAWEI;
            case SDKConstants.BIND_TYPE_GP:
                return SDKConstants.LOGIN_TYPE_GOOGLE;
            case SDKConstants.BIND_TYPE_FB:
                return SDKConstants.LOGIN_TYPE_FACEBOOK;
            case SDKConstants.BIND_TYPE_EMAIL:
                return SDKConstants.LOGIN_TYPE_EMAIL;
            case SDKConstants.BIND_TYPE_TWITTER:
                return SDKConstants.LOGIN_TYPE_TWITTER;
            case SDKConstants.BIND_TYPE_LINE:
                return SDKConstants.LOGIN_TYPE_LINE;
            default:
                return -1;
        }
    }

    /**
     * 获取登录绑定类型对应的名称，未知类型返回空字符串
     *
     * @param loginBindType login bind type
     */
    public static String getLoginBindTypeName(int loginBindType) {
        // Gives a display name for ten bind values. An unknown value returns an empty string
        // rather than null, so the result can be concatenated or compared without a null check.
        // GameCenter and the literal 9 have names here but fall to -1 in convertBindType.
        switch (loginBindType) {
            case SDKConstants.BIND_TYPE_GUEST:
                return "Guest";
            case SDKConstants.BIND_TYPE_HUAWEI:
                return "HuaWei";
            case SDKConstants.BIND_TYPE_GC:
                return "GameCenter";
            case SDKConstants.BIND_TYPE_GP:
                return "GooglePlay";
            case SDKConstants.BIND_TYPE_FB:
                return "FaceBook";
            case SDKConstants.BIND_TYPE_EMAIL:
                return "Email";
            case SDKConstants.BIND_TYPE_TWITTER:
                return "Twitter";
            case SDKConstants.BIND_TYPE_LINE:
                return "Line";
            case SDKConstants.BIND_TYPE_MOBILE:
                return "Mobile";
            case 9:
                return "TransferCode";
            default:
                return "";
        }
    }
}
