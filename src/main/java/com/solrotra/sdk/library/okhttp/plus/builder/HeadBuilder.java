/*
 * Same query-string handling as GetBuilder, but sends a HEAD request, so no response body is
 * expected.
 */
package com.solrotra.sdk.library.okhttp.plus.builder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HEAD 请求构建器,参数拼接到 url 的查询串
 */
public class HeadBuilder extends OkHttpRequestBuilder<HeadBuilder> {

    public HeadBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder().url(GetBuilder.appendParams(url, params)).head().build();
    }
}
