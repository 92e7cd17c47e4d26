package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.util.List;

/**
 * 桥接器，Module（功能模块）层通过它调用界面相关的功能
 */
public abstract class RSModelBridge {
    // ----------------------------------------------------------------------------
    // ------------------- 按钮类型，用来标示用户点击触发类型 ----------------------
    // ----------------------------------------------------------------------------

    // 关闭按钮
    public static final int BUTTON_PAY_CLOSE = 0x01;

    // 选择 Google 支付
    public static final int BUTTON_GOOGLE_PAY = 0x02;

    // 选择其它支付方式
    public static final int BUTTON_OTHER_PAY = 0x03;

    // 支付年龄档位一
    public static final int BUTTON_PAY_AGE_LEVEL_ONE = 0x04;

    // 支付年龄档位二
    public static final int BUTTON_PAY_AGE_LEVEL_TWO = 0x05;

    // 支付年龄档位三
    public static final int BUTTON_PAY_AGE_LEVEL_THREE = 0x06;

    // ----------------------------------------------------------------------------
    // --------------------------- 抽象方法 ---------------------------------------
    // ----------------------------------------------------------------------------

    /**
     * 回收资源
     */
    public abstract void dispose();

    /**
     * 显示退出弹窗
     *
     * @param activity 上下文
     * @param params   退出参数
     * @param callback 点击回调
     */
    public abstract Dialog showExitDialog(Context activity, LogoutDialogData params, DialogInterface.OnClickListener callback);

    /**
     * Abstract, so every bridge implementation has to supply the region value.
     */
    public abstract String getSdkRegion();

    /**
     * 用户注销登录
     */
    public abstract void userLogout();

    /**
     * 网络不可用弹窗
     *
     * @param context 上下文
     */
    public abstract Dialog showNetworkInvalidDialog(Context context, DialogInterface.OnClickListener retryCallback, DialogInterface.OnClickListener exitCallback);

    /**
     * 显示服务器不可用弹窗
     *
     * @param context  上下文
     * @param callback 回调
     */
    public abstract Dialog showServerInvalidDialog(Context context, DialogInterface.OnClickListener callback);

    /**
     * 显示帐号冻结弹窗
     *
     * @param context                  上下文
     * @param message                  提示内容
     * @param positiveOnClickListener  确认回调
     * @param negativeOnClickListener  取消回调
     */
    public Dialog showAccountFrozenDialog(Context context, CharSequence message, DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        // Base default returns null, meaning no dialog was shown; callers must allow for null.
        return null;
    }

    /**
     * 显示权限请求理由弹窗
     *
     * @param context     上下文
     * @param permissions 权限列表
     * @param callback    回调
     */
    public abstract void showPermissionRationaleDialog(Context context,
                                                       List<RSPermissionWrapper> permissions,
                                                       DialogInterface.OnClickListener callback);

    /**
     * 显示跳转权限设置弹窗
     *
     * @param context         上下文
     * @param dialogRequestCode 请求码
     * @param permissions     权限列表
     * @param callback        回调
     */
    public abstract void showPermissionSettingDialog(Context context,
                                                            List<RSPermissionWrapper> permissions,
                                                            DialogInterface.OnClickListener callback, int dialogRequestCode);

    /**
     * 显示权限说明弹窗
     *
     * @param context     上下文
     * @param permissions 权限集合
     * @param callback    回调
     */
    public abstract void showPermissionStatementDialog(Context context,
                                                       List<RSPermissionWrapper> permissions,
                                                       DialogInterface.OnClickListener callback);

    // ----------------------------------------------------------------------------
    // ------------------ 父类包含默认实现，可重写 ---------------------------------
    // ----------------------------------------------------------------------------

    /**
     * SDK 初始化开始回调
     *
     * @param activity 主 activity 上下文
     * @param appKey   app key
     */
    public void startInit(Activity activity, String appKey) {

    }

    /**
     * 获取 language code
     *
     * @return 返回 langCode
     */
    public String getLanguageCode() {
        // The language code comes from SDKUtils unless a subclass overrides this method.
        return SDKUtils.getLanguageCode();
    }

    /**
     * 获取通用错误提示信息
     *
     * @param context 上下文
     * @return 返回错误提示信息字符串
     */
    public abstract String getCommonErrorMsg(Context context);

    /**
     * 显示游戏全屏 web dialog
     *
     * @param url   html url
     * @param title title 标题
     */
    public abstract Dialog showFullWebViewDialog(Context context, String url, String title);

