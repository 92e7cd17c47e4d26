/*
 * Models the server's code/msg/data envelope, with data always flattened to a string that callers
 * parse further themselves. Instances come from parse or from the constructors directly.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端接口的统一返回结构 {"code": 200, "msg": "...", "data": ...}。
 * data 为对象或数组时保存其原始 JSON 文本，为字符串时保存字符串本身，缺省时为空字符串。
 */
public class ResponseData {

    private int code;
    private String msg;
    private String data;

    public ResponseData() {
    }

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * 解析返回的 JSON 文本，不是 JSON 对象时抛出 JSONException
     */
    public static ResponseData parse(String body) throws JSONException {
        // Throws JSONException for text that is not a JSON object, an empty body included; the
        // HTTP wrappers turn this into onFailure.
        JSONObject json = new JSONObject(body);
        ResponseData responseData = new ResponseData();
        // A missing or non-numeric code becomes -1, which never matches the success code 200.
        responseData.code = json.optInt("code", -1);
        responseData.msg = json.optString("msg", "");
        // opt returns null for a missing key and JSONObject.NULL for an explicit null; both map to
        // an empty string, e.g. {"code":200} gives data "". An object keeps its JSON text, and a
        // number such as 5 becomes "5".
        Object data = json.opt("data");
        responseData.data = (data == null || data == JSONObject.NULL) ? "" : data.toString();
        return responseData;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
