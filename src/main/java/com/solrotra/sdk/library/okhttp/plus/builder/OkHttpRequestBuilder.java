/*
 * Collects url, tag, headers and params through chained setters that return the concrete subclass;
 * execute then checks the url, asks the subclass for a Request and enqueues it on the builder's
 * client. Subclasses build the request from url and params, starting from newRequestBuilder, which
 * adds the headers and tag.
 */
package com.solrotra.sdk.library.okhttp.plus.builder;

import com.solrotra.sdk.library.okhttp.plus.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 请求构建器基类:设置项均返回构建器本身,{@link #execute(Callback)} 异步执行请求
 *
 * @param <T> 具体的构建器类型
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    /**
     * Not final because UploadBuilder.timeout swaps in a copied client.
     */
    protected OkHttpClient client;
    protected String url;
    protected Object tag;
    /**
     * Insertion-ordered; repeated headers or params calls merge, and a later value replaces an
     * earlier one for the same key.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected OkHttpRequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /**
     * 设置请求的 tag,可通过 OkHttpPlus.cancelTag(tag) 取消排队中及执行中的请求
     */
    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * 添加请求头,值为 null 的项忽略
     */
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    /**
     * 添加请求参数
     */
    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    /**
     * 异步执行请求,结果回调到 callback(OkHttp 工作线程)
     *
     * @throws IllegalArgumentException url 为空或不是合法的 http/https 地址
     */
    public void execute(Callback callback) {
        // Only null or blank urls are rejected here; other url problems surface while the subclass
        // builds the request.
        if (url == null || url.trim().length() == 0) {
            throw new IllegalArgumentException("url can not be empty!");
        }
        Request request = buildRequest();
        // enqueue returns at once; the result arrives later on the callback.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 由子类根据请求方法生成请求
     */
    protected abstract Request buildRequest();

    /**
     * 生成带请求头及 tag 的 Request.Builder,url 由子类设置
     */
    protected Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or value are skipped; header replaces any earlier value
            // under the same name.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds because each subclass passes itself as T.
        return (T) this;
    }
}
