/*
 * Sets a new password by one of three routes, each numbered for the view: 1 by account, 2 by email
 * and 3 by mobile. Each route gives the view its number through onStateChanged and sends the
 * request. On 200 it reports success, fires the global reset-password callback with a fixed
 * message and result.data, and records a tracking event. Any other code goes to onError with the
 * same number and the message.
 */
package com.solrotra.sdk.oversea.hk.user.presenter;

import android.app.Activity;

import com.solrotra.sdk.oversea.hk.user.contract.SetPasswordContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * 修改/重置密码的P层
 */
public class ResetPwdPresenter implements SetPasswordContract.Presenter {
    private Activity activity;
    private SetPasswordContract.View view;

    public ResetPwdPresenter(Activity activity, SetPasswordContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void resetPwdByMobile(String mobile, String password) {
        view.onStateChanged(3);
        LorverenSdkUser.getInstance().changePwdByMobile(activity, mobile, password, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (200 == result.code) {
                    view.onResetSuccess(3);
                    // 全局重置密码成功回调
                    InternalAPI.globalCallback(StatusCode.SDK_RESET_PASSWORD_SUCCESS, "account reset password success", result.data);
                    // The mobile route records its event through trackSdkDot, while the email and
                    // account routes use trackingAction with login and forgetPwd.
                    InternalAPI.trackSdkDot("forget_password_success");
                } else {
                    view.onError(3, result.msg);
                }
            }
        });
    }

    @Override
    public void resetPwdByEmail(String email, String password) {
        view.onStateChanged(2);
        LorverenSdkUser.getInstance().changePwdByEmail(activity, email, password, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (result.code == 200) {
                    view.onResetSuccess(2);
                    // 全局重置密码成功回调
                    InternalAPI.globalCallback(StatusCode.SDK_RESET_PASSWORD_SUCCESS, "account reset password success", result.data);
                    InternalAPI.trackingAction("login", "forgetPwd", "forget_pwd_success", null);
                } else {
                    view.onError(2, result.msg);
                }
            }
        });
    }

    @Override
    public void resetPwd(String account, String password) {
        view.onStateChanged(1);
        // The account string is passed straight to resetPwd; this presenter makes no verification
        // call first.
        LorverenSdkUser.getInstance().resetPwd(activity, account, password, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (result.code == 200) {
                    view.onResetSuccess(1);
                    // 全局重置密码成功回调
                    InternalAPI.globalCallback(StatusCode.SDK_RESET_PASSWORD_SUCCESS, "account reset password success", result.data);
                    InternalAPI.trackingAction("login", "forgetPwd", "forget_pwd_success", null);
                } else {
                    view.onError(1, result.msg);
                }
            }
        });
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

}
