/*
 * Sends one tracking event to its server URL as a string map, retries the whole send while the
 * result code is not 200, and hands the final result to the caller's callback. send starts
 * sendWithRetry at attempt 1, and each attempt goes through postEvent. postEvent turns the server
 * reply into code 200 or 400 and, when the request throws, tries the event's backup URL once
 * before giving up. One shared instance is used, and it holds no other state.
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
import com.solrotra.sdk.oversea.na.track.entity.RSEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventSender {
    private static volatile EventSender instance;

    /**
     * The check and the creation both run under the class lock, so concurrent first calls get the
     * same instance; every call takes the lock, even after creation.
     */
    public static EventSender getInstance(){
        synchronized (EventSender.class) {
            if(instance == null) {
                instance = new EventSender();
            }
            return instance;
        }
    }

    private EventSender(){}

    /**
     * 向服务器发送埋点事件
     * @param event     埋点事件
     * @param sendCount 发送失败后最多重试的次数
     */
    public void send(Context context, final RSEvent event, final int sendCount, final LorverenCallback callback) {
        // Starting at index 1 with the check index <= maxCount allows sendCount + 1 attempts in
        // total. With sendCount 2, attempts 1, 2 and 3 run before the last failure is passed on;
        // with 0 or a negative value only one attempt is made.
        sendWithRetry(context, event, 1, sendCount, callback);
    }

    /**
     * 向服务器发送事件，如果请求失败
     * 则递归直至超过最大重试次数
     * @param event     需要发送的事件
     * @param index     当前尝试的次数
     * @param maxCount  最大重试次数
     */
    private void sendWithRetry(final Context context, final RSEvent event, final int index, final int maxCount, final LorverenCallback callback) {
        LogUtils.d(String.format(Locale.getDefault(), "Sending event(%s) in %d times", event.getEventId(), index));
        postEvent(context, event, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Any code other than 200 leads to a retry, and postEvent reports every failure as
                // 400, so rejected replies and exceptions are retried alike. Each retry starts
                // from inside the previous attempt's callback, so attempts run one after another,
                // never in parallel.
                if(200 != result.code) {
                    if(index <= maxCount) {
                        sendWithRetry(context, event, index + 1, maxCount, callback);
                        return;
                    }
                }
                // Only the last attempt's result reaches the caller, and earlier failures are
                // dropped. A null callback is allowed and simply discards the result.
                if(callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 将事件发送至服务器，请求异常时若配置了备用地址则改用备用地址再发送一次
     */
    private void postEvent(Context context, final RSEvent event, final LorverenCallback callback) {
        // Success is judged by the code inside the response body, not the int code passed to
        // onSuccess, so a reply whose body code is not 200 counts as a failure. One attempt may
        // issue two requests: the primary one and, after an exception, one to the backup URL.
        ApiRequester.getInstance().sendTrackRequest(event.getTrackUrl(), buildParams(event), true, new ApiCallback() {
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
                // The backup URL is used only when the request fails with an exception, not when
                // the server answers with a non-200 body. An empty or null backup URL ends the
                // attempt with 400 and the exception message.
                if(TextUtils.isEmpty(event.getTrackUrlSlaver())) {
                    LorverenResult.onResult(callback, 400, "Send event request failed with exception: " + throwable.getMessage(), null);
                } else {
                    LogUtils.d(String.format("Event[%s] send failed with exception, try to resend with slaver server api", event.getEventId()));
                    // A fresh parameter map is built for the backup request. Its outcome, success
                    // or failure, ends this attempt with no further fallback.
                    ApiRequester.getInstance().sendTrackRequest(event.getTrackUrlSlaver(), buildParams(event), true, new ApiCallback() {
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
    private HashMap<String, String> buildParams(final RSEvent event) {
        // Each event value becomes a string through String.valueOf, so a null value is sent as the
        // text "null" and the number 3 as "3". A null or empty value map yields an empty map, and
        // the request is still sent. The capacity 1 is only a starting size, and the map grows as
        // entries are added.
        HashMap<String, String> params = new HashMap<>(1);
        HashMap<String, Object> eventValues = event.getEventValues();
        if(null != eventValues && !eventValues.isEmpty()) {
            for(Map.Entry<String, Object> entry : eventValues.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }
}
