/*
 * Static facade that lets channel and UI modules reach SDK core services (main activity, current
 * account and role, the global callback, HTTP requests, payment order checks and event tracking)
 * without depending on each singleton directly. Every method passes its arguments unchanged to
 * LorverenSdkCore, LorverenSdkTrack, ApiRequester, PayAnalyzeManager, UserApiUtils,
 * AccountInfoParser or DebugDialog. Behaviour, threading and null handling are therefore those of
 * the target.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.pay.analyze.PayAnalyzeManager;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.track.entity.ErrorAttachData;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 供各渠道/界面模块调用的 SDK 内部接口
 */
public class InternalAPI {

    public static Activity getMainActivity() {
        // Read from LorverenSdkCore on every call rather than cached here, so it always reflects
        // the core's current value.
        return LorverenSdkCore.getInstance().getActivity();
    }

    public static AccountInfo getCurrentAccountInfo() {
        return LorverenSdkCore.getInstance().getCurrentAccountInfo();
    }

    public static RoleInfo getCurrentRoleInfo() {
        // The role comes from the tracking module, unlike the account, which comes from the core.
        return LorverenSdkTrack.getInstance().getCurrentRoleInfo();
    }

    /**
     * 通过初始化时设置的全局回调通知游戏
     */
    public static void globalCallback(int code, String msg, String data) {
        // Delivers code, msg and data through LorverenResult.onResult, the same path
        // RSPermissionManager uses for its own result.
        LorverenResult.onResult(LorverenSdkCore.getInstance().getGlobalCallback(), code, msg, data);
    }

    public static void runOnUIThread(Runnable runnable) {
        LorverenSdkCore.getInstance().runOnUIThread(runnable);
    }

    /**
     * 获取通用 token
     */
    public static void getToken(ApiCallback callback) {
        UserApiUtils.requestToken(callback);
    }

    public static void postRequest(String url, HashMap<String, String> params, ApiCallback callback) {
        // Uses ApiRequester.post, while postRequestNoCommonParams below uses
        // postWithoutCommonParams; choose by whether the server expects the SDK's common
        // parameters.
        ApiRequester.getInstance().post(url, params, callback);
    }

    public static void postRequestNoCommonParams(String url, HashMap<String, String> params, ApiCallback callback) {
        ApiRequester.getInstance().postWithoutCommonParams(url, params, callback);
    }

    public static void showDebugDialog(Context context, String title, String msg) {
        DebugDialog.showDebugDialog(context, title, msg);
    }

    /**
     * 用户操作结果的 JSON（accessToken、openId、绑定信息）
     */
    public static String makeUserOperateResult(AccountInfo accountInfo) {
        return AccountInfoParser.toResultJson(accountInfo);
    }

    /**
     * 查询待确认订单的状态
     */
    public static void queryOrderStatus() {
        // Only schedules a query through PayAnalyzeManager; no status is returned here.
        PayAnalyzeManager.getInstance().scheduleQuery();
    }

    /**
     * 记录已通知发货成功的订单，之后查询其订单状态
     */
    public static void addPaySuccessOrderId(String orderId) {
        // Passes the id straight to PayAnalyzeManager.addOrder with no checks, so null or repeated
        // ids reach the manager as given.
        PayAnalyzeManager.getInstance().addOrder(orderId);
    }

    public static void eventTracking(String eventName, Map<String, Object> values) {
        // Channel events go through channelEventTracking, a separate path from trackSdkDot and
        // trackingAction below.
        LorverenSdkTrack.getInstance().channelEventTracking(eventName, values);
    }

    public static void trackSdkDot(String actionId) {
        LorverenSdkTrack.getInstance().trackSdkDot(actionId);
    }

    public static void trackingAction(String sceneId, String subSceneId, String actionId, String message) {
        LorverenSdkTrack.getInstance().trackingAction(sceneId, subSceneId, actionId, message);
    }

    public static void trackingError(String sceneId,
                                     String subSceneId,
                                     String actionId,
                                     String message,
                                     String eventType,
                                     String apiUri,
                                     EventNetReqInfo reqInfo,
                                     EventNetRespInfo respInfo,
                                     ErrorAttachData attachData) {
        // All nine arguments go to LorverenSdkTrack.trackingError in the same order, with request
        // info, response info and attach data unchanged.
        LorverenSdkTrack.getInstance().trackingError(sceneId, subSceneId, actionId, message, eventType, apiUri,
                reqInfo, respInfo, attachData);
    }

    public static void trackApiRequestError(String sceneId,
                                            String subSceneId,
                                            String actionId,
                                            String errorType,
                                            String requestUrl,
                                            HashMap<String, String> postParams,
                                            boolean needCommonParams,
                                            int timeout,
                                            int repeatRequestCount,
                                            int statusCode,
                                            String statusMsg,
                                            String response) {
        // Maps to trackApiHttpPostError, so it describes a failed POST: URL, params, whether
        // common params were added, timeout, retry count, status code, status message and raw
        // response.
        LorverenSdkTrack.getInstance().trackApiHttpPostError(sceneId, subSceneId, actionId, errorType, requestUrl,
                postParams, needCommonParams, timeout, repeatRequestCount, statusCode, statusMsg, response);
    }

    /**
     * 错误日志上报到 SDK 服务端
     */
    public static void trackingErrorLog2RS(String tag, String msg) {
        // Forwards to collectError on the tracking singleton.
        LorverenSdkTrack.getInstance().collectError(tag, msg);
    }
}
