/*
 * String codes that classify errors in tracking events. Interface fields are implicitly public
 * static final, so these are compile-time constants. Mixed casing, as in loadView-error, is part
 * of the value.
 */
package com.solrotra.sdk.oversea.na.track.entity;

public interface EventErrorType {
    /** 程序错误 */
    String PROGRAM_ERROR            = "program-error";
    /** 网络请求错误 */
    String NET_REQ_ERROR            = "net-req-error";
    /** 网络请求超时 */
    String NET_REQ_TIMEOUT          = "net-req-timeout";
    /** 根据响应数据的base code校验失败 */
    String RESPDATA_CODE_INVALID    = "respdata-code-invalid";
    /** 根据响应数据的自定义校验提示错误 */
    String RESPDATA_ERROR           = "respdata-error";
    /** 参数错误 */
    String PARAMETER_ERROR          = "parameter-error";
    /** 加载界面报错 */
    String LOAD_VIEW_ERROR          = "loadView-error";
    /** 服务器返回错误，服务器提示为错误，需要展示给用户 */
    String RESP_PLATFORM_ERROR      = "respdata-platform-error";
}
