/*
 * Static bridge that lets a C# game layer drive the LorverenSDKProxy SDK on Android: the C# side
 * calls these static methods with plain strings or JSON text, and answers go back as JSON objects
 * through CSharpHelper.callCSharpFunc. Everything depends on initSDK having stored the host
 * Activity and the shared lorverenCallback in static fields, and on it starting the asynchronous
 * SDK init. Login, account switch, logout, exit and pay outcomes all come back through that one
 * callback, which turns status codes into numbered "onLorverenSDkEvent" messages and updates the
 * isLogin and isInit flags. Statistics events passed to doEvent wait in a queue until the tracker
 * started by doInitEvent succeeds, and are then replayed. Product prices, QR scans, ad rewards and
 * push tokens each report to their own C# function name.
 */
package com.lorveren;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solrotra.sdk.gm.track.RSCallback;
import com.solrotra.sdk.gm.track.LorverenGMTrack;
import com.solrotra.sdk.gm.track.entity.DeviceTraceEvent;
import com.solrotra.sdk.gm.track.entity.RSResult;
import com.solrotra.sdk.oversea.na.ad.RSRewardedVideoAdListener;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.RSFileProvider;
import com.solrotra.sdk.oversea.na.framework.activity.FullWebViewActivity;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.util.AssetsPackHelper;
import com.util.CSharpHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorverenSdkTW {

    /**
     * isLogin becomes true on login or switch success and false on login failure, logout or exit.
     * isInit is only ever set to true, on init success, and isSdkInited reads it.
     */
    private static boolean isLogin, isInit;
    public static final String TAG = "UnityPlayerActivity";

    private static boolean isFloatBallShowing;
    /**
     * Overwritten in initSDK from the asset config key "autoShowFlowBall"; true stays the value
     * when the key or the file is absent.
     */
    private static boolean autoShowFloatBall = true;
    private static boolean naver_state;
    /**
     * Stays null until initSDK runs, so doInit, tryShareImg and the SDK init all depend on initSDK
     * having run first.
     */
    protected static LorverenCallback lorverenCallback;
    /**
     * Billing channel passed to queryProductDetailsAsync; queryProducts compares it with "LEIDIAN"
     * to decide whether to send a product id list.
     */
    private static String channel = "GOOGLE";
    /**
     * Host Activity stored by initSDK; toasts, permissions, sharing, web pages and finish all use
     * it.
     */
    private static Activity activityMain;

    /**
     * Sends event 4 with result -1. Used for the pay fail, cancel and busy codes, and by Pay when
     * the order JSON cannot be turned into a PayInfo.
     */
    private static void payFailedCallLua() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("event", 4);
            jsonObject.putOpt("result", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject);
    }

    /**
     * Logs at debug level under TAG.
     */
    private static void logUtils(String log) {
        Log.d(TAG, log);
    }
    public static void reportRoleUpdate(String roleJson) {
    }
    /**
     * Below Android 10 (API level Q) nothing is checked or requested; from there on the work is
     * passed to checkPostNotificationPermission.
     */
    public static void tryReqNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPostNotificationPermission();
        }
    }

    /**
     * Expects JSON with the required keys imagePath and channel (a missing one throws, and the
     * catch only prints it), plus optional title and des, which become empty strings when absent.
     * The outcome comes back through lorverenCallback's share codes, which only log and toast, so
     * the C# side is never told the result.
     */
    public static void tryShareImg(String jsonstr) {
        try {
            JSONObject json = new JSONObject(jsonstr);
            String imagePath = json.getString("imagePath");
            // imagePath一定是在getExternalFilesDir或getCacheDir才能分享出去，不然SDK内部会返回分享失败的回调
            Uri uri = RSFileProvider.getUriForFile(activityMain, getPackageName() + ".lorveren.fileprovider", new File(imagePath));
            // This local variable shadows the static channel field, so the share target comes from
            // the JSON and not from the billing channel.
            String channel = json.getString("channel");
            // 设置分享的图片内容
            RSSharePhotoContent content = new RSSharePhotoContent.Builder()
                    .setTag(json.optString("title")) // 设置分享内容主题
                    .setText(json.optString("des"))  // 设置分享图片描述
                    .setPhotoUri(uri) // 设置分享图片的uri
                    .build();
             // The match is case-sensitive against lowercase names; any other value, such as
             // "Facebook", builds the content but shares nothing and gets no callback.
             if (channel.equals("facebook")) {
                // 以分享图片的方式分享到facebook
                LorverenSDKProxy.getInstance().share(activityMain, content, "FACEBOOK", lorverenCallback);
            }else if (channel.equals("twitter")) {
                // 以分享图片的方式分享到twitter
                LorverenSDKProxy.getInstance().share(activityMain, content, "TWITTER", lorverenCallback);
            } else if (channel.equals("line")) {
                // 以分享图片的方式分享到line
                LorverenSDKProxy.getInstance().share(activityMain, content, "LINE", lorverenCallback);
            }
        } catch (Exception ex) {
            System.out.println("异常分享"+ex.toString());
        }
    }
    public static void reportRoleTask(String roleJson) {
    }


    /**
     * Requests the permission only when it is not already granted. Request code 200 comes back
     * through the Activity's permission callback, which the host forwards to
     * onRequestPermissionsResult below so the SDK receives it.
     */
    public static void checkPostNotificationPermission() {
        if (ActivityCompat.checkSelfPermission(activityMain, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activityMain, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 200);
        }
    }

    /**
     * Returns a constant "1"; like the other query methods here it answers the C# side with "1" or
     * "0" text instead of a boolean.
     */
    public static String isSupportAutoLogin() {
        return "1";
    }

    /**
     * Closes the host Activity; the exit-success branch of lorverenCallback calls it right after
     * sending event 5.
     */
    public static void finish() {
        activityMain.finish();
    }

    /**
     * Entry point; it must run before any other method here, because almost all of them use
     * activityMain or lorverenCallback, which are only set here.
     */
    public static void initSDK(Activity activity) {
        // Stored first because the callback's toasts and the config read below both go through
        // activityMain.
        activityMain = activity;
        // One shared callback for the SDK. It turns result codes into "onLorverenSDkEvent" messages
        // for the C# side. Event numbers used: 0 init, 1 login, 2 account switch, 3 logout success
        // (code 2010), 4 pay, 5 code 1003. A result of 1 means success and -1 means failure.
        lorverenCallback = new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Each case either sends a JSON message to C#, or only logs and toasts; codes not
                // listed fall to default and are ignored.
                switch (result.code) {
                    case StatusCode.SDK_INIT_SUCCESS:
                        // Set before event 0 is sent, so a C# handler that calls isSdkInited when
                        // it gets the event already sees "1".
                        isInit = true;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.putOpt("event", 0);
                            jsonObject.putOpt("result", 1);
                            showToastUtils("初始化成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Called outside the try, so the message is sent even if building it threw
                        // part way.
                        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject);
                        break;
                    case StatusCode.SDK_INIT_FAIL:
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.putOpt("event", 0);
                            jsonObject2.putOpt("result", -1);
                            showToastUtils("初始化失败" + result.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject2);
                        break;
                    case StatusCode.SDK_LOGIN_SUCCESS:
                        isLogin = true;
                        try {
                            // If result.data is not valid JSON, the outer catch skips event 1
                            // entirely although isLogin is already true. If accessToken or openId
                            // is missing, the inner catch still sends event 1 with result 1, just
                            // without the missing fields.
                            JSONObject loginData = new JSONObject(result.data);
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.putOpt("event", 1);
                                jsonObject1.putOpt("result", 1);
                                jsonObject1.putOpt("token", loginData.getString("accessToken"));
                                jsonObject1.putOpt("openId", loginData.getString("openId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject1);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    // Sends event 1 with -1 before clearing isLogin and hiding the float ball.
                    case StatusCode.SDK_LOGIN_FAIL:
                        JSONObject jsonObject3 = new JSONObject();
                        try {
                            jsonObject3.putOpt("event", 1);
                            jsonObject3.putOpt("result", -1);
                            showToastUtils("登录失败" + result.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject3);
                        // 登录请求超时、失败等，隐藏悬浮球
                        isLogin = false;
                        LorverenSDKProxy.getInstance().hideFloatBall();

                        break;
                    // No C# event is sent for a cancelled login, so the game hears nothing back
                    // from that userLogin call.
                    case StatusCode.SDK_LOGIN_CANCEL:
                        // 用户取消登录
                        showToastUtils("Do sdk login cancel. ==> " + result.toString());
                        logUtils("Do sdk login cancel. ==> " + result.toString());
                        break;
                    // Same shape as login success but with event 2; isLogin is set to true after
                    // the try, whether or not the data parsed.
                    case StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS:
                        try {
                            JSONObject switchData = new JSONObject(result.data);
                            JSONObject jsonObject4 = new JSONObject();
                            try {
                                jsonObject4.putOpt("event", 2);
                                jsonObject4.putOpt("result", 1);
                                jsonObject4.putOpt("token", switchData.getString("accessToken"));
                                jsonObject4.putOpt("openId", switchData.getString("openId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject4);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        isLogin = true;
                        break;
                    // Reports event 2 with -1 and leaves isLogin unchanged.
                    case StatusCode.SDK_SWITCH_ACCOUNT_FAIL:
                        JSONObject jsonObject5 = new JSONObject();
                        try {
                            jsonObject5.putOpt("event", 2);
                            jsonObject5.putOpt("result", -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject5);
                        break;
                    // Exit success reports event 5 and then closes the Activity through finish().
                    case StatusCode.SDK_EXIT_SUCCESS:
                        isLogin = false;
                        JSONObject logOutRet = new JSONObject();
                        try {
                            logOutRet.putOpt("event", 5);
                            logOutRet.putOpt("result", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", logOutRet);
                        finish();
                        break;
                    // All four codes send result 1, so the C# side sees a verify, consume or
                    // delivery-notify failure the same as a successful payment.
                    case StatusCode.SDK_PAY_SUCCESS:
                    case StatusCode.SDK_PAY_VERIFY_FAILED:
                    case StatusCode.SDK_PAY_CONSUME_FAILED:
                    case StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED:
                        JSONObject jsonpay = new JSONObject();
                        try {
                            jsonpay.putOpt("event", 4);
                            jsonpay.putOpt("result", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonpay);

                        break;
                    // Fail, cancel and busy each send event 4 with -1 through payFailedCallLua.
                    case StatusCode.SDK_PAY_FAIL:
                        payFailedCallLua();
                        break;
                    case StatusCode.SDK_PAY_CANCEL:
                        payFailedCallLua();
                        break;
                    case StatusCode.SDK_PAY_OPERATE_BUSY:
                        payFailedCallLua();
                        break;
                    // The share and BBS codes below only log and toast; none of them reaches C#.
                    case StatusCode.SDK_SHARE_SUCCESS:
                        // 分享成功
                        logUtils("share success. ==> " + result.toString());
                        showToastUtils("sharet success. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_SHARE_FAILED:
                        // 分享失败
                        logUtils("share failed. ==> " + result.toString());
                        showToastUtils("share failed. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_SHARE_CANCEL:
                        // 分享取消
                        logUtils("share canceled. ==> " + result.toString());
                        showToastUtils("share canceled. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_SHARE_NEED_INSTALL_FACEBOOK_APP:
                        // 本地未安装facebook客户端，获取该错误码后，应提示用户安装客户端
                        logUtils("Need to install facebook app to share this content. ==> " + result.toString());
                        showToastUtils("Need to install facebook app to share this content. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_SHARE_NEED_INSTALL_LINE_APP:
                        // 本地未安装line客户端，获取该错误码后，应提示用户安装客户端
                        logUtils("Need to install line app to share this content. ==> " + result.toString());
                        showToastUtils("Need to install line app to share this content. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_BBS_NAVER_JOINED:
                        logUtils("Naver注册成功. ==> " + result.toString());
                        showToastUtils("Naver注册成功. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_BBS_NAVER_POSTED_ARTICLE:
                        logUtils("Naver发帖上传成功. ==> " + result.toString());
                        showToastUtils("Naver发帖上传成功. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_BBS_NAVER_POSTED_COMMENT:
                        logUtils("Naver回帖上传成功. ==> " + result.toString());
                        showToastUtils("Naver回帖上传成功. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_BBS_NAVER_SDK_START:
                        logUtils("Naver回调开始. ==> " + result.toString());
                        showToastUtils("Naver回调开始. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_BBS_NAVER_SDK_STOP:
                        logUtils("Naver回调结束.. ==> " + result.toString());
                        showToastUtils("Naver回调结束. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_BBS_NAVER_SCREEN_SHOT:
                        logUtils("Naver截屏完成. ==> " + result.toString());
                        showToastUtils("Naver截屏完成. ==> " + result.toString());
                        break;
                    case StatusCode.SDK_BBS_NAVER_VIDEO_FINISH:
                        logUtils("录制视频完成. ==> " + result.toString());
                        showToastUtils("录制视频完成. ==> " + result.toString());
                        break;
                    // Pending sends no event 4, so the C# side hears nothing until a later pay
                    // code arrives.
                    case StatusCode.SDK_PAY_PENDING:
                        showToastUtils("Do sdk pay pending. ==> " + result.toString());
                        logUtils("Do sdk pay pending. ==> " + result.toString());
                        break;
                    // Unlike the event messages, QR results go to "onScanQRCode" with the raw
                    // code, msg and data fields.
                    case StatusCode.SDK_SCAN_QRCODE_SUCCESS:
                    case StatusCode.SDK_SCAN_QRCODE_CANCEL:
                    case StatusCode.SDK_SCAN_QRCODE_FAILED:
                        // 扫码登录结果：1007 成功，1008 取消，1009 失败
                        JSONObject scanRet = new JSONObject();
                        try {
                            scanRet.putOpt("code", result.code);
                            scanRet.putOpt("msg", result.msg);
                            scanRet.putOpt("data", result.data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CSharpHelper.callCSharpFunc("onScanQRCode", scanRet);
                        break;
                    // Calls "onBindPhoneSucc" with no payload for any bind-success code, whatever
                    // account type was bound.
                    case StatusCode.SDK_ACCOUNT_BIND_SUCCESS:
                        showToastUtils("Do sdk bind account success. ==> " + result.toString());
                        logUtils("Do sdk bind account success. ==> " + result.toString());
                        CSharpHelper.callCSharpFunc("onBindPhoneSucc");
                        break;
                    // Logout is event 3 with result 1, and clears isLogin.
                    case StatusCode.SDK_LOGOUT:
                        // 退出登录成功回调
                        JSONObject jsonObject6 = new JSONObject();
                        try {
                            jsonObject6.putOpt("event", 3);
                            jsonObject6.putOpt("result", 1);
                            showToastUtils("退出登录成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CSharpHelper.callCSharpFunc("onLorverenSDkEvent", jsonObject6);
                        isLogin = false;
                        break;
                    // Goes through the same onGetPushToken as reqPushToken, so C# gets a refreshed
                    // token in the same {"token": ...} form.
                    case StatusCode.SDK_FIREBASE_TOKEN_REFRESHED:
                        onGetPushToken(result.data.toString());
                        logUtils("RSDemoActivity Firebase token refreshed: " + result.toString());
                        showToastUtils("Firebase token refreshed:  " + result.toString());
                        break;
                    default:
                        break;
                }
            }
        };

        // If the config asset cannot be opened, the exception is only printed and configProp stays
        // empty, so the defaults below apply.
        Properties configProp = new Properties();
        AssetManager assetManager = activityMain.getResources().getAssets();
        try {
            InputStream inputStream = assetManager.open(SDKConstants.CONFIG_FILE_NAME);
            configProp.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Boolean.valueOf is true only for "true" in any letter case; a value such as "1" or "yes"
        // gives false.
        autoShowFloatBall = Boolean.valueOf(configProp.getProperty("autoShowFlowBall", "true"));


        // Registered before init starts. Rewards go to "onAdRewarded" with placement, reward name
        // and amount; show failures go to "onAdShowFailed" with the error code and message.
        LorverenSDKProxy.getInstance().setRewardedVideoAdListener(new RSRewardedVideoAdListener() {
            @Override
            public void onAdRewarded(String placementName, String rewardName, int rewardAmount) {
                // 奖励回调，placementName 代表广告位标识，rewardName代表此次激励的奖励名称。
                try {
                    JSONObject object = new JSONObject();
                    object.put("placementName", placementName);
                    object.put("rewardName", rewardName);
                    object.put("rewardAmount", rewardAmount);
                    CSharpHelper.callCSharpFunc("onAdRewarded", object);
                } catch (JSONException e) {
                    // A JSON error is rethrown unchecked on the thread that delivered the callback
                    // instead of being swallowed.
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void onAdShowFailed(int errorCode, String errorMsg) {
                // 广告展示失败回调
                try {
                    JSONObject object = new JSONObject();
                    object.put("errorCode", errorCode);
                    object.put("errorMsg", errorMsg);
                    CSharpHelper.callCSharpFunc("onAdShowFailed", object);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
        });
        // Init is asynchronous. The outcome arrives through lorverenCallback as code 1001 or 1002,
        // and only 1001 sets isInit.
        LorverenSDKProxy.getInstance().init(activityMain, lorverenCallback);
    }

    public static void validateIntegration() {
        LorverenSDKProxy.getInstance().validateIntegration(activityMain);
    }
    /**
     * "1" when the SDK reports a rewarded video ready, otherwise "0".
     */
    public static String isRewardedVideoAvailable() {
        return LorverenSDKProxy.getInstance().isRewardedVideoAvailable() ? "1" : "0";
    }
    public static String isRewardedVideoPlacementCapped(String placementName) {
        return LorverenSDKProxy.getInstance().isRewardedVideoPlacementCapped(placementName) ? "1" : "0";
    }
    /**
     * Returns "2" when no video is available, "0" when a non-empty placement is capped, and "1"
     * once the show is requested. An empty or null placement skips the cap check, e.g. ("") with a
     * video ready gives "1". The reward itself arrives later through the ad listener.
     */
    public static String tryShowRewardedVideo(String placementName) {
        if (LorverenSDKProxy.getInstance().isRewardedVideoAvailable()) {
            if (!TextUtils.isEmpty(placementName) && LorverenSDKProxy.getInstance().isRewardedVideoPlacementCapped(placementName)) {
                return "0";
            }
            LorverenSDKProxy.getInstance().showRewardedVideo(activityMain, placementName);
            return "1";
        }
        return "2";
    }

    /**
     * Unlike tryShowRewardedVideo, this checks neither availability nor the placement cap.
     */
    public static void showRewardedVideo(String placementName) {
        LorverenSDKProxy.getInstance().showRewardedVideo(activityMain, placementName);
    }

    public static void launchTestSuite() {
        LorverenSDKProxy.getInstance().launchTestSuite(activityMain);
    }
    /**
     * The outcome arrives through lorverenCallback as event 1, or as a cancel that sends nothing.
     */
    public static void userLogin() {
        LorverenSDKProxy.getInstance().userLogin();
    }

    /**
     * The callback maps SDK_LOGOUT to event 3.
     */
    public static void userLogout() {
        LorverenSDKProxy.getInstance().userLogout();
    }
    /**
     * The host Activity must call each of these forwarders from its matching lifecycle method so
     * the SDK sees every transition.
     */
    public static void onStart() {
        LorverenSDKProxy.getInstance().onStart();
    }

    public static void onRestart() {
        LorverenSDKProxy.getInstance().onRestart();
    }

    public static void onResume() {
        LorverenSDKProxy.getInstance().onResume();
    }

    public static void onPause() {
        LorverenSDKProxy.getInstance().onPause();
    }

    public static void onStop() {
        LorverenSDKProxy.getInstance().onStop();
    }

    public static void onDestroy() {
        LorverenSDKProxy.getInstance().onDestroy();

    }

    /**
     * The outcome arrives through lorverenCallback as event 2.
     */
    public static void userSwitch() {
        LorverenSDKProxy.getInstance().userSwitchAccount();
    }

    /**
     * On SDK_EXIT_SUCCESS the callback sends event 5 and finishes the Activity.
     */
    public static void doExitGame() {
        LorverenSDKProxy.getInstance().userExit();
    }

    /**
     * Returns the SDK's boolean unchanged to the host.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return LorverenSDKProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void userInvalid() {
        LorverenSDKProxy.getInstance().userInvalid();

    }

    public static void onNewIntent(Intent intent) {
        LorverenSDKProxy.getInstance().onNewIntent(intent);
    }

    public static void scanQRCode() {
        LorverenSDKProxy.getInstance().scanQRCode(activityMain);
    }

    /**
     * Completes the request started in checkPostNotificationPermission, along with any the SDK
     * made itself.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LorverenSDKProxy.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        LorverenSDKProxy.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Runs init again with the stored callback, e.g. after event 0 came back with -1. Unlike
     * initSDK it neither reloads the config nor registers the ad listener, and it needs initSDK to
     * have run before.
     */
    public static void doInit() {
        LorverenSDKProxy.getInstance().init(activityMain, lorverenCallback);
    }

    public static String getAppId() {
        return LorverenSDKProxy.getInstance().getAppID();
    }

    public static String isBindPhone() {
        return isBind("mobile");
    }

    /**
     * type is the key looked up in the SDK's bind map; isBindPhone passes "mobile".
     */
    public static String isBind(String type) {
        Map<String, Boolean> allBindInfo = LorverenSDKProxy.getInstance().checkBindInfo();
        // A missing key or a null value counts as not bound.
        return Boolean.TRUE.equals(allBindInfo.get(type)) ? "1" : "0";
    }

    /**
     * overSeaUrl is optional and falls back to the built-in endpoint. On success the tracker flag
     * flips and every queued event is replayed.
     */
    public static void doInitEvent(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String overSeaUrl = json.optString("overSeaUrl", "https://zdwj-gt-report.etolies.com/trace/collect");

            LorverenGMTrack.initialize(activityMain, overSeaUrl, new RSCallback<String>() {


                @Override
                public void onResult(RSResult<String> res) {
                    if (res.isSuccess()) {
                        // Must be set before the drain: doEvent re-queues while the flag is false,
                        // so each polled event would go straight back in and the loop would never
                        // end.
                        gmTrackInit = true;
                        // 初始化完成后补发之前缓存的事件
                        while (!events.isEmpty()) {
                            doEvent(events.poll());
                        }
                    } else {
                        // On failure the queue is kept and gmTrackInit stays false, so later
                        // doEvent calls keep queuing until doInitEvent is called again and
                        // succeeds.
                        showToastUtils("GMTrack初始化失败：");
                    }

                }
            });
        } catch (Exception ex) {
            // Input that is not valid JSON ends here without starting the tracker.
            System.out.println("异常");
        }

    }
    /**
     * Like reportEnterGame and reportRoleUpgrade, this sends a RoleInfo built by genRoleInfo.
     */
    public static void reportCreateRole(String roleJson) {
        try
        {
            LorverenSDKProxy.getInstance().roleCreate(genRoleInfo(roleJson));

        }
        catch(Exception ex)
        {
            System.out.println("异常");
        }
    }
    /**
     * Maps userName, userId, userLevel, serverName, serverId, money, vipLev and unionName onto
     * RoleInfo. optString turns missing keys into empty strings; unparsable input returns a
     * RoleInfo with nothing set instead of throwing.
     */
    public static RoleInfo genRoleInfo(String roleJson)
    {
        RoleInfo roleInfo = new RoleInfo();
        try
        {
            JSONObject json = new JSONObject(roleJson);

            roleInfo.setRoleName(json.optString("userName"));
            roleInfo.setRoleId(json.optString("userId"));
            roleInfo.setRoleLevel(json.optString("userLevel"));
            roleInfo.setServerName(json.optString("serverName"));
            roleInfo.setServerId(json.optString("serverId"));
            roleInfo.setBalance(json.optString("money"));
            roleInfo.setVip(json.optString("vipLev"));
            roleInfo.setPartyName(json.optString("unionName"));
        }
        catch (Exception ex)
        {
            System.out.println("异常");
        }
        return roleInfo;
    }
    public static void reportEnterGame(String roleJson) {
        try {
            LorverenSDKProxy.getInstance().roleEnterGame(genRoleInfo(roleJson));
        } catch (Exception ex) {
            System.out.println("异常");
        }
    }

    public static void reportRoleUpgrade(String roleJson) {
        // 角色升级
        try {
            LorverenSDKProxy.getInstance().roleUpgrade(genRoleInfo(roleJson));
        } catch (Exception ex) {
            System.out.println("异常");
        }

    }

    /**
     * Fixed event name with null parameters; eventReport does the same with a caller-chosen name.
     */
    public static void newbieDone() {
        LorverenSDKProxy.getInstance().eventTracking("tutorial_complete", null);

    }
    public static void eventReport(String event) {
        LorverenSDKProxy.getInstance().eventTracking(event, null);

    }

    /**
     * Raw JSON strings that doEvent received before the tracker was ready. They are parsed only on
     * replay. ConcurrentLinkedQueue lets adds and the drain in doInitEvent happen on different
     * threads without locking.
     */
    static Queue<String> events = new ConcurrentLinkedQueue<>();

    /**
     * Needs a productIds array and an integer loginIdx; a missing one throws before any query and
     * ends in the outer catch, so "onGetProducts" is never called.
     */
    public static void queryProducts(String json) {
        Log.e("queryProducts:",json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray productIds = jsonObject.getJSONArray("productIds");
            int loginIdx = jsonObject.getInt("loginIdx");
            List<String> productIdList = null;
            // For "LEIDIAN" a null list is passed; with the default "GOOGLE" each id is copied
            // into productIdList.
            if(!channel.equals("LEIDIAN")) {
                productIdList = new ArrayList<>();
                for (int i = 0; i < productIds.length(); i++) {
                    productIdList.add(productIds.getString(i));
                }
            }
            LorverenSDKProxy.getInstance().queryProductDetailsAsync(channel, productIdList, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult lorverenResult) {
                    try {
                    JSONObject productInfo = new JSONObject();
                    JSONObject productList = new JSONObject();
                    // Only code 200 is parsed. Any other code sends an empty products object and
                    // no price_currency_code, though loginIdx is still sent.
                    if (200 == lorverenResult.code) {
                        JSONArray productList1 = new JSONArray(lorverenResult.data);
                        if(productList1.length() >0) {
                            // The currency is read from the first product only and applied to the
                            // whole list.
                            productInfo.put("price_currency_code",productList1.getJSONObject(0).getString("price_currency_code"));
                            for (int i = 0; i < productList1.length(); i++) {
                                JSONObject product = productList1.getJSONObject(i);
                                // Micros become a decimal price: 99000000 / 1000000.0 = 99.0, and
                                // 4990000 gives 4.99. Products are keyed by id, so a repeated id
                                // keeps the last price.
                                productList.put(product.getString("productId"),product.getLong("price_amount_micros")/1000000.0);
                            }
                        }
                    }
                    // loginIdx is echoed back unchanged, on failure too.
                    productInfo.put("loginIdx",loginIdx);
                    productInfo.put("products",productList);
                    // 商品列表json示例：[{"price_currency_code":"USD","price_amount_micros":99000000,"productId":"diamond1"},{"price_currency_code":"USD","price_amount_micros":19000000,"productId":"diamond2"},{"price_currency_code":"USD","price_amount_micros":49000000,"productId":"diamond3"},{"price_currency_code":"USD","price_amount_micros":299000000,"productId":"diamond4"},{"price_currency_code":"USD","price_amount_micros":99000000,"productId":"diamond5"},{"price_currency_code":"USD","price_amount_micros":4990000,"productId":"diamond6"},{"price_currency_code":"USD","price_amount_micros":9990000,"productId":"diamond7"},{"price_currency_code":"USD","price_amount_micros":499000000,"productId":"diamond8"}]
                    CSharpHelper.callCSharpFunc("onGetProducts", productInfo);
            } catch (JSONException e) {
                // Bad product data from the SDK is rethrown unchecked, so "onGetProducts" is not
                // called for that response.
                throw new RuntimeException(e);
            }
        }
        });
        } catch (Exception ex) {
            System.out.println("异常");
        }
    }

    /**
     * Wraps the token as {"token": ...} for "onGetPushToken"; reqPushToken and the token-refresh
     * code in lorverenCallback both end here.
     */
    public static void onGetPushToken(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("token", token);
            CSharpHelper.callCSharpFunc("onGetPushToken", jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void tryUpdateGoogleAssetsPack() {
        AssetsPackHelper
                .checkAssetPackStatus();
    }

    /**
     * 上报统计事件，GMTrack 未初始化时先缓存
     */
    public static void doEvent(String json)
    {
        try
        {
            // When the tracker is ready, step is required through getInt and the other fields
            // default to "" or 0. A missing step or bad JSON is caught and printed, and the event
            // is dropped, not queued.
            if(gmTrackInit) {
                JSONObject jsonObject = new JSONObject(json);
                DeviceTraceEvent.Builder builder = new DeviceTraceEvent.Builder();
                DeviceTraceEvent event = builder
                        .setStep(jsonObject.getInt("step"))
                        .setRoleId(jsonObject.optString("userId",""))
                        .setRoleLevel(jsonObject.optInt("lv",0))
                        .setRoleName(jsonObject.optString("userName",""))
                        .setServerId(jsonObject.optString("sId",""))
                        .setServerName(jsonObject.optString("sName",""))
                        .setLorverenOpenid(jsonObject.optString("openId","")).build();

                LorverenGMTrack.traceEvent(activityMain, event);
            }
            else
            {
                // Queued as raw text until doInitEvent succeeds, which replays it through this
                // method.
                events.add(json);
            }
        }
        catch (Exception ex)
        {
            System.out.println("异常");
        }
    }


    public static String getCChId() {
        return LorverenSDKProxy.getInstance().getCCHID();
    }

    public static String getMdID() {
        return LorverenSDKProxy.getInstance().getMDID();
    }

    public static String getAppKey() {
        return LorverenSDKProxy.getInstance().getAppKey();
    }

    public static String getSdkVersion() {
        return LorverenSDKProxy.getInstance().getSDKVersion();
    }

    public static String getSdkDeviceId() {
        return LorverenSDKProxy.getInstance().getSDKDeviceId();
    }

    /**
     * Also builds the FileProvider authority in tryShareImg, e.g. "com.example.game" gives
     * "com.example.game.lorveren.fileprovider".
     */
    public static String getPackageName() {
        return activityMain.getPackageName();
    }

    /**
     * Since isInit is only ever set to true, this stays "0" after a failed init until a later init
     * succeeds.
     */
    public static String isSdkInited() {
        return isInit ? "1" : "0";
    }

    public static void onlineGameRole() {
        LorverenSDKProxy.getInstance().gameOnline();
    }

    public static void offlineGameRole() {
        LorverenSDKProxy.getInstance().gameOffline();
    }

    /**
     * The url travels as the "url" extra. startActivity is posted to the UI thread because callers
     * may be on another thread.
     */
    public static void openSdkWebPage(String url) {
        // SDK 自带的全屏网页
        activityMain.runOnUiThread(() -> activityMain.startActivity(new Intent(activityMain, FullWebViewActivity.class).putExtra("url", url)));
    }

    /**
     * Opens the page as a dialog through LorverenSdkCore's model bridge on the UI thread, passing
     * null as the third argument.
     */
    public static void openSdkDialogWebPage(String url) {
        // 通过 model bridge 打开全屏网页弹窗
        activityMain.runOnUiThread(() -> LorverenSdkCore.getInstance().getModelBridge().showFullWebViewDialog(activityMain, url, null));
    }

    public static void openSdkCustomerService() {
        LorverenSDKProxy.getInstance().openServiceCenter(activityMain);
    }

    /**
     * valueOf needs the exact enum constant name; an unknown name or null throws, and nothing here
     * catches it.
     */
    public static void openFlowWindow(String type) {
        LorverenSDKProxy.getInstance().openFlowWindow(RSFunctionViewType.valueOf(type));
    }

    public static void openBindPhoneWindow() {
        LorverenSDKProxy.getInstance().openFlowWindow(RSFunctionViewType.RSFunctionTypeBindPhone);
    }

    public static void openGiftDisplay() {
        LorverenSDKProxy.getInstance().openGiftDisplay(activityMain);
    }

    /**
     * The token fetch is asynchronous; on failure nothing is sent to C#, and on success the token
     * goes through onGetPushToken.
     */
    public static void reqPushToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            onGetPushToken(task.getResult());
                        }
                    }
                });
    }

    /**
     * Set only by a successful LorverenGMTrack init. It decides whether doEvent traces now or
     * queues.
     */
    private static boolean gmTrackInit;

    public static void showGoogleReview() {
        showToastUtils("showGoogleReview： ");
        LorverenSDKProxy.getInstance().showGoogleReviewFlow(new LorverenCallback(){
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // Code 9003 is shown as a finished flow; any other code is shown as an error with
                // its msg. Neither case reaches C#.
                if (9003 == lorverenResult.code) {
                    showToastUtils("显示Google评价窗口流程已经完成，如果未成功显示评价弹窗，请更换Google账号再试（注意：每个Google账号在一定的限额时间内只能显示一次）");
                } else {
                    showToastUtils("显示Google评价窗口流程出现错误： " + lorverenResult.msg);
                }
            }
        });
    }

    /**
     * activityMain must already be set by initSDK. Results can arrive on any thread, so Toast runs
     * through runOnUiThread.
     */
    public static void showToastUtils(final String toast) {
        // Result codes may arrive on any thread; the toast is shown on the UI thread.
        activityMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activityMain, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every key read with getString is required; a missing one jumps to the catch and reports a
     * failed payment at once. goodName fills both the goods name and the order name, and
     * description defaults to "".
     */
    public static void Pay(String paymentInfo) {
        try {
            JSONObject jsonObject = new JSONObject(paymentInfo);
            PayInfo info = new PayInfo();
            info.setOrderExt(jsonObject.getString("orderExtra"));
            info.setRoleId(jsonObject.getString("userId"));
            info.setRoleName(jsonObject.getString("userName"));
            info.setRoleLevel(jsonObject.getString("userLv"));
            info.setServerId(jsonObject.getString("serverId"));
            info.setServerName(jsonObject.getString("serverName"));
            info.setOrderId(jsonObject.getString("orderNo"));
            info.setGoodsName(jsonObject.getString("goodName"));
            info.setGoodsDesc(jsonObject.optString("description", ""));
            info.setOrderName(jsonObject.getString("goodName"));
            // Only the text "1" turns on sandbox mode; any other value, or no isTest key, uses the
            // real money value, which is "" when missing.
            if (jsonObject.optString("isTest", "0").equals("1")) {
                // SDK沙盒测试模式
                info.putIntExtra("pay_operation_mode", 1);
                info.setMoney("0.01"); // 测试模式下支付金额设为0.01
            } else {
                info.setMoney(jsonObject.optString("money"));
            }
            info.setCurrency(jsonObject.optString("moneyType"));
            // The payment's outcome arrives later through lorverenCallback's pay codes as event 4.
            LorverenSDKProxy.getInstance().userPay(info);
        } catch (Exception ex) {
            payFailedCallLua();
        }
    }
}
