/*
 * Defines both halves of the account-deletion screen. The activity implements View and receives
 * login, captcha and toast results, while Presenter builds the page URL, signs and decodes page
 * parameters, and starts channel login and captcha checks.
 */
package com.solrotra.sdk.oversea.na.user.delete;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface DeleteAccountContract {
    interface View extends BaseView<Presenter> {

        //登录出错提示
        void showLoginError(String msg);

        //Toast文案
        void showToast(String tips);

        //第三方登录验证
        void sendChannelLoginResult(String platform, String callbackData);

        //图形验证码关闭
        void onCaptchaClosed(boolean cancel);

        //发送图形验证token
        void sendCaptchaToken(String token);
    }

    /**
     * DeleteAccountActivity builds its presenter in onCreate and stores it through setPresenter.
     */
    interface Presenter extends BasePresenter {

        /**
         * 调起第三方登录页面
         */
        void startChannelLogin(final String platform);

        /**
         * 解析获取UInfo
         */
        String decodeUserInfo(String userInfo);


        /**
         * 获取注销账号页面url
         */
        String getLogoutPageUrl();


        /**
         * 对参数进行签名
         * @param params params map json
         */
        String signParams(String params);

        /**
         * 图形验证码验证
         */
        void verifyCaptcha();
    }
}
