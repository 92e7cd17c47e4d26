package com.solrotra.sdk.oversea.hk.module.floatwindow.presenter;

import android.content.Context;

import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.AccountSecurityContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

/**
 * Presenter for setting, checking and resetting the account password; results go to the given
 * View.
 */
public class PasswordChangePresenterImpl implements AccountSecurityContract.Presenter {

    private Context context;
    private AccountSecurityContract.View view;

    public PasswordChangePresenterImpl(Context context, AccountSecurityContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }


    /**
     * 设置密码
     */
    @Override
    public void setPassword(String oldPassword, String newPassword) {
        // The oldPassword argument is not sent; null is passed in its place and only the new
        // password is sent.
        LorverenSdkUser.getInstance().changePwdByOldPwd(context, null, newPassword, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                // On success the local account is marked as having a password and persisted so
                // later hasPasswordSet checks see it, skipped when no account is loaded.
                if (200 == lorverenResult.code) {
                    final AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
                    if (null != accountInfo) {
                        accountInfo.setIsPasswordSet(1);
                        LorverenSdkUser.getInstance().updateAccountInfo(context.getApplicationContext(), accountInfo);
                    }
                    view.onPasswordChanged();
                } else {
                    view.showSecurityNotice(lorverenResult.msg);
                }
            }

        });
    }

    /**
     * 通过邮箱重置密码
     */
    @Override
    public void resetPasswordByEmail(String email, String newPassword) {
        // Unlike the other methods this one reports both outcomes to the host through global
        // callback codes 8001 for success and 8002 for failure.
        LorverenSdkUser.getInstance().changePwdByEmail(context, email, newPassword, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {

                if (lorverenResult.code == 200) {
                    view.onPasswordChanged();
                    // Success forwards the response data, while failure forwards only the message.
                    InternalAPI.globalCallback(StatusCode.SDK_RESET_PASSWORD_SUCCESS, "account reset password success", lorverenResult.data);
                } else {
                    view.showSecurityNotice(lorverenResult.msg);
                    InternalAPI.globalCallback(StatusCode.SDK_RESET_PASSWORD_FAIL, "account reset password fail", lorverenResult.msg);
                }
            }
        });
    }

    /**
     * 提交新密码
     */
    @Override
    public void submitNewPassword(String oldPassword, String newPassword) {
        // Same request as setPassword, with the old password, and leaves the stored password flag unchanged.
        LorverenSdkUser.getInstance().changePwdByOldPwd(context, oldPassword, newPassword, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult lorverenResult) {
                if (200 == lorverenResult.code) {
                    view.onPasswordChanged();
                } else {
                    view.showSecurityNotice(lorverenResult.msg);
                }
            }

        });
    }

}
