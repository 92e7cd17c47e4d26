/*
 * Builds a GET whose params go into the query string through appendParams, which HeadBuilder
 * reuses.
 */
package com.solrotra.sdk.library.okhttp.plus.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GET 请求构建器,参数拼接到 url 的查询串
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder().url(appendParams(url, params)).get().build();
    }

    /**
     * 将参数追加到 url 的查询串,保留 url 原有的查询参数
     */
    static HttpUrl appendParams(String url, Map<String, String> params) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key are skipped.
            if (entry.getKey() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return urlBuilder.build();
    }
}
