package com.solrotra.sdk.oversea.hk.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * MVP contract for binding, setting and changing a password.
 */
public interface SetPasswordContract {

    interface Presenter extends BasePresenter {
        void bindAccount(String key, String password);

        void setPassword(String type, String password);

        void changePassword(String oldPassword, String newPassword);
    }

    interface View2 extends BaseView<Presenter> {

        void showTips(String tips);

        /**
         * type tells the view which action finished.
         */
        void onFinish(int type);

        /**
         * 切换界面显示状态
         * @param state
         */
        void onStateChanged(int state);

        // 错误提示
        void onError(int state, String errorTip);
    }

}
