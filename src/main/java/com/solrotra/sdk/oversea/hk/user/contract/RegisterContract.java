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
         * @param pwd
         * @param vCode
         * @param termsSettingJson 隐私条款设置数据JSON
         * @param pwdChecked
         * @return void
         * @description : 注册请求
         */
        void register(String account, String pwd, String vCode, String termsSettingJson, boolean pwdChecked);

        /**
         *
         * @param phoneNumberOrEmail
         * @return void
         * @description : 校验手机号或邮箱
         */
        void checkUserName(String userName);

        /**
         *
         * @param phoneNumberOrEmail 手机号或邮箱
         * @return void
         * @description : 发送验证码
         */
        void sendRegisterEmailCode(String phoneNumberOrEmail);
    }

    /**
     * Errors are split by field, account or password, so the view can mark the right input.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * 账号错误
         * @param error 错误信息
         */
        void showErrorDialog(String error);

        /**
         * 密码错误
         * @param error 错误信息
         */
        void showCodeError(String error);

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
         * 验证码发送成功
         */
        void onEmptyEvent();

        /**
         * 验证码倒计时结束
         */
        void onRegisterFinished();

    }
}
