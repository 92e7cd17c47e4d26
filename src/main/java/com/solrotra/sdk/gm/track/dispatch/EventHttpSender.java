/*
 * Sends one event as a signed HTTP GET with OkHttp and reports the outcome through a callback.
 * Failed attempts are retried by calling send again with a higher retryCount until maxRetries.
 * Query parameters come from the event and from AppInfoStore, and a sign parameter is hashed from
 * the sorted non-empty values plus the app key. The constructor installs the OkHttpClient in
 * DeviceUtils2 that send reads later, so an instance must be built before sending.
 */
package com.solrotra.sdk.gm.track.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.gm.track.AppInfoStore;
import com.solrotra.sdk.gm.track.RSCallback;
import com.solrotra.sdk.gm.track.device.DeviceUtils2;
import com.solrotra.sdk.gm.track.entity.RSResult;
import com.solrotra.sdk.gm.track.event.RSEvent;
import com.solrotra.sdk.gm.track.util.HashUtils;
import com.solrotra.sdk.gm.track.util.TraceLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class EventHttpSender {
    public static EventHttpSender instance;

    /**
     * These 15-second connect, read and write timeouts apply to requests made through this client.
     */
    public EventHttpSender() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        DeviceUtils2.setClient(client);
    }

    public final void send(final Context context, final RSEvent event, final int retryCount, final int maxRetries, final RSCallback<String> callback) {
        TraceLogger.log(String.format(Locale.getDefault(), "Sending event(%s) in %d times", event.getEventId(), retryCount));

        // No network reports 400 straight to the caller, bypassing the proxy, so no retry is
        // tried.
        if (!DeviceUtils2.isNetworkAvailable(context)) {
            TraceLogger.error("网络不可用，事件发送失败！");
            if (callback != null) {
                callback.onResult(new RSResult<String>(400, "Network unavailable!", null));
            }
            return;
        }

        // Wraps the caller's callback: a failure with retries left starts a fresh attempt, which
        // rebuilds the timestamp, nonce and sign; otherwise the result is passed on.
        RSCallback proxy = new RSCallback<String>() {
            @Override
            public void onResult(RSResult<String> result) {
                if (!result.isSuccess() && retryCount < maxRetries) {
                    send(context, event, retryCount + 1, maxRetries, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }
        };

        String url = AppInfoStore.instance.getString("trackUrl", "");

        if (TextUtils.isEmpty(url)) {
            // An empty trackUrl goes through the proxy, so with maxRetries 3 it fails four times
            // without any request before the caller is told.
            proxy.onResult(new RSResult<String>(400, "url is null", null));
            return;
        }

        OkHttpClient client = DeviceUtils2.client;
        Map<String, String> params = new HashMap<>(1);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("event", event.getEventName());
        params.put("content", event.getEventContent());
        params.put("app_id", AppInfoStore.instance.getString("appId", ""));
        params.put("cch_id", AppInfoStore.instance.getString("cchId", ""));
        // nonce
        Random random = new Random();
        StringBuffer nonceStr = new StringBuffer();
        String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        // Builds a 12-character nonce from the ten digits and 26 lowercase letters.
        for (int i = 0; i < 12; i++) {
            nonceStr.append(chars.charAt(random.nextInt(36)));
        }
        params.put("nonce", TextUtils.isEmpty(nonceStr.toString()) ? (System.currentTimeMillis()) / 1000L + "ab" : nonceStr.toString());
        params.put("version", AppInfoStore.instance.getString("trackApiVersion", ""));
        // sign
        Map<String, String> sortParams = new TreeMap<>(params);
        StringBuilder signBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortParams.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                signBuilder
                        .append(entry.getKey())
                        .append("=")
                        .append(entry.getValue().trim())
                        .append("&");
            }
        }
        signBuilder.append(AppInfoStore.instance.getString("appKey", ""));
        String sign = HashUtils.hash(signBuilder.toString()).toLowerCase();
        // Added after hashing, so sign is not part of its own input.
        params.put("sign", sign);
        TraceLogger.log(String.format("url: %s\nevent_id: %s\nevent_name: %s\nevent_content: %s\nsign: %s", url, event.getEventId(), event.getEventName(), event.getEventContent(), sign));
        ResponseCallback callback1 = new ResponseCallback(this, proxy);
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null !");
        }
        if (params.size() > 0) {
            try {
                StringBuilder requestUrl = new StringBuilder();
                requestUrl.append(url + "?");
                if (!params.isEmpty()) {
                    // Values are URL-encoded as UTF-8 in HashMap order; the trailing & is removed
                    // below.
                    for (String key : params.keySet()) {
                        String value = URLEncoder.encode(params.get(key), "UTF-8");
                        requestUrl.append(key).append("=").append(value).append("&");
                    }
                }
                url = requestUrl.deleteCharAt(requestUrl.length() - 1).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Request.Builder builder = new Request.Builder().url(url);
        new Headers.Builder();
        // enqueue is asynchronous: send returns at once and ResponseCallback delivers the result
        // on an OkHttp thread.
        client.newCall(builder.build()).enqueue(callback1);
    }
}
