package com.solrotra.sdk.oversea.hk.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for registering with a phone number or email plus a verification code.
 */
public interface RegisterContract {

    public interface Presenter extends BasePresenter {

        /**
         *
         * @param account
         * @param email
         * @param password
         * @param vCode
         * @param isLoginAction
         * @return void
         * @description : 注册请求
         */
        void register(String account, String email, String password, String vCode, boolean isLoginAction);

        /**
         *
         * @param userName
         * @return void
         * @description : 校验账号
         */
        void checkUserName(String userName);

        /**
         *
         * @param email 邮箱
         * @return void
         * @description : 发送验证码
         */
        void sendRegisterEmailCode(String email);
    }

    /**
     * Account-name check, code sending and registration each report to their own callbacks.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * 账号校验未通过
         * @param error 错误信息
         */
        void onUserNameRejected(String error);

        /**
         * 验证码发送成功
         * @param msg 提示信息
         */
        void onCodeSent(String msg);

        /**
         * 显示提示
         * @param error 错误信息
         */
        void showTip(String error);

        /**
         * 注册出错
         * @param error 错误信息
         */
        void onRegisterError(String error);

        /**
         * 验证码发送失败
         * @param error 错误信息
         */
        void onSendCodeFailed(String error);

        /**
         * 注册成功
         */
        void onRegisterSuccess();

        /**
         * 注册请求开始
         */
        void onRegisterStart();

        /**
         * 账号校验通过
         */
        void onUserNameAvailable();

    }
}
