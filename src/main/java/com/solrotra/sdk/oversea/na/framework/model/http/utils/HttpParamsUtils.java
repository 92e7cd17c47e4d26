/*
 * Builds the parameter and header maps for outgoing requests and adapts the library Callback type
 * to the SDK's own callback classes. Parameters go through buildRequestParams, which copies the
 * caller's map, optionally fills common values from LorverenSdkCore and signs the result;
 * logRequest prints them with any key value masked. Each wrap method fires onStart on the main
 * thread straight away. The Callback it returns then reads the body on the thread that delivers
 * the response, closes the response, and posts exactly one result to the main thread through one
 * shared Handler. JsonCallback holds the read, status check and dispatch shared by four of the
 * wrappers.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.okhttp.plus.callback.Callback;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.StringCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求参数构建与回调包装。
 * <p>
 * 公共参数（needCommonParams 为 true 时加入，调用方已给出的同名参数优先）：
 * app_id, cch_id, md_id, sdk_ver, tm（秒）, sys_language, time_zone, device_id（有值时）。
 * 加入公共参数的同时追加签名 sign：参数名按字典序升序，跳过空值，拼接为 "k=v&"，末尾接上 app key，
 * 取 MD5 小写十六进制。不带公共参数的请求（翻译等）原样发送，不加签名。
 * <p>
 * wrap*Callback 返回的回调在主线程通知 SDK 回调。
 */
public class HttpParamsUtils {

    /**
     * Bound to the main Looper once, when the class loads; every posted result goes through this
     * Handler, so results run on the main thread in the order they were posted.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 请求头：在调用方给出的请求头基础上构建，null 表示没有额外请求头
     */
    public static HashMap<String, String> buildHeaders(Map<String, String> headers) {
        // A fresh map is returned even for null input, so callers can add headers without a null
        // check; the caller's map is only read.
        HashMap<String, String> allHeaders = new HashMap<>();
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        return allHeaders;
    }

    /**
     * GET 请求参数：加入公共参数和签名
     */
    public static HashMap<String, String> buildParams(String url, Map<String, String> params) {
        return buildRequestParams(url, params, true);
    }

    public static HashMap<String, String> buildParams(String url, Map<String, String> params, boolean needCommonParams) {
        return buildRequestParams(url, params, needCommonParams);
    }

    /**
     * 构建请求参数
     *
     * @param needCommonParams 是否加入公共参数和签名
     */
    public static HashMap<String, String> buildRequestParams(String url, Map<String, String> params, boolean needCommonParams) {
        // Copies into a new map so the caller's map is never changed; null keys are dropped and
        // null values become empty strings, e.g. {a=null} becomes {a=""}, which the signature then
        // skips.
        HashMap<String, String> allParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    allParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        // Without common params the copy is returned unsigned, and any sign the caller passed is
        // kept exactly as given.
        if (!needCommonParams) {
            return allParams;
        }
        LorverenSdkCore core = LorverenSdkCore.getInstance();
        // putIfAbsent fills a key only when its current value is null or empty, and only with a
        // non-empty value, so a caller's tm=123 wins over the current time while tm="" is
        // replaced.
        putIfAbsent(allParams, "app_id", core.getAppID());
        putIfAbsent(allParams, "cch_id", core.getCCHID());
        putIfAbsent(allParams, "md_id", core.getMDID());
        putIfAbsent(allParams, "sdk_ver", core.getSDKVersion());
        putIfAbsent(allParams, "tm", String.valueOf(SDKUtils.getTimeStamp()));
        putIfAbsent(allParams, "sys_language", core.getLanguageCode());
        putIfAbsent(allParams, "time_zone", SDKUtils.getTimeZoneID());
        // device_id is added only when an app context exists; requests built before that go out
        // without it, and it is then also absent from the signed string.
        Context context = core.getAppContext();
        if (context != null) {
            putIfAbsent(allParams, "device_id", SDKDeviceUtils.getSDKDeviceId(context));
        }
        // Removed before signing because sign() walks every key in the map; left in place, the old
        // sign would be hashed into its own replacement.
        allParams.remove("sign");
        // The sign covers every other non-empty parameter, so any later change to the returned
        // map, such as adding one more param, makes it stale.
        allParams.put("sign", sign(allParams, core.getAppKey()));
        return allParams;
    }

