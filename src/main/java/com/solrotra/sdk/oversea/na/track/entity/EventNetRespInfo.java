/*
 * Pairs a response status code with its body text and can write both as JSON.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

/**
 * 网络响应信息
 */
public final class EventNetRespInfo {
    private int code;           //响应状态码
    private String response;    //响应内容

    /**
     * Leaves code at 0 and response null until the setters run.
     */
    public EventNetRespInfo() {
    }

    public EventNetRespInfo(int code, String response) {
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String toJson() {
        // Builds a new Gson on each call; by Gson's default a null response is left out of the
        // output.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
