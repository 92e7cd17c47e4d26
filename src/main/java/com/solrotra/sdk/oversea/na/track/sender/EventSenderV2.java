/*
 * Sends one tracking event built from fixed fields, retries the whole send while the result code
 * is not 200, and hands the final result to the caller's callback. send starts sendWithRetry at
 * attempt 1, and each attempt calls postEvent, which posts through sendTrackRequestV2. postEvent
 * turns the reply into code 200 or 400 and, when the request throws, tries the event's backup URL
 * once. Parameters are rebuilt for every request, so each one carries its own timestamp. One
 * shared instance is used, and it holds no other state.
 */
package com.solrotra.sdk.oversea.na.track.sender;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.track.entity.RSEventV2;

import java.util.HashMap;
import java.util.Locale;

public class EventSenderV2 {
    private static volatile EventSenderV2 instance;

    /**
     * The check and the creation both run under the class lock, so concurrent first calls get the
     * same instance; every call takes the lock.
     */
    public static EventSenderV2 getInstance(){
        synchronized (EventSenderV2.class) {
            if(instance == null) {
                instance = new EventSenderV2();
            }
            return instance;
        }
    }

    private EventSenderV2(){}

    /**
     * 向服务器发送埋点事件
     * @param event     埋点事件
     * @param sendCount 发送失败后最多重试的次数
     */
    public void send(Context context, final RSEventV2 event, final int sendCount, final LorverenCallback callback) {
        // Starting at index 1 with the check index <= maxCount allows sendCount + 1 attempts. With
        // sendCount 2, attempts 1, 2 and 3 run before the last failure is reported; with 0 or
        // less, only one attempt is made.
        sendWithRetry(context, event, 1, sendCount, callback);
    }

    /**
     * 向服务器发送事件，如果请求失败
     * 则递归直至超过最大重试次数
     * @param event     需要发送的事件
     * @param index     当前尝试的次数
     * @param maxCount  最大重试次数
     */
    private void sendWithRetry(final Context context, final RSEventV2 event, final int index, final int maxCount, final LorverenCallback callback) {
        LogUtils.d(String.format(Locale.getDefault(), "Sending event(%s) in %d times", event.getEventId(), index));
        postEvent(context, event, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Every failure is reported as 400 by postEvent, so both rejected replies and
                // exceptions are retried. The next attempt starts from the previous attempt's
                // callback, so attempts are strictly sequential.
                if(200 != result.code) {
                    if(index <= maxCount) {
                        sendWithRetry(context, event, index + 1, maxCount, callback);
                        return;
                    }
                }
                // Only the final attempt's result is delivered, and a null callback just drops it.
                if(callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 将事件发送至服务器，请求异常时若配置了备用地址则改用备用地址再发送一次
     */
    private void postEvent(Context context, final RSEventV2 event, final LorverenCallback callback) {
        ApiRequester.getInstance().sendTrackRequestV2(event.getTrackUrl(), buildParams(event), new ApiCallback() {
            @Override
            public void onStart() {

            }

            // The body's code decides success, not the int code argument. A body code other than
            // 200 becomes 400, with the body message and code in the text.
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if(200 == responseData.getCode()) {
                    LorverenResult.onResult(callback, 200, responseData.getMsg(), responseData.getData());
                } else {
                    LorverenResult.onResult(callback, 400, String.format(Locale.getDefault(), "Send event request failed： http response(%s : %d)", responseData.getMsg(), responseData.getCode()), null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The backup URL is tried only after an exception, never after a non-200 body.
                // With no backup URL, the attempt ends at once with 400 and the exception message.
                if(TextUtils.isEmpty(event.getTrackUrlSlaver())) {
                    LorverenResult.onResult(callback, 400, "Send event request failed with exception: " + throwable.getMessage(), null);
                } else {
                    LogUtils.d(String.format("Event[%s] send failed with exception, try to resend with slaver server api", event.getEventId()));
                    // buildParams runs again here, so the backup request carries a later ts than
                    // the primary one. Whatever this request returns ends the attempt.
                    ApiRequester.getInstance().sendTrackRequestV2(event.getTrackUrlSlaver(), buildParams(event), new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int code, ResponseData responseData) {
                            if(200 == responseData.getCode()) {
                                LorverenResult.onResult(callback, 200, responseData.getMsg(), responseData.getData());
                            } else {
                                LorverenResult.onResult(callback, 400, String.format(Locale.getDefault(), "Send event request failed： http response(%s : %d)", responseData.getMsg(), responseData.getCode()), null);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            LorverenResult.onResult(callback, 400, "Send event request failed with exception: " + throwable.getMessage(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 创建当前需要发送的 params 参数
     * @param event     当前需要发送的事件
     * @return          返回可直接发送的 params
     */
    private HashMap<String, String> buildParams(final RSEventV2 event) {
        // The same fixed keys are put for every event, even when a getter returns null, because
        // HashMap accepts null values; how such values are sent depends on ApiRequester. The
        // capacity 1 is only a starting size.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("session_id", event.getSession_id());
        params.put("from", event.getFrom());
        params.put("caller_ver", event.getCaller_ver());
        params.put("type", event.getType());
        params.put("cch_id", event.getCch_id());
        params.put("app_id", event.getApp_id());
        params.put("ver", event.getVer());
        params.put("properties", event.getProperties());
        // ts is the current clock in milliseconds at build time, not a value stored on the event,
        // so each request and each retry carries its own ts.
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
