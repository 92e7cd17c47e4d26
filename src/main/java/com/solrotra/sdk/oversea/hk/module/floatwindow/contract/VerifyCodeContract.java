package com.solrotra.sdk.oversea.hk.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 验证验证码页面的契约接口
 */
public interface VerifyCodeContract {

    /**
     * 验证类型 1
     */
    int VERIFY_TYPE_ONE = 1;
    /**
     * 验证类型 2
     */
    int VERIFY_TYPE_TWO = 2;

    /**
     * View 接口
     */
    interface View extends BaseView<Presenter> {

        /**
         * 请求失败回调
         *
         * @param step 失败的步骤（1 发送验证码，2 绑定）
         * @param msg 提示信息
         */
        void onRequestFailed(int step, String msg);

        /**
         * Message for a failed request, kept apart from onCodeSent, which also focuses the
         * code input.
         */
        void showTips(String msg);

        /**
         * Server message after the email code was sent, as opposed to showTips for a failed
         * request.
         */
        void onCodeSent(String msg);

        /**
         * 绑定成功
         */
        void onBindSuccess();

        /**
         * 停止验证码倒计时
         */
        void hideCountdown();
    }

    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        /**
         * 绑定邮箱
         *
         * @param email 邮箱
         * @param vcode  验证码
         * @param password  密码
         */
        void bindEmail(String email, String vcode, String password);

        /**
         * 换绑邮箱
         *
         * @param oldEmail 原邮箱
         * @param email  新邮箱
         * @param vcode 验证码
         * @param password  密码
         */
        void changeBoundEmail(String oldEmail, String email, String vcode, String password);

        /**
         * 发送邮箱验证码
         *
         * @param email 邮箱
         * @param action 业务类型
         */
        void sendEmailCode(String email, String action);
    }
}
