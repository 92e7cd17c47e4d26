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
         * Error code from a password request; success arrives through onSecurityStatus instead.
         */
        void showSecurityError(String errorCode);

        /** 隐藏安全加载进度框 */
        void hideSecurityLoading();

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
         * 校验密码
         *
         * @param oldPassword 旧密码
         * @param newPassword 新密码
         */
        void checkPassword(String oldPassword, String newPassword);

        /**
         * 修改密码
         *
         * @param oldPassword 旧密码
         * @param newPassword 新密码
         */
        void modifyPassword(String oldPassword, String newPassword);
    }

}
