/*
 * Keeps one process-wide OkHttpClient, created lazily or supplied through initClient, and hands it
 * to a new request builder on every get, post, head or upload call. Builders copy the client
 * reference when constructed, so a later initClient only affects builders made after it. download
 * is a plain GET whose body is left to the callback, and cancelTag walks the same client's
 * dispatcher to stop matching calls.
 */
package com.solrotra.sdk.library.okhttp.plus;

import com.solrotra.sdk.library.okhttp.plus.builder.GetBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.HeadBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.PostFormBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.UploadBuilder;
import com.solrotra.sdk.library.okhttp.plus.callback.Callback;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * OkHttp 简单封装:持有一个共享的 OkHttpClient,提供 GET/POST/HEAD/上传/下载请求构建及按 tag 取消
 */
public class OkHttpPlus {

    /**
     * volatile so the double-checked lazy creation below publishes a fully built client to other
     * threads.
     */
    private static volatile OkHttpClient sOkHttpClient;

    private OkHttpPlus() {
    }

    /**
     * 替换共享的 OkHttpClient,传入 null 时保持不变
     */
    public static void initClient(OkHttpClient client) {
        if (client != null) {
            sOkHttpClient = client;
        }
    }

    /**
     * 获取共享的 OkHttpClient,未初始化时创建默认实例
     */
    public static OkHttpClient getOkHttpClient() {
        // Double-checked: the unlocked read skips locking once a client exists, and the second
        // check under the lock stops two threads from each creating one.
        if (sOkHttpClient == null) {
            synchronized (OkHttpPlus.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient();
                }
            }
        }
        return sOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder(getOkHttpClient());
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder(getOkHttpClient());
    }

    public static HeadBuilder head() {
        return new HeadBuilder(getOkHttpClient());
    }

    public static UploadBuilder upload() {
        return new UploadBuilder(getOkHttpClient());
    }

    /**
     * 以 GET 方式下载 url,响应体交由 callback 处理(如写入文件)
     */
    public static void download(String url, Callback callback) {
        get().url(url).execute(callback);
    }

    /**
     * 取消所有 tag 相同(equals)的排队中及执行中的请求
     */
    public static void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient();
        // Queued calls are cancelled before running ones; matching uses tag.equals, so an equal
        // but distinct tag object also matches.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
