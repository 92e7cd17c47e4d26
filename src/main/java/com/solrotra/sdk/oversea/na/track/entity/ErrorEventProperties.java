/*
 * Error event properties: adds category, api_uri, net_req, net_resp and attach_data to the base
 * properties, and toJson writes inherited and own fields together as one flat JSON object.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

public class ErrorEventProperties extends BaseEventProperties {
    /** 分类 */
    private String category;
    /** API请求 */
    private String api_uri;
    /** 上传网络请求日志 */
    private String net_req;
    /** 上传网络响应日志 */
    private String net_resp;
    /** 附加数据 */
    private String attach_data;

    public String getApi_uri() {
        return api_uri;
    }

    public String getAttach_data() {
        return attach_data;
    }

    public String getCategory() {
        return category;
    }

    public String getNet_req() {
        return net_req;
    }

    public String getNet_resp() {
        return net_resp;
    }

    public void setApi_uri(String api_uri) {
        this.api_uri = api_uri;
    }

    public void setAttach_data(String attach_data) {
        this.attach_data = attach_data;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNet_req(String net_req) {
        this.net_req = net_req;
    }

    public void setNet_resp(String net_resp) {
        this.net_resp = net_resp;
    }

    @Override
    public String toJson()
    {
        // Gives the same result as the inherited method, since both serialize the runtime object.
        // Any JSON put into these String fields is written as an escaped string, not as a nested
        // object.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
