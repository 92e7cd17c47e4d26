/*
 * Couples a status code with a message and an optional payload. isSuccess tests for exactly 200,
 * so every other code, including other 2xx values, counts as failure.
 */
package com.solrotra.sdk.gm.track.entity;

/**
 * Result handed to RSCallback. Code 200 means success and 400 failure; the collector's reply body
 * is parsed into this class by Gson, so its field names are the JSON keys: code, msg, data.
 */
public class RSResult<T> {
    private int code;
    private String msg;
    private T data;

    public RSResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public RSResult(int code, String msg) {
        this(code, msg, null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        // Shows data through its own toString, or null when absent, e.g. "code=400 | msg=timeout |
        // data=null".
        return "code=" + code + " | msg=" + msg + " | data=" + data;
    }
}
