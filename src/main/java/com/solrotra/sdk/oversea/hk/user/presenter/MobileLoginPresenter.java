/*
 * Drives phone-number sign-in: password login, code login, the SMS code request and the area-code
 * list. Both login methods join the area code and number into one area-number string, show loading
 * and call loginLorveren with the mobile bind type. They then share handleLoginResult, which
 * records a first-login event, shows the floating ball and fires the global callback. requestVcode
 * only checks the number's format; the SMS itself goes out through sendSmsVcode with the caller's
 * action and captcha token. Area codes are taken from the core's cache and requested only when it
 * is empty.
 */
package com.solrotra.sdk.oversea.hk.user.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.hk.user.contract.PhoneBindContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

/**
 * 手机号-发送验证码/登录 P层
 */
public class MobileLoginPresenter implements PhoneBindContract.Presenter {

    /**
     * Set once by the constructor and used by each request and result handler.
     */
    private final Activity activity;
    private final PhoneBindContract.View view;

    public MobileLoginPresenter(Activity activity, PhoneBindContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loginWithPassword(String areaCode, String phone, String password, final boolean isLoginAction) {
        Bundle loginBundle = new Bundle();
        // %1s and %2s are width specifiers, so area "852" and phone "91234567" become
        // "852-91234567".
        loginBundle.putString("mobile", String.format("%1s-%2s", areaCode, phone));
        loginBundle.putString("pwd", password);

        view.showLoading();
        LorverenSdkUser.getInstance().loginLorveren(activity, SDKConstants.BIND_TYPE_MOBILE,
                loginBundle, isLoginAction, null,
                new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        // byPassword=true tells the view that an unfreeze outcome came from a
                        // password login.
                        handleLoginResult(isLoginAction, true, result);
                    }
                });
    }

    @Override
    public void requestVcode(String areaCode, String mobile) {
        // Validates the number under the "login" scene; success calls onMobileVerified, and no SMS
        // is sent here.
        LorverenSdkUser.getInstance().verifyMobileFormat(activity, areaCode, mobile, "login",
                new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (200 == result.code) {
                    view.onMobileVerified();
                } else {
                    view.onVcodeSendFailed(result.msg);
                }
            }
        });
    }

    @Override
    public void loginWithVcode(String areaCode, String mobile, String vcode, final boolean isLoginAction) {
        Bundle loginBundle = new Bundle();
        loginBundle.putString("mobile", String.format("%1s-%2s", areaCode, mobile));
        // The code goes under "vcode" here, while the email presenter uses "code".
        loginBundle.putString("vcode", vcode);

        view.showLoading();
        LorverenSdkUser.getInstance().loginLorveren(activity, SDKConstants.BIND_TYPE_MOBILE,
                loginBundle, isLoginAction, null, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                handleLoginResult(isLoginAction, false, result);
            }
        });
    }

    @Override
    public void sendSmsVcode(String areaCode, String phoneNum, String action, String captchaToken) {
        // The action string and captcha token are passed through unchanged, so the caller chooses
        // the scene the SMS is sent for.
        LorverenSdkUser.getInstance().sendMobileVCode(activity, areaCode, phoneNum, action, captchaToken,
                new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (200 == result.code) {
                    view.onCodeSent(result.msg);
                } else {
                    view.onVcodeSendFailed(result.msg);
                }
            }
        });
    }

    @Override
    public void loadAreaCodes(Context context) {
        // Same cache-first lookup as the forget-password presenter, except that request failures
        // go to onAreaCodeFailed.
        MobileAreaCodeData areaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
        if (areaCodeData == null) {
            LogUtils.e("手机号注册登录页面，无法获取缓存的手机区域代码数据，需要重新调用请求接口请求！");
            LorverenSdkCore.getInstance().requestMobileAreaCodeData(
                    context.getApplicationContext(), null, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    if (200 == result.code) {
                        MobileAreaCodeData areaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
                        view.onAreaCodeLoaded(areaCodeData);
                    } else {
                        view.onAreaCodeFailed(result.msg);
                    }
                }
            });
        } else {
            view.onAreaCodeLoaded(areaCodeData);
        }
    }

    /**
     * 登录结果回调
     */
    private void handleLoginResult(boolean isLoginAction, boolean byPassword, LorverenResult result) {
        switch (result.code) {
            case StatusCode.SDK_LOGIN_SUCCESS:
            case StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS: {
                // 首登成功的话需要处理业务打点
                AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
                // Any nonzero getFirstLogin() value counts as a first login and records the
                // tracking event; a null AccountInfo skips it.
                if (accountInfo != null && accountInfo.getFirstLogin() != 0) {
                    InternalAPI.trackSdkDot("login_phonepassword_success");
                }
                view.onLoginSuccess();// 取消主视图
                HkUserProvider.getInstance().showFlowBall();
                // The code sent to the global callback below comes from isLoginAction, not from
                // result.code, so a login action always reports SDK_LOGIN_SUCCESS.
                LogUtils.d(isLoginAction ? "Login by phone success."
                        : "Switch account by phone success.");
                // 全局登录回调
                InternalAPI.globalCallback(isLoginAction ? StatusCode.SDK_LOGIN_SUCCESS
                        : StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS, result.msg, result.data);
                break;
            }
            case StatusCode.SDK_UNFROZE_ACCOUNT_SUCCESS: {
                view.onUnfreezeResult(byPassword);
                break;
            }
            case StatusCode.SDK_UNFROZE_ACCOUNT_FAILED: {
                // An unfreeze failure goes to onUnfreezeError with byPassword, while the default
                // branch calls onLoginError with only the message.
                view.onUnfreezeError(byPassword, result.msg);
                break;
            }
            default: {
                view.onLoginError(result.msg);
                LogUtils.d((isLoginAction ? "Login by phone failed." : "Switch account by phone failed.")
                        + result.msg);
                break;
            }
        }
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }
}
