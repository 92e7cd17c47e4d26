/*
 * Sends a multipart POST made of one text part per param and, when set, one file part. file and
 * timeout only change this builder, and the body is assembled in buildRequest when execute runs,
 * so the setters may be called in any order before execute.
 */
package com.solrotra.sdk.library.okhttp.plus.builder;

import android.util.Pair;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 文件上传构建器,以 multipart/form-data 提交参数及文件
 */
public class UploadBuilder extends OkHttpRequestBuilder<UploadBuilder> {

    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    /**
     * Only one file per request; a second file call replaces the first.
     */
    private Pair<String, File> file;

    public UploadBuilder(OkHttpClient client) {
        super(client);
    }

    /**
     * 设置上传的文件
     *
     * @param file first 为表单字段名,second 为文件
     */
    public UploadBuilder file(Pair<String, File> file) {
        this.file = file;
        return this;
    }

    /**
     * 设置本次请求的连接、读、写超时时间(秒)
     */
    public UploadBuilder timeout(int seconds) {
        // Builds a copy of the client with all three timeouts set, leaving the shared OkHttpPlus
        // client unchanged.
        client = client.newBuilder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
                .build();
        return this;
    }

    @Override
    protected Request buildRequest() {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The file part is added only when both the field name and the file are non-null;
        // otherwise only the text parts are sent.
        if (file != null && file.first != null && file.second != null) {
            File f = file.second;
            // Guessed from the file name extension, e.g. "a.png" gives image/png; an unknown
            // extension gives null and falls back to octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(f.getName());
            if (contentType == null) {
                contentType = DEFAULT_CONTENT_TYPE;
            }
            bodyBuilder.addFormDataPart(file.first, f.getName(),
                    RequestBody.create(f, MediaType.parse(contentType)));
        }
        return newRequestBuilder().url(url).post(bodyBuilder.build()).build();
    }
}
