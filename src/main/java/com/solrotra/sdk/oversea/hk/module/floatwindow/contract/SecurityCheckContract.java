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
         * @param errorCode 错误码
         */
        void showSecurityFailure(String errorCode);

        /** 显示安全提示 */
        void showSecurityTip(String content);

        /** 安全验证通过 */
        void onSecurityPassed(String userAccount);

        /** 显示安全校验重试提示 */
        void showSecurityRetry(String errorCode);
    }

    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        /**
         * 开始安全验证流程
         *
         * @param userAccount 用户账号
         */
        void startSecurityCheck(String userAccount);

        /**
         * 提交安全验证码
         *
         * @param userAccount   用户账号
         * @param verifyCode 验证码
         */
        void verifySecurityCode(String userAccount, String verifyCode);

        /**
         * 取消安全验证
         *
         * @param userAccount   用户账号
         * @param verifyCode 验证码
         */
        void cancelSecurityCheck(String userAccount, String verifyCode);

        /**
         * 处理安全结果
         *
         * @param userAccount 用户账号
         * @param resultToken  结果标记
         */
        void handleSecurityResult(String userAccount, String resultToken);
    }
}
