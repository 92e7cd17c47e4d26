/*
 * Sends params as a url-encoded POST form body; the url and headers are used as given.
 */
package com.solrotra.sdk.library.okhttp.plus.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * POST 表单请求构建器,参数以 application/x-www-form-urlencoded 表单提交
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    public PostFormBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                // Null keys are skipped and null values are sent as empty strings, so {a=null}
                // posts "a=".
                formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return newRequestBuilder().url(url).post(formBuilder.build()).build();
    }
}
