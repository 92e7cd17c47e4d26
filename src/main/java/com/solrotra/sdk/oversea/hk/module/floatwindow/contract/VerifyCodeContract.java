package com.solrotra.sdk.oversea.hk.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 验证验证码页面的契约接口
 */
public interface VerifyCodeContract {

    /**
     * 验证类型 1
     */
    int VERIFY_TYPE_ONE = 1;
    /**
     * 验证类型 2
     */
    int VERIFY_TYPE_TWO = 2;

    /**
     * View 接口
     */
    interface View extends BaseView<Presenter> {

        /**
         * 验证结果回调
         *
         * @param statusType 类型
         * @param statusCode 状态码
         */
        void showVerifyResult(int statusType, String statusCode);

        /**
         * Error code for a rejected phone number, kept apart from code errors so each can be shown
         * next to its own input.
         */
        void showPhoneError(String errorCode);

        /**
         * Error code for a wrong or failed SMS code, as opposed to showPhoneError for the number
         * itself.
         */
        void showCodeError(String errorCode);

        /**
         * 开始验证码倒计时
         */
        void showCountdown();

        /**
         * 停止验证码倒计时
         */
        void hideCountdown();
    }

    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        /**
         * 发送短信验证码
         *
         * @param phoneNumber 手机号
         * @param areaCode  区域码
         * @param bizType  业务类型
         */
        void sendVerifyCode(String phoneNumber, String areaCode, String bizType);

        /**
         * 提交验证码
         *
         * @param phoneNumber 手机号
         * @param areaCode  区域码
         * @param smsCode 验证码
         * @param bizType  业务类型
         */
        void verifyCode(String phoneNumber, String areaCode, String smsCode, String bizType);

        /**
         * 重置验证状态
         *
         * @param taskId 任务 ID
         * @param bizType 业务类型
         */
        void resetVerifyState(String taskId, String bizType);
    }
}
