package com.solrotra.sdk.oversea.hk.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 安全验证页面的契约接口
 */
public interface SecurityCheckContract {

    /**
     * View 接口
     */
    interface View extends BaseView<Presenter> {

        /**
         * 显示安全加载进度框
         */
        void showSecurityLoading();

        /**
         * 显示安全验证失败信息
         *
         * @param errorMessage 错误信息
         */
        void showSecurityFailure(String errorMessage);

        /** 验证码已发送 */
        void onCodeSent(String content);

        /** 验证失败 */
        void onVerifyFailed(String msg);

        /** 验证通过 */
        void onVerifySuccess(String verifyToken);
    }

    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        /**
         * 发送邮箱验证码
         *
         * @param action 业务类型
         */
        void sendEmailCode(String action);

        /**
         * 向已绑定手机发送验证码
         *
         * @param action   业务类型
         * @param captchaToken 图形验证结果
         */
        void sendBoundMobileCode(String action, String captchaToken);

        /**
         * 校验已绑定手机的验证码
         *
         * @param action   业务类型
         * @param vcode 验证码
         */
        void verifyBoundMobileCode(String action, String vcode);

        /**
         * 校验邮箱验证码
         *
         * @param action 业务类型
         * @param vcode  验证码
         */
        void verifyEmailCode(String action, String vcode);
    }
}
