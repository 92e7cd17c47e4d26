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
         * @param countryCodeWithoutPlus 区号数据
         * @return void
         * @description : 发送验证码
         */
        void verifyEmailCode(String phoneNumberOrEmail, String countryCodeWithoutPlus);

        /**
         *
         * @param pwd
         * @param pwdConfirm
         * @return void
         * @description : 发送重置密码
         */
        void sendForgetPwdMobileCode(String pwd, String pwdConfirm, String isPrimary);

        void verifyMobileCode(String input, String verifyCode, String countryCodeNumber);

        void sendForgetPwdEmailCode(String countryCode);

        /**
         * type is passed to the presenter unchanged; the view receives onVerifyAction with the
         * account and country code.
         */
        void checkMobileBindState(String account, String countryCodeWithoutPlus, int type);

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
        void onError(int state, String errorTip);

        void onAreaCodeError(String error);

        void showTips(String tips);

        void onAreaCodeLoaded(MobileAreaCodeData areaCodeData);

        void onVerifyAction(int action, String account, String countryCode);
    }
}
