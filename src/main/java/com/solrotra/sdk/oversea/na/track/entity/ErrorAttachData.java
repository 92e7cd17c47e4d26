/*
 * Extra error data, such as a stack trace, turned into JSON with Gson.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

public final class ErrorAttachData {
    public ErrorAttachData() {}

    /** 堆栈信息 */
    private String stack_trace;
    /** 文件信息 */
    private String file;
    /** 文件Line信息 */
    private String line;
    /** 调用信息 */
    private String call_data;

    /**
     * Sets only stack_trace; file, line and call_data stay null, and Gson leaves them out.
     */
    public ErrorAttachData(String stackTrace)    {
        this.stack_trace = stackTrace;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
