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
         * 绑定手机号
         * @param phone 手机号
         * @param code 区号
         * @param vCode 验证码
         * @param isPrimary 是否是一级弹窗
         */
        void loginWithPassword(String phone, String code, String vCode, boolean isPrimary);

        /**
         * 密码登录
         * @param phone 手机号
         * @param code 区号
         * @param vCode 验证码
         * @param isPrimary
         */
        void sendSmsVcode(String phone, String code, String vCode, String isPrimary);

        /**
         * 验证码登录
         * @param phone 手机号
         * @param code 区号
         * @param vCode 验证码
         * @param isPrimary 是否是一级弹窗
         */
        void loginWithVcode(String phone, String code, String vCode, boolean isPrimary);

        /**
         * 发送验证码
         *
         * @param phone       手机号
         * @param countryCode 区号
         */
        void requestVcode(String phone, String countryCode);

    }

    interface View extends BaseView<Presenter> {

        void onAreaCodeLoaded(MobileAreaCodeData areaCodeData);

        void showTips(String tips);

        void onUnfreezeResult(boolean success);

        /**
         * shouldFinish tells the view whether to close after the unfreeze error.
         */
        void onUnfreezeError(boolean shouldFinish, String error);

        void showLoading();

        /**
         * Called when the area code data cannot be loaded, so the picker has no data.
         */
        void onAreaCodeFailed(String error);

        void onErrorTip(String errorTip);

        void onLoginSuccess();

        void onVcodeError(String errorTip);

        void onVcodeSendFailed(String error);

        void onLoginError(String error);

        void sendVcode();
    }

}
