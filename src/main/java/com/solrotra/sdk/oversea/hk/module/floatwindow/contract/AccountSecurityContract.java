package com.solrotra.sdk.oversea.hk.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 账户安全中心页面的契约接口
 */
public interface AccountSecurityContract {

    /** View 接口 */
    interface View extends BaseView<Presenter> {

        /** 安全状态回调 */
        void onSecurityStatus(int statusType);

        /**
         * Error message from a password request; success arrives through onPasswordChanged instead.
         */
        void showSecurityError(String message);

        /** 密码修改成功回调 */
        void onPasswordChanged();

        /** 显示安全通知 */
        void showSecurityNotice(String content);
    }

    /** Presenter 接口 */
    interface Presenter extends BasePresenter {
        /**
         * 提交新密码
         *
         * @param oldPassword 旧密码
         * @param newPassword 新密码
         */
        void submitNewPassword(String oldPassword, String newPassword);

        /**
         * 设置密码
         *
         * @param oldPassword 旧密码
         * @param newPassword 新密码
         */
        void setPassword(String oldPassword, String newPassword);

        /**
         * 通过邮箱重置密码
         *
         * @param email       邮箱
         * @param newPassword 新密码
         */
        void resetPasswordByEmail(String email, String newPassword);
    }

}
