package com.solrotra.sdk.oversea.hk.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for third-party login; type picks the login channel and is passed back in every
 * view callback.
 */
public interface ThirdPartyLoginContract {

    interface Presenter extends BasePresenter{

        /**
         * 第三方登录
         * @param type
         * @param isLoginAction
         */
        void startLogin(int type, boolean isLoginAction);
    }

    interface View extends BaseView<Presenter> {

        /**
         * 登录完成或被拦截
         */
        void onLoginSuccess(int type);

        /**
         * 登录取消
         * @param type
         */
        void onCancelled(int type);

        /**
         * 登录失败
         * @param type
         * @param errorTips
         */
        void onLoginFailed(int type, String errorTips);

        /**
         * 被拦截
         * @param type
         */
        void showLoginLoading(int type);

        /**
         * 错误提示
         * @param errorTips
         */
        void onRequestError(String errorTips);

        /**
         * 解冻账号完成
         */
        void onUnfrozen();

    }

}