    /**
     * 显示二维码登录确认弹窗
     *
     * @param context        上下文
     * @param message        msg
     * @param confirmClicked 确认回调
     * @param cancelClicked  取消回调
     */
    public boolean showQrCodeLoginConfirmDialog(Context context, String message, DialogInterface.OnClickListener confirmClicked, DialogInterface.OnClickListener cancelClicked) {
        // Returns whether a dialog was shown; by default none is, so the caller's own flow carries
        // on.
        return false;
    }

    /**
     * 显示人机验证
     *
     * @param context 上下文
     */
    @Deprecated
    public boolean showCaptchaVerify(Context context, String action, LorverenCallback callback) {
        // Kept alongside showCaptchaDialog, which takes the captcha type, token and key.
        return false;
    }

    /**
     * 显示人机验证弹窗
     *
     * @param context      上下文
     * @param action       验证场景
     * @param captchaType  验证码类型
     * @param captchaToken 验证码 token
     * @param enKey        加密 key
     * @param callback     回调
     * @return 返回是否弹起弹窗
     */
    public boolean showCaptchaDialog(Context context, String action, int captchaType, String captchaToken, String enKey,
                                     final CaptchaCallback<String> callback) {
        // Returning false means no dialog was raised, so the callback will not be called from
        // here.
        return false;
    }

    /**
     * 禁止注册弹窗
     *
     * @param message  内容
     * @param listener 回调
     * @return 返回弹窗
     */
    public Dialog showForbidRegisterDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        // Null means no dialog was shown.
        return null;
    }

    /**
     * 禁止支付弹窗
     *
     * @param content  内容
     * @param callback 回调
     * @return 返回弹窗
     */
    public abstract Dialog showForbidPayDialog(Context context, CharSequence content, DialogInterface.OnClickListener callback);

    /**
     * 显示玩家实名认证页面
     *
     * @param isLoginFlow 是否处于登录流程
     * @param isAutoLogin 是否自动登录
     * @param callback    回调
     * @return 返回是否显示
     */
    public boolean showCertificatePage(Activity activity, AccountInfo accountInfo, boolean isLoginFlow, boolean isAutoLogin, LorverenCallback callback) {
        // Returns whether the page was shown; by default it is not.
        return false;
    }

    /**
     * 显示静默登录出错弹窗
     *
     * @param cancelListener 取消回调
     * @param retryListener  重试回调
     * @return 返回是否弹起弹窗
     */
    public boolean showSilentLoginErrorDialog(Context context, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener retryListener) {
        // Returns whether a dialog was raised; by default none is.
        return false;
    }

    /**
     * 显示支付方式选择弹窗
     *
     * @param context  上下文
     * @param payInfo  商品信息
     * @param listener 弹窗点击回调
     * @param callback 回调
     */
    public void showPaymentSelectedDialog(Context context, PayInfo payInfo, DialogInterface.OnClickListener listener, LorverenCallback callback) {
    }

    /**
     * 显示玩家支付年龄确认弹窗
     *
     * @param context  上下文
     * @param listener 弹窗点击回调
     * @param callback 回调
     */
    public Dialog showPaymentAgeConfirmDialog(Context context, DialogInterface.OnClickListener listener, LorverenCallback callback) {
        // Base default returns null, meaning no dialog was shown.
        return null;
    }

    /**
     * 显示登录成功 view
     *
     * @param loginType  登录类型
     * @param userDetail 用户信息
     */
    public void showLoginSuccessView(int loginType, UserDetail userDetail) {

    }

    /**
     * 单个权限的请求说明弹窗
     *
     * @param context           上下文
     * @param permissionWrapper 要弹窗的权限
     * @param listener          回调
     * @see RSPermissionWrapper
     */
    public boolean showSinglePermissionRationaleDialog(Context context, RSPermissionWrapper permissionWrapper, DialogInterface.OnClickListener listener) {
        // Returns whether a dialog was shown; by default none is.
        return false;
    }

    /**
     * 单个权限的跳转设置弹窗
     *
     * @param activity          上下文
     * @param permissionWrapper 要弹窗的权限
     * @param listener          回调
     * @param requestCode       请求码
     * @see RSPermissionWrapper
     */
    public boolean showSinglePermissionSettingDialog(Activity activity,
                                                     RSPermissionWrapper permissionWrapper,
                                                     DialogInterface.OnClickListener listener,
                                                     int requestCode) {
        // Returns whether a dialog was shown; the requestCode is only used by implementations that
        // show one.
        return false;
    }
}