    /**
     * 转换为用于日志/埋点的参数表（按参数名排序）
     */
    public static Map<String, String> toParamMap(String url, Map<String, String> params, boolean needCommonParams) {
        // Rebuilds the params on every call, so with common params it takes a fresh tm and
        // recomputes sign; the result can differ from the map actually sent if the time has moved
        // on.
        return new TreeMap<>(buildRequestParams(url, params, needCommonParams));
    }

    /**
     * 签名：参数名升序，跳过空值，"k=v&" 拼接后接上 key，取 MD5 小写
     */
    public static String sign(Map<String, String> params, String key) {
        // Keys are sorted in String natural order, by UTF-16 code unit, so uppercase comes before
        // lowercase; e.g. keys b, A, c give A=..&b=..&c=..&.
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = params.get(k);
            // Empty values drop the whole k=v pair, while other values are trimmed, so " x " is
            // signed as x and a value of only spaces becomes k=&; e.g. {app_id=10, tm=5, x=""}
            // with key K signs "app_id=10&tm=5&K".
            if (!TextUtils.isEmpty(v)) {
                sb.append(k).append("=").append(v.trim()).append("&");
            }
        }
        // The key follows the last & directly; a null key adds nothing, so the string then ends
        // with the bare &.
        sb.append(key == null ? "" : key);
        // Lowercased so the hex digest comes out lowercase whatever case the helper produces.
        return EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase();
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (TextUtils.isEmpty(params.get(key)) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Builds a single debug line: the request tag and URL, then headers if any, params sorted by
     * name, and any extra strings.
     */
    public static void logRequest(String url, Map<String, String> headers, Map<String, String> params, String... extra) {
        StringBuilder sb = new StringBuilder(ApiRequester.TAG_REQUEST).append(url);
        if (headers != null && !headers.isEmpty()) {
            sb.append("\nheaders: ").append(headers);
        }
        if (params != null) {
            // A TreeMap copy, so masking never touches the caller's map and the params print
            // sorted by name.
            TreeMap<String, String> logParams = new TreeMap<>(params);
            // 不把接口 key 写进日志
            if (logParams.containsKey("key")) {
                logParams.put("key", "***");
            }
            sb.append("\nparams: ").append(logParams);
        }
        if (extra != null && extra.length > 0) {
            sb.append("\nextra: ").append(Arrays.toString(extra));
        }
        LogUtils.d(sb.toString());
    }

    // ======================== 回调包装 ========================

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, so onStart fires before the wrap method
        // returns; from any other thread it is queued on the Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Results are always posted, even from the main thread, so they never run inside the caller's
     * stack and always come after an onStart that was queued earlier.
     */
    private static void postToMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /**
     * string() reads the whole body into memory; a null body counts as empty text.
     */
    private static String readBody(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }

    private static void logResponse(String method, String url, int statusCode, String body) {
        LogUtils.d(ApiRequester.TAG_RESPONSE + method + " " + url + " (" + statusCode + ")\n" + body);
    }

    /**
     * SDK 接口回调：解析 {"code","msg","data"}，onSuccess 的 statusCode 为 HTTP 状态码
     */
    public static Callback wrapApiCallback(final String method, final String url, final ApiCallback apiCallback) {
        // onStart runs when the wrapper is built, not when the request is actually sent.
        if (apiCallback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    apiCallback.onStart();
                }
            });
        }
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.d(ApiRequester.TAG_RESPONSE + method + " " + url + " failed: " + e);
                // The failure is logged even when there is no listener; only the delivery is
                // skipped.
                if (apiCallback == null) {
                    return;
                }
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        apiCallback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Taken before the body is read so the status is still known if reading or parsing
                // fails.
                final int statusCode = response.code();
                ResponseData parsed = null;
                Exception error = null;
                try {
                    String body = readBody(response);
                    logResponse(method, url, statusCode, body);
                    // Success here depends only on the body parsing as a JSON object, so a non-2xx
                    // reply with a valid JSON body still reaches onSuccess with that status.
                    parsed = ResponseData.parse(body);
                } catch (Exception e) {
                    // For a 2xx reply the parse error itself is delivered; for other statuses it
                    // becomes the cause of an IOException naming the status, e.g. a 500 with an
                    // HTML body yields "HTTP 500 ..." wrapping the JSONException.
                    error = response.isSuccessful() ? e : new IOException("HTTP " + statusCode + " " + response.message(), e);
                } finally {
                    // Closed in finally so the response is released on every path, parse errors
                    // included.
                    response.close();
                }
                if (apiCallback == null) {
                    return;
                }
                // Copied into finals for the Runnable; on every path exactly one of them is
                // non-null.
                final ResponseData data = parsed;
                final Exception exception = error;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            apiCallback.onFailure(exception);
                        } else {
                            apiCallback.onSuccess(statusCode, data);
                        }
                    }
                });
            }
        };
    }

    /**
     * 文本回调：任意 HTTP 应答都通过 onSuccess(HTTP 状态码, 原始文本) 通知，只有网络错误走 onFailure
     */
    public static Callback wrapStringCallback(final String method, final String url, final StringCallback stringCallback) {
        if (stringCallback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    stringCallback.onStart();
                }
            });
        }
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.d(ApiRequester.TAG_RESPONSE + method + " " + url + " failed: " + e);
                if (stringCallback == null) {
                    return;
                }
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        stringCallback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int statusCode = response.code();
                String text;
                try {
                    // Body text is read on the response thread; only an IOException from the read
                    // leads to failure here.
                    text = readBody(response);
                } catch (IOException e) {
                    // A read failure goes through this Callback's own onFailure, so it is logged
                    // and delivered like a network error; the finally block still closes the
                    // response before the method returns.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // Logged after closing, which is fine because the text is already held in memory.
                logResponse(method, url, statusCode, text);
                if (stringCallback == null) {
                    return;
                }
                final String body = text;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Every HTTP status, e.g. a 404 with its error page, arrives here together
                        // with its text.
                        stringCallback.onSuccess(statusCode, body);
                    }
                });
            }
        };
    }

    /**
     * Google 翻译结果回调，非 2xx 或解析失败走 onFailure
     */
    public static Callback wrapTranslateCallback(final String method, final String url, final TranslateResultCallback callback) {
        // No onStart call, because TranslateResultCallback has none.
        return new JsonCallback(method, url) {
            @Override
            void deliverFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            Runnable parse(String body) {
                // A new Gson per response; fromJson throws on malformed JSON and returns null for
                // empty text, and both cases end in deliverFailure.
                final TranslateData data = new Gson().fromJson(body, TranslateData.class);
                // Checks each level so the listener always gets a non-null translations list; an
                // empty list still passes.
                if (data == null || data.getData() == null || data.getData().getTranslations() == null) {
                    throw new IllegalStateException("Invalid translate response: " + body);
                }
                return new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                };
            }
        };
    }

    /**
     * Google 语种检测回调，取 data.detections[0][0]
     */
    public static Callback wrapDetectCallback(final DetectCallback callback) {
        // The method and url passed here only label log lines; this wrapper never sees the real
        // request URL.
        return new JsonCallback("POST", "detect") {
            @Override
            void deliverFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            Runnable parse(String body) throws Exception {
                // getJSONObject and getJSONArray throw on missing keys and get(0) throws on an
                // empty array, so any of these shapes ends in onFailure.
                JSONArray detections = new JSONObject(body).getJSONObject("data").getJSONArray("detections");
                Object first = detections.get(0);
                // Accepts a nested array [[{...}]] or a flat one [{...}]; for the nested form only
                // the first detection of the first input is used.
                JSONObject detection = first instanceof JSONArray ? ((JSONArray) first).getJSONObject(0) : (JSONObject) first;
                final DetectData data = new DetectData();
                // Missing fields fall back to an empty language, false and 0 rather than failing.
                data.setLanguage(detection.optString("language", ""));
                data.setReliable(detection.optBoolean("isReliable", false));
                data.setConfidence((float) detection.optDouble("confidence", 0));
                return new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                };
            }
        };
    }

    /**
     * 支持语种回调，返回原始 JSON
     */
    public static Callback wrapSupportLanguageCallback(final SupportLanguageCallback callback) {
        return new JsonCallback("GET", "languages") {
            @Override
            void deliverFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            // No parsing at all: any 2xx body, even an empty one, is passed through as success.
            @Override
            Runnable parse(final String body) {
                return new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }
                };
            }
        };
    }

    /**
     * 上传回调，应答按 SDK 接口格式解析
     */
    public static Callback wrapUploadCallback(final UploadCallback callback) {
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        // Built on JsonCallback, so unlike wrapApiCallback a non-2xx reply fails even when its
        // body is valid JSON.
        return new JsonCallback("POST", "upload") {
            @Override
            void deliverFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            Runnable parse(String body) throws Exception {
                final ResponseData data = ResponseData.parse(body);
                // Readable here because JsonCallback sets statusCode before it calls parse;
                // captured into a final so the posted Runnable keeps this response's value.
                final int statusCode = getStatusCode();
                return new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(statusCode, data);
                        }
                    }
                };
            }
        };
    }

    /**
     * 下载回调：应答内容写入 destFileDir/destFileName，完成后回调文件
     */
    public static Callback wrapDownloadCallback(final String destFileDir, final String destFileName, final DownloadCallback callback) {
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures are not logged in this wrapper, unlike the others; only
                // delivery happens.
                if (callback == null) {
                    return;
                }
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                Exception error = null;
                try {
                    // A non-2xx reply fails before any directory or file is touched.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File dir = new File(destFileDir);
                    // Creates the directory only when it is missing; if mkdirs cannot create it,
                    // that is reported as an IOException.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("Can not create dir " + destFileDir);
                    }
                    // An existing file with this name is overwritten, since FileOutputStream
                    // truncates by default.
                    file = new File(dir, destFileName);
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("Empty body");
                    }
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // Copies in 4 KB chunks, so memory use stays flat for large files, unlike
                        // readBody, which loads the whole body.
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                    } finally {
                        // Both streams are closed even when a read or write throws; the outer
                        // catch then records the error.
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                if (callback == null) {
                    return;
                }
                // Copied into finals for the Runnable; on failure only the exception is delivered,
                // even if file was already assigned.
                final File result = file;
                final Exception exception = error;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            callback.onFailure(exception);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        };
    }

    /**
     * 读取应答文本，2xx 时交给 parse 解析（在网络线程），再在主线程回调；其余情况回调失败
     */
    private abstract static class JsonCallback extends Callback {

        private final String method;
        private final String url;
        /**
         * Set at the start of onResponse and read by getStatusCode; before that call it reads 0.
         */
        private int statusCode;

        JsonCallback(String method, String url) {
            this.method = method;
            this.url = url;
        }

        int getStatusCode() {
            return statusCode;
        }

        /**
         * Called on the main thread for network, HTTP-status and parse errors alike; subclasses do
         * their own null check on the listener.
         */
        abstract void deliverFailure(Throwable t);

        /**
         * Runs on the response thread after the status check; any exception it throws becomes a
         * failure, and the Runnable it returns is posted to the main thread as the success path.
         */
        abstract Runnable parse(String body) throws Exception;

        @Override
        public void onFailure(Call call, final IOException e) {
            LogUtils.d(ApiRequester.TAG_RESPONSE + method + " " + url + " failed: " + e);
            // Posted even when the subclass holds no listener; deliverFailure does the null check.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    deliverFailure(e);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) {
            statusCode = response.code();
            Runnable success = null;
            Exception error = null;
            try {
                String body = readBody(response);
                logResponse(method, url, statusCode, body);
                // The body is read and logged before the status check, so error bodies still show
                // up in the log.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + statusCode + " " + response.message());
                }
                success = parse(body);
            } catch (Exception e) {
                error = e;
            } finally {
                response.close();
            }
            final Exception exception = error;
            // Exactly one Runnable is posted: the success one returned by parse, or a wrapper that
            // calls deliverFailure.
            postToMain(exception == null ? success : new Runnable() {
                @Override
                public void run() {
                    deliverFailure(exception);
                }
            });
        }
    }
}
