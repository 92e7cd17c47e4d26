/*
 * Describes one network request: transport type, HTTP method, an Option holding timeout and retry
 * count, and the request data. The request is turned into JSON with Gson.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

/**
 * 网络请求信息
 */
public final class EventNetReqInfo {
    private String type;        //请求类型
    /**
     * These constants are static, and Gson skips static fields by default, so toJson writes only
     * type, method, option and data.
     */
    public static String REQ_TYPE_HTTP          = "http";
    public static String REQ_TYPE_SOCKET        = "Socket";
    public static String REQ_TYPE_WEBSOCKET     = "Websocket";

    private String method;      //请求方式
    public static String REQ_METHOD_GET         = "get";
    public static String REQ_METHOD_POST        = "post";
    public static String REQ_METHOD_PUT         = "put";
    public static String REQ_METHOD_HEAD        = "head";
    public static String REQ_METHOD_DELETE      = "delete";

    private Option option;      //请求过程中的环境变量

    private String data;        //请求的参数

    public EventNetReqInfo() {
    }

    public EventNetReqInfo(String type, String method) {
        this.type   = type;
        this.method = method;
    }

    /**
     * 生成一个Http请求Post方式的数据实体对象
     * @param option    请求条件变量
     * @param reqParams 请求参数
     * @return          数据实体对象
     */
    public static EventNetReqInfo NewHttpPostReqInfo(Option option, String reqParams) {
        // Example: NewHttpPostReqInfo(new Option(10, 3), "p") gives
        // {"type":"http","method":"post","option":{"timeout":10,"retry_times":3},"data":"p"}.
        EventNetReqInfo info = new EventNetReqInfo(REQ_TYPE_HTTP, REQ_METHOD_POST);

        info.setOption(option);
        info.setData(reqParams);
        return info;
    }

    public String getData() {
        return data;
    }

    public String getMethod() {
        return method;
    }

    public Option getOption() {
        return option;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null fields are left out by default Gson, so option and data do not appear if they were
     * never set.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Request settings, written as a nested object under the option key.
     */
    public final static class Option {
        private int timeout;        //超时时间
        private int retry_times;    //重试次数

        public Option() {
        }

        public Option(int timeout, int retry_times) {
            this.timeout        = timeout;
            this.retry_times    = retry_times;
        }

        public int getRetry_times() {
            return retry_times;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setRetry_times(int retry_times) {
            this.retry_times = retry_times;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        /**
         * Primitive ints are always written. An Option made with the no-argument constructor gives
         * {"timeout":0,"retry_times":0}.
         */
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
