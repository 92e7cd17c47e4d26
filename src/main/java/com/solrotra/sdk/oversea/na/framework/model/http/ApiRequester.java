/*
 * Sends the SDK's HTTP calls through the OkHttpPlus wrapper over OkHttp, from one lazily created
 * shared instance. Most methods run the same steps: build headers, build the parameter map (a
 * build failure goes to the callback's onFailure and the method returns), log the request, then
 * send it with a callback wrapped by HttpParamsUtils. The variants differ in HTTP verb, in the
 * flag handed to buildRequestParams, in whether a tag is attached for cancel, and in whether a
 * per-call client copy with custom timeouts is used instead of the shared client. Creating the
 * instance reinstalls the shared client with 15-second timeouts, and several methods near the end
 * only delegate to others.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.util.Pair;

import com.solrotra.sdk.library.okhttp.plus.OkHttpPlus;
import com.solrotra.sdk.library.okhttp.plus.builder.GetBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.HeadBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.PostFormBuilder;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.StringCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpParamsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ApiRequester {

    public final static String TAG_REQUEST = "api_request : ";
    public final static String TAG_SIGN = "api_sign : ";
    public final static String TAG_RESPONSE = "api_response : ";

    /**
     * Seconds; the connect, read and write timeouts of the shared client all derive from this
     * value.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 15;
    private static final int CONNECT_TIMEOUT_SECONDS = DEFAULT_TIMEOUT_SECONDS;
    /**
     * Also used as the write timeout in the constructor and in postWithConnectTimeout.
     */
    private static final int READ_TIMEOUT_SECONDS = DEFAULT_TIMEOUT_SECONDS;

    /**
     * Set once by createInstance and never reset.
     */
    private static ApiRequester instance = null;

    /**
     * Takes the client OkHttpPlus currently holds, copies it with newBuilder so its other settings
     * carry over, sets 15-second connect, read and write timeouts, and installs the copy via
     * initClient. This runs only when the singleton is first created, so the timeouts take effect
     * from the first getInstance call.
     */
    private ApiRequester() {
        OkHttpPlus.initClient(OkHttpPlus.getOkHttpClient()
                .newBuilder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build());
    }

    /**
     * The unlocked check returns an existing instance without taking the class lock; only the
     * first callers fall through to createInstance.
     */
    public static ApiRequester getInstance() {
        return instance == null ? createInstance() : instance;
    }

    private static ApiRequester createInstance() {
        synchronized (ApiRequester.class) {
            // Checked again inside the lock so two threads that both saw null in getInstance still
            // construct only one instance, and the constructor's client reinstall runs once.
            if (instance == null) {
                instance = new ApiRequester();
            }
        }
        return instance;
    }

    /**
     * Unlike post, the parameters come from buildParams with no try/catch, so any exception thrown
     * while building them reaches the caller rather than apiCallback.
     */
    public void get(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams = HttpParamsUtils.buildParams(url, params);
        HttpParamsUtils.logRequest(url, headerParams, allParams);
        OkHttpPlus.get().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("GET", url, apiCallback));
    }

    public void post(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            // On failure the callback's onFailure is called without a null check and nothing is
            // logged or sent, so callers must pass a non-null apiCallback.
            allParams = HttpParamsUtils.buildRequestParams(url, params, true);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        OkHttpPlus.post().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("POST", url, apiCallback));
    }

    public void postWithoutCommonParams(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            // Passes false where post passes true.
            allParams = HttpParamsUtils.buildRequestParams(url, params, false);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        // Also catches exceptions thrown synchronously while building or dispatching the request
        // and reports them to the callback if one was given; post has no such guard.
        try {
            OkHttpPlus.post().url(url).headers(headerParams).params(allParams)
                    .execute(HttpParamsUtils.wrapApiCallback("POST", url, apiCallback));
        } catch (Exception e) {
            if (apiCallback != null) {
                apiCallback.onFailure(e);
            }
        }
    }

    /**
     * 通过tag取消对应的请求
     */
    public void cancel(String tag) {
        // A null tag is ignored rather than passed on to OkHttpPlus.cancelTag.
        if (tag != null) {
            OkHttpPlus.cancelTag(tag);
        }
    }

    /**
     * 支持取消的GET请求
     */
    public void getWithTag(Object tag, String url, HashMap<String, String> headerParams, HashMap<String, String> params, ApiCallback apiCallback) {
        // Caller-supplied headers go through buildHeaders, whereas the untagged methods pass null.
        HashMap<String, String> allHeaderParams = HttpParamsUtils.buildHeaders(headerParams);
        HashMap<String, String> allParams;
        try {
            allParams = HttpParamsUtils.buildRequestParams(url, params, true);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        // tag.toString() is evaluated before sending, so tag must be non-null; a null tag throws
        // after the parameters are built and before any request is made.
        HttpParamsUtils.logRequest(url, allHeaderParams, allParams, tag.toString());
        // The same tag object is attached to the request so cancel can later find it.
        OkHttpPlus.get().url(url).tag(tag).headers(allHeaderParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("GET", url, apiCallback));
    }

    /**
     * 支持取消的POST请求
     */
    public void postWithTag(Object tag, String url, HashMap<String, String> headerParams, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> allHeaderParams = HttpParamsUtils.buildHeaders(headerParams);
        HashMap<String, String> allParams;
        try {
            allParams = HttpParamsUtils.buildRequestParams(url, params, true);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        // As in getWithTag, a null tag throws here, after the parameters are built and before the
        // request goes out.
        HttpParamsUtils.logRequest(url, allHeaderParams, allParams, tag.toString());
        OkHttpPlus.post().url(url).tag(tag).headers(allHeaderParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("POST", url, apiCallback));
    }

    /**
     * 用于接口请求，自定义超时时间
     */
    public void postWithTimeout(int timeout, String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            allParams = HttpParamsUtils.buildRequestParams(url, params, true);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        // Builds a fresh client copy per call instead of using OkHttpPlus.post(); for example,
        // timeout 30 gives 30 seconds each for connect, read and write, and the shared client
        // keeps its 15 seconds.
        PostFormBuilder postFormBuilder = new PostFormBuilder(
                OkHttpPlus.getOkHttpClient().newBuilder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .build()
        );

        // The builder is constructed directly around the copied client, so the custom timeouts
        // apply only to this request.
        postFormBuilder.url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("POST", url, apiCallback));
    }

    /**
     * 带公共参数标记的GET请求
     */
    public void getWithCommonParamsFlag(String url, HashMap<String, String> params, boolean needCommonParams, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            // The caller's flag is forwarded unchanged to buildRequestParams.
            allParams = HttpParamsUtils.buildRequestParams(url, params, needCommonParams);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        OkHttpPlus.get().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("GET", url, apiCallback));
    }

    /**
     * 默认携带公共参数的GET请求
     */
    public void getWithDefaults(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        // Same steps as getWithCommonParamsFlag with the flag fixed to true.
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            allParams = HttpParamsUtils.buildRequestParams(url, params, true);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        OkHttpPlus.get().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("GET", url, apiCallback));
    }

    /**
     * GET请求，日志记录原始参数
     */
    public void getWithParams(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        // As in get, built with buildParams and no try/catch.
        HashMap<String, String> allParams = HttpParamsUtils.buildParams(url, params);
        // Logs the caller's original params, not the allParams built from them that are actually
        // sent.
        HttpParamsUtils.logRequest(url, headerParams, params);
        OkHttpPlus.get().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("GET", url, apiCallback));
    }

    /**
     * POST请求，设置自定义的connect超时时间
     */
    public void postWithConnectTimeout(int timeout, String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            // Uses false, unlike postWithTimeout, which uses true.
            allParams = HttpParamsUtils.buildRequestParams(url, params, false);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        // Only the connect timeout is custom; read and write stay at READ_TIMEOUT_SECONDS. For
        // example, timeout 5 gives a 5-second connect limit and 15-second read and write limits.
        PostFormBuilder postFormBuilder = new PostFormBuilder(
                OkHttpPlus.getOkHttpClient().newBuilder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build()
        );
        postFormBuilder.url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("POST", url, apiCallback));
    }

    /**
     * 用于接口请求，自定义超时时间
     */
    public void getWithTimeout(int timeout, String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        // Parameters come from buildParams, as in get, so a failure here propagates to the caller
        // instead of the callback.
        HashMap<String, String> allParams = HttpParamsUtils.buildParams(url, params);
        HttpParamsUtils.logRequest(url, headerParams, allParams);

        // Same per-call client copy as postWithTimeout, applied to a GET builder.
        GetBuilder getBuilder = new GetBuilder(
                OkHttpPlus.getOkHttpClient().newBuilder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .build()
        );
        getBuilder.url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapApiCallback("GET", url, apiCallback));
    }

    /**
     * 翻译请求，不携带公共参数
     */
    public void postTranslate(String url, HashMap<String, String> params, TranslateResultCallback translateResultCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            // Passes false.
            allParams = HttpParamsUtils.buildRequestParams(url, params, false);
        } catch (Exception e) {
            translateResultCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        // The translate wrapper receives the verb and URL, like wrapApiCallback.
        OkHttpPlus.post().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapTranslateCallback("POST", url, translateResultCallback));
    }

    public void postDetect(String url, HashMap<String, String> params, DetectCallback detectCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            // Passes false.
            allParams = HttpParamsUtils.buildRequestParams(url, params, false);
        } catch (Exception e) {
            detectCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        // Unlike the other wrappers, wrapDetectCallback is given only the callback, without verb
        // or URL.
        OkHttpPlus.post().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapDetectCallback(detectCallback));
    }

    /**
     * A GET request that passes false to buildRequestParams.
     */
    public void getSupportedLanguages(String url, HashMap<String, String> params, SupportLanguageCallback supportLanguageCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            allParams = HttpParamsUtils.buildRequestParams(url, params, false);
        } catch (Exception e) {
            supportLanguageCallback.onFailure(e);
            return;
        }

        HttpParamsUtils.logRequest(url, headerParams, allParams);
        OkHttpPlus.get().url(url).headers(headerParams).params(allParams)
                .execute(HttpParamsUtils.wrapSupportLanguageCallback(supportLanguageCallback));
    }

    /**
     * 用于支持取消的上传请求
     */
    public void upload(Object tag, String url, HashMap<String, String> headerParams, HashMap<String, String> params, Pair<String, File> pair, UploadCallback uploadCallback) {
        HashMap<String, String> allHeaderParams = HttpParamsUtils.buildHeaders(headerParams);
        HashMap<String, String> allParams;
        try {
            // Passes true, like the tagged GET and POST.
            allParams = HttpParamsUtils.buildRequestParams(url, params, true);
        } catch (Exception e) {
            uploadCallback.onFailure(e);
            return;
        }

        // pair.first is dereferenced for logging, so a null pair or a null first element throws
        // before the upload starts.
        HttpParamsUtils.logRequest(url, allHeaderParams, allParams, pair.first.toString());
        // The fixed value 20 is passed to timeout rather than a caller-supplied value or
        // DEFAULT_TIMEOUT_SECONDS.
        OkHttpPlus.upload()
                .url(url)
                .tag(tag)
                .file(pair)
                .headers(allHeaderParams)
                .params(allParams)
                .timeout(20)
                .execute(HttpParamsUtils.wrapUploadCallback(uploadCallback));
    }

    /**
     * 下载文件到指定目录
     */
    public void download(String url, String mDestFileDir, String mDestFileName, DownloadCallback downloadCallback) {
        // No headers or parameters are built; the log call receives nulls for both along with the
        // destination directory and file name.
        HttpParamsUtils.logRequest(url, null, null, mDestFileDir, mDestFileName);
        // The destination directory and file name are handed to the callback wrapper, not to the
        // request itself.
        OkHttpPlus.download(url,
                HttpParamsUtils.wrapDownloadCallback(mDestFileDir, mDestFileName, downloadCallback));
    }

    /**
     * HEAD请求，用于网络检测
     */
    public void detectNetwork(
            final String url,
            HashMap<String, String> params,
            StringCallback stringCallback) {
        // Headers are not built with buildHeaders; the request carries only this single fixed
        // header.
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Lorveren-Client-Op", "detectionNetwork");
        // params is logged and sent as given, without buildParams or buildRequestParams, so there
        // is no build step that could fail.
        HttpParamsUtils.logRequest(url, headerParams, params);
        OkHttpPlus.head().url(url).headers(headerParams).params(params)
                .execute(HttpParamsUtils.wrapStringCallback("HEAD", url, stringCallback));
    }

    /**
     * 用于网络检测，自定义超时时间
     */
    public void detectNetworkWithTimeout(
            int timeout,
            final String url,
            HashMap<String, String> params,
            StringCallback stringCallback) {
        // Same fixed single header as detectNetwork.
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Lorveren-Client-Op", "detectionNetwork");
        HttpParamsUtils.logRequest(url, headerParams, params);
        // Same per-call client copy pattern as postWithTimeout, applied to a HEAD builder.
        HeadBuilder headBuilder = new HeadBuilder(
                OkHttpPlus.getOkHttpClient().newBuilder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .build()
        );
        headBuilder.url(url).headers(headerParams).params(params)
                .execute(HttpParamsUtils.wrapStringCallback("HEAD", url, stringCallback));
    }

    /**
     * 用于接口请求，自定义超时时间（同 postWithTimeout）
     */
    public void post(int timeout, String url, HashMap<String, String> params, ApiCallback apiCallback) {
        // Overload that only delegates; the parameter flag is therefore true.
        postWithTimeout(timeout, url, params, apiCallback);
    }

    /**
     * HEAD请求，用于网络检测，自定义超时时间（同 detectNetworkWithTimeout）
     */
    public void head(int timeout, final String url, Map<String, String> params, StringCallback stringCallback) {
        // Copies any Map into a new HashMap because detectNetworkWithTimeout takes a HashMap, and
        // turns null into an empty map, so this path never sends null params.
        detectNetworkWithTimeout(timeout, url, params == null ? new HashMap<String, String>() : new HashMap<>(params), stringCallback);
    }

    /**
     * 语种检测（同 postDetect）
     */
    public void requestDetect(String url, HashMap<String, String> params, DetectCallback detectCallback) {
        // Only delegates; the parameter flag is false.
        postDetect(url, params, detectCallback);
    }

    /**
     * 支持的语种列表（同 getSupportedLanguages）
     */
    public void requestSupportedLanguage(String url, HashMap<String, String> params, SupportLanguageCallback supportLanguageCallback) {
        getSupportedLanguages(url, params, supportLanguageCallback);
    }

    /**
     * 翻译（同 postTranslate）
     */
    public void requestTranslate(String url, HashMap<String, String> params, TranslateResultCallback translateResultCallback) {
        postTranslate(url, params, translateResultCallback);
    }

    /**
     * 携带公共参数的POST请求（同 post）
     */
    public void request(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        // Only delegates to the three-argument post, so the flag is true.
        post(url, params, apiCallback);
    }

    /**
     * POST请求，参数（含公共参数和签名）以 JSON 作为请求体发送
     */
    public void postJson(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        HashMap<String, String> headerParams = HttpParamsUtils.buildHeaders(null);
        HashMap<String, String> allParams;
        try {
            allParams = HttpParamsUtils.buildRequestParams(url, params, true);
        } catch (Exception e) {
            apiCallback.onFailure(e);
            return;
        }

        // The extra "json" argument goes to logRequest along with the headers and parameters.
        HttpParamsUtils.logRequest(url, headerParams, allParams, "json");
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(new JSONObject(allParams).toString(), MediaType.parse("application/json; charset=utf-8")));
        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            // header replaces any earlier value for the same name rather than adding a second one.
            builder.header(entry.getKey(), entry.getValue());
        }
        OkHttpPlus.getOkHttpClient().newCall(builder.build())
                .enqueue(HttpParamsUtils.wrapApiCallback("POST", url, apiCallback));
    }

    /**
     * 埋点上报（表单POST），needCommonParams 决定是否携带公共参数和签名
     */
    public void sendTrackRequest(String url, HashMap<String, String> params, boolean needCommonParams, ApiCallback apiCallback) {
        // true routes to post; false routes to postWithoutCommonParams, which also reports
        // dispatch exceptions to the callback.
        if (needCommonParams) {
            post(url, params, apiCallback);
        } else {
            postWithoutCommonParams(url, params, apiCallback);
        }
    }

    /**
     * V2 埋点上报（表单POST），参数已完整，不再添加公共参数
     */
    public void sendTrackRequestV2(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        // Always takes the false branch, so it goes through postWithoutCommonParams.
        sendTrackRequest(url, params, false, apiCallback);
    }
}
