package com.solrotra.sdk.oversea.hk.user.contract;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

/**
 * MVP contract for binding a phone number, with area code, verification code and unfreeze results.
 */
public interface PhoneBindContract {

    interface Presenter extends BasePresenter {

        /**
         * 加载区号数据
         * @param context
         */
        void loadAreaCodes(Context context);


        /**
         * 密码登录
         * @param areaCode 区号
         * @param phone 手机号
         * @param password 密码
         * @param isLoginAction 是否是一级弹窗
         */
        void loginWithPassword(String areaCode, String phone, String password, boolean isLoginAction);

        /**
         * 发送短信验证码
         * @param areaCode 区号
         * @param phone 手机号
         * @param action 验证码用途，如 "login"
         * @param captchaToken 人机验证通过后的token
         */
        void sendSmsVcode(String areaCode, String phone, String action, String captchaToken);

        /**
         * 验证码登录
         * @param areaCode 区号
         * @param phone 手机号
         * @param vcode 验证码
         * @param isLoginAction 是否是一级弹窗
         */
        void loginWithVcode(String areaCode, String phone, String vcode, boolean isLoginAction);

        /**
         * 发送验证码
         *
         * @param areaCode 区号
         * @param phone    手机号
         */
        void requestVcode(String areaCode, String phone);

    }

    interface View extends BaseView<Presenter> {

        void onAreaCodeLoaded(MobileAreaCodeData areaCodeData);

        void showTips(String tips);

        void onUnfreezeResult(boolean byPassword);

        /**
         * byPassword tells the view whether the failed login was a password login.
         */
        void onUnfreezeError(boolean byPassword, String error);

        void showLoading();

        /**
         * Called when the area code data cannot be loaded, so the picker has no data.
         */
        void onAreaCodeFailed(String error);

        void onErrorTip(String errorTip);

        void onLoginSuccess();

        void onCodeSent(String msg);

        void onVcodeSendFailed(String error);

        void onLoginError(String error);

        void onMobileVerified();
    }

}
