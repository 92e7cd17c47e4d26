package com.solrotra.sdk.oversea.hk.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for account login by email code or by password.
 */
public interface AccountLoginContract {

    interface Presenter extends BasePresenter {

        /**
         * 发送email验证码
         * @param email
         */
        void sendEmailCode(String email);

        /**
         * 验证码登录
         * @param email
         * @param vcode
         * @param isPrimary
         */
        void loginWithEmailCode(String email, String vcode, boolean isPrimary);

        /**
         * 密码登录
         * @param account
         * @param password
         * @param isPrimary
         */
        void loginWithPassword(String account, String password, boolean isPrimary);

    }

    interface View extends BaseView<Presenter> {

        /**
         * 验证码发送成功
         * @param msg
         */
        void onCodeSent(String msg);

        /**
         * 登录失败
         * @param error
         */
        void onSignInFailed(String error);

        /**
         * 验证码发送失败
         * @param error
         */
        void onCodeSendFailed(String error);

        /**
         * 显示提示
         * @param tips
         */
        void showTips(String tips);

        /**
         * 解冻账号结果
         * @param byPassword 为true时直接重新用密码登录，否则需重新获取验证码
         */
        void onUnfreezeResult(boolean byPassword);

        /**
         * 登录错误
         * @param byPassword
         * @param error
         */
        void onLoginError(boolean byPassword, String error);

        /**
         * Called when a login request starts; the account login view leaves this empty.
         */
        void onLoginStart();

       /**
        * 清空输入，以成功结果码结束登录
        */
        void onLoginSuccess();
    }

}
