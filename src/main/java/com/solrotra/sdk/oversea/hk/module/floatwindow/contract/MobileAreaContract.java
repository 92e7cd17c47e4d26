package com.solrotra.sdk.oversea.hk.module.floatwindow.contract;

import android.content.Context;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

/**
 * 绑定手机号的契约接口
 */
public interface MobileAreaContract {

    /**
     * 手机操作类型 1
     */
    int MOBILE_TYPE_ONE = 1;
    /**
     * 手机操作类型 2
     */
    int MOBILE_TYPE_TWO = 2;

    /**
     * 手机操作类型 3
     */
    int MOBILE_TYPE_THREE = 3;

    /** 手机操作类型 4 */
    int MOBILE_TYPE_FOUR = 4;

    /**
     * View 接口
     */
    interface View extends BaseView<Presenter> {

        /**
         * 绑定或换绑成功
         */
        void onBindSuccess();

        /**
         * 换绑请求开始
         */
        void onBindStart();

        /** 绑定状态校验通过 */
        void onBindStateVerified(int step);

        /** 手机区域代码数据已加载 */
        void onAreaCodesLoaded(MobileAreaCodeData areaCodeData);

        /** 请求失败 */
        void onRequestFailed(int step, String msg);

        /**
         * Error from loading the mobile area code data in initAreaList.
         */
        void onAreaCodesFailed(String msg);

        /**
         * Shows a message in the tips line.
         */
        void showTips(String msg);

        /**
         * The verification code was sent; msg is the server's message.
         */
        void onCodeSent(String msg);
    }

    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        /**
         * 初始化区域列表
         *
         * @param context      上下文
         * @param forceRefresh 是否强制刷新
         */
        void initAreaList(Context context, boolean forceRefresh);

        /**
         * 校验手机号绑定状态
         *
         * @param areaCode   区域码
         * @param mobile 手机号
         * @param action   操作类型
         * @param step     步骤
         */
        void verifyBindState(String areaCode, String mobile, String action, int step);

        /**
         * 变更手机号
         *
         * @param areaCode  区域码
         * @param mobile   手机号
         * @param vcode   验证码
         * @param password 密码
         */
        void changeBoundMobile(String areaCode, String mobile, String vcode, String password);

        /**
         * 发送验证码
         *
         * @param areaCode  区域码
         * @param mobile   手机号
         * @param action   操作类型
         * @param captchaToken 人机验证令牌
         */
        void sendVerifyCode(String areaCode, String mobile, String action, String captchaToken);

        /**
         * 绑定手机号
         *
         * @param areaCode  区域码
         * @param mobile   手机号
         * @param vcode   验证码
         * @param password 密码
         */
        void bindMobile(String areaCode, String mobile, String vcode, String password);
    }
}
