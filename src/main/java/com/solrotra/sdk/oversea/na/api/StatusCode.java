/*
 * Integer result codes, grouped by range, that the SDK compares against result codes. For example,
 * LorverenSDKProxy.init checks result.code == SDK_INIT_SUCCESS. Values 200–500 mirror HTTP
 * statuses. 10xx covers init and system events, 20xx accounts, 30xx sharing, 50xx payment, 60xx
 * community events, 80xx passwords and 90xx messages and other notices.
 */
package com.solrotra.sdk.oversea.na.api;

public class StatusCode {

    public final static int HTTP_SUCCESS = 200;//服务端返回成功错误代码 如果不是200算是失败
    /**
     * An exclusive upper bound: by the comment's rule, server codes 200 through 209 count as
     * delivered.
     */
    public final static int HTTP_PAY_NOTIFY_SUCCESS_MAX = 210;//服务端返回成功错误代码 如果小于210算是发货成功
    public final static int HTTP_CLIENT_ERROR = 400;//参数非法
    public final static int HTTP_SERVER_ERROR = 500;//服务端错误

    /*初始化 10xx */
    public final static int SDK_INIT_SUCCESS = 1001;//初始化成功
    public final static int SDK_INIT_FAIL = 1002;//初始化失败

    /**
     * 1003 to 1009 sit in the init range but report exit, missing init, permission and QR-scan
     * outcomes.
     */
    public final static int SDK_EXIT_SUCCESS = 1003;//退出
    public final static int SDK_NOT_INIT = 1004;//没有初始化

    /**
     * Permission results come as a success/deny pair, and QR scans as a success/cancel/failed
     * triple.
     */
    public final static int SDK_REQUEST_PERMISSION_SUCCESS = 1005;
    public final static int SDK_REQUEST_PERMISSION_DENY = 1006;

    public final static int SDK_SCAN_QRCODE_SUCCESS = 1007;
    public final static int SDK_SCAN_QRCODE_CANCEL = 1008;
    public final static int SDK_SCAN_QRCODE_FAILED = 1009;

    /*账号 20xx */
    public final static int SDK_LOGIN_SUCCESS = 2001;//登录成功
    public final static int SDK_LOGIN_FAIL = 2002;//登录失败
    public final static int SDK_LOGIN_CANCEL = 2003;//取消登录
    public final static int SDK_SWITCH_ACCOUNT_SUCCESS = 2004;//切换账号成功
    public final static int SDK_SWITCH_ACCOUNT_FAIL = 2005;//切换账号失败
    public final static int SDK_SWITCH_ACCOUNT_CANCEL = 2006;//取消切换账号
    public final static int SDK_ACCOUNT_BIND_SUCCESS = 2007;//绑定成功
    public final static int SDK_ACCOUNT_BIND_FAILED = 2008;//绑定失败
    public final static int SDK_ACCOUNT_BIND_CANCEL = 2009;//取消绑定
    public final static int SDK_LOGOUT = 2010;//退出登陆
    public final static int SDK_ACCOUNT_UNBIND_SUCCESS = 2011;//解绑成功
    public final static int SDK_ACCOUNT_UNBIND_FAILED = 2012;//解绑失败
    public final static int SDK_ACCOUNT_UNBIND_CANCEL = 2013;//取消解绑
    /**
     * The 2093–2099 codes are not declared in numeric order (2096 follows 2098), so check by
     * value, not position.
     */
    public final static int SDK_UNFROZE_ACCOUNT_FAILED = 2094;//解冻失败
    public final static int SDK_UNFROZE_ACCOUNT_SUCCESS = 2095;//解冻成功
    public final static int SDK_ACCOUNT_DESTROYED = 2097;//该账号不存在
    public final static int SDK_ACCOUNT_FROZEN = 2098;//hk用户被冻结
    public final static int SDK_LOGIN_ERROR = 2096;//其他登录错误
    public final static int SDK_LOGIN_INVALID = 2099;//登录重复登录，登录失效

    /**
     * 游客账号注册超限
     */
    public final static int SDK_GUEST_REGISTER_LIMIT = 2093;

    /*实名认证*/
    /**
     * 实名认证成功
     */
    public final static int SDK_ID_CERTIFICATE_SUCCESS = 2089;
    /**
     * 未实名认证，年龄不合适
     */
    public final static int SDK_ID_CERTIFICATE_UNDER_AGE = 2088;

    /**
     * 取消实名认证
     */
    public final static int SDK_ID_CERTIFICATE_CANCEL = 2088;
    /**
     * 实名认证失败
     */
    public final static int SDK_ID_CERTIFICATE_FAILED = 2087;

    /*游戏内分享 30xx*/
    public final static int SDK_SHARE_SUCCESS = 3001;
    /**
     * 3004 and 3005 report that a required external app is not installed, separate from plain
     * share failure.
     */
    public final static int SDK_SHARE_FAILED = 3002;
    public final static int SDK_SHARE_CANCEL = 3003;
    public final static int SDK_SHARE_NEED_INSTALL_FACEBOOK_APP = 3004;
    public final static int SDK_SHARE_NEED_INSTALL_LINE_APP = 3005;

    /*支付结果 50xx*/
    public final static int SDK_PAY_SUCCESS = 5001; //等待游戏发货
    public final static int SDK_PAY_FAIL = 5002;
    public final static int SDK_PAY_CANCEL = 5003;
    //订单异常
    public final static int SDK_PAY_OPERATE_BUSY = 5004;
    /**
     * 5005 to 5007 mark failure at the verify, consume and delivery-notify stages, while 5008
     * means the payment is still pending, neither success nor failure.
     */
    public final static int SDK_PAY_VERIFY_FAILED = 5005;
    public final static int SDK_PAY_CONSUME_FAILED = 5006;
    public final static int SDK_PAY_NOTIFY_DELIVERY_FAILED = 5007;
    public final static int SDK_PAY_PENDING = 5008;



    /**
     * 60xx codes report community-board events such as joining, posting, screenshots and video
     * completion.
     */
    public final static int SDK_BBS_NAVER_JOINED = 6001;
    public final static int SDK_BBS_NAVER_POSTED_ARTICLE = 6002;
    public final static int SDK_BBS_NAVER_POSTED_COMMENT = 6003;
    public final static int SDK_BBS_NAVER_SDK_START = 6004;
    public final static int SDK_BBS_NAVER_SDK_STOP = 6005;
    public final static int SDK_BBS_NAVER_SCREEN_SHOT = 6006;
    public final static int SDK_BBS_NAVER_VIDEO_FINISH = 6007;

    //password 80xx

    /**
     * 修改密码成功
     */
    public final static int SDK_RESET_PASSWORD_SUCCESS = 8001;
    /**
     * 修改密码失败
     */
    public final static int SDK_RESET_PASSWORD_FAIL = 8002;

    //message 90xx
    /**
     * 获取消息成功
     */
    public final static int SDK_NEW_MESSAGE = 9001;

    /**
     * firebase refresh token
     */
    public final static int SDK_FIREBASE_TOKEN_REFRESHED = 9002;

    /**
     * google 应用内评论错误
     */
    public final static int SDK_SHOW_GOOGLE_REVIEW_FLOW_ERROR= 9003;

    public final static int SDK_SHOW_GOOGLE_REVIEW_FLOW_FINISHED= 9003;

    /**
     * 请求进入队列
     */
    public final static int SDK_GAME_QUEUE_DISABLED = 9004;

    /**
     * 已经进入队列
     */
    public final static int SDK_GAME_QUEUE_ENABLED = 9005;
}
