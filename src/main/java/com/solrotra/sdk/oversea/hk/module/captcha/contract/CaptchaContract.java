package com.solrotra.sdk.oversea.hk.module.captcha.contract;

import android.content.Context;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface CaptchaContract {

    interface CaptchaView extends BaseView<CaptchaPresenter> {

        /**
         * Receives the captcha type the presenter was built with, passed along only after both
         * captcha images have loaded.
         */
        void showCaptcha(int verifyCaptchaType);

        /**
         * The first argument is the presenter's action and the second the captcha token in use when
         * verification succeeded.
         */
        void onVerifySuccess(String action, String captchaToken);

        void onCaptchaError(int errorCode, String msg);

        /**
         * 验证失败
         *
         * @param errorCode 错误码
         * @param msg       错误信息
         */
        void onVerifyFailed(int errorCode, String msg);

    }


    interface CaptchaPresenter extends BasePresenter {

        /**
         *
         * @param context 原始context
         * @param loadAndCheckToken 是否首先加载验证id
         * @param isCancelable 是否可以取消
         * @param captcha_bg_img 验证背景图
         * @param captcha_cover_img 验证碎图
         */
        void requestCaptcha(Context context, boolean loadAndCheckToken, boolean isCancelable, ImageView captcha_bg_img, ImageView captcha_cover_img);

        /**
         * Only position (truncated to int) and trackWidth reach the verify request; maxX is accepted but
         * not sent.
         */
        void verifySlide(Context context, float position, float maxX, float trackWidth);
    }


}
