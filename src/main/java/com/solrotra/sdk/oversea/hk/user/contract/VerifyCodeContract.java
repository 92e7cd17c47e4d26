package com.solrotra.sdk.oversea.hk.user.contract;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

/**
 * MVP contract for the verify-code screens, such as resetting a password.
 */
public interface VerifyCodeContract {

    interface Presenter extends BasePresenter {


        /**
         *
         * @param email 邮箱
         * @param emailCode 验证码
         * @return void
         * @description : 校验邮箱验证码
         */
        void verifyEmailCode(String email, String emailCode);

        /**
         *
         * @param areaCode
         * @param mobile
         * @param captchaToken
         * @return void
         * @description : 发送重置密码
         */
        void sendForgetPwdMobileCode(String areaCode, String mobile, String captchaToken);

        void verifyMobileCode(String areaCode, String mobile, String vcode);

        void sendForgetPwdEmailCode(String email);

        /**
         * action is passed back unchanged as the first argument of the view's onVerifyAction or
         * onError.
         */
        void checkMobileBindState(String areaCode, String mobile, int action);

        void loadAreaCodeData(Context context);
    }

    interface View extends BaseView<Presenter> {

        /**
         * View states passed to onStateChanged and onError; their meaning is left to the view.
         */
        int STATE_1 = 1;
        int STATE_2 = 2;
        int STATE_3 = 3;
        int STATE_4 = 4;

        /**
         * 切换界面显示状态
         * @param state
         */
        void onStateChanged(int state);

        // 错误提示
        void onError(int action, String errorTip);

        void onAreaCodeError(String error);

        void showTips(String tips);

        void onAreaCodeLoaded(MobileAreaCodeData areaCodeData);

        void onVerifyAction(int action, String msg, String data);
    }
}
