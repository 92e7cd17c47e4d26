/*
 * Presenter and view pair for setting a new password by mobile number, email or account; the view
 * receives tips, a success with an int type, display state changes, and errors tagged with the
 * state they belong to.
 */
package com.solrotra.sdk.oversea.hk.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface SetPasswordContract {

    interface Presenter extends BasePresenter {
        void resetPwdByMobile(String mobile, String password);

        void resetPwdByEmail(String email, String password);

        void resetPwd(String account, String password);
    }

    interface View extends BaseView<Presenter> {

        void showTips(String tips);

        void onResetSuccess(int type);

        /**
         * 切换界面显示状态
         * @param state
         */
        void onStateChanged(int state);

        // 错误提示
        void onError(int state, String errorTip);
    }

}
