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
         * 显示区域列表加载进度框
         */
        void showAreaLoading();

        /**
         * 隐藏区域列表加载进度框
         */
        void hideAreaLoading();

        /** 区域列表已就绪 */
        void onAreaListReady(int actionType);

        /** 区域已选中 */
        void onAreaSelected(MobileAreaCodeData selectedArea);

        /** 绑定操作结果 */
        void showAreaResult(int statusType, String statusCode);

        /**
         * Error from bindMobile; bind, change and check each report failure through their own
         * method so the view knows which flow failed.
         */
        void showBindError(String errorCode);

        /**
         * Error from changeMobile, the counterpart of showBindError for replacing an already bound
         * number.
         */
        void showChangeError(String errorCode);

        /**
         * Error from checkMobile, the counterpart of showBindError for verifying the current
         * number.
         */
        void showCheckError(String errorCode);
    }

    /**
     * Presenter 接口
     */
    interface Presenter extends BasePresenter {
        /**
         * 初始化区域列表
         *
         * @param appContext      上下文
         * @param forceRefresh 是否强制刷新
         */
        void initAreaList(Context appContext, boolean forceRefresh);

        /**
         * 选择区域
         *
         * @param areaId   区域 ID
         * @param phoneCode 手机区号
         * @param areaName   区域名称
         * @param actionType     手机操作类型
         */
        void selectAreaCode(String areaId, String phoneCode, String areaName, int actionType);

        /**
         * 绑定手机号
         *
         * @param phoneNumber  手机号
         * @param areaCode   区域码
         * @param verifyCode   验证码
         * @param authCode 授权码
         */
        void bindMobile(String phoneNumber, String areaCode, String verifyCode, String authCode);

        /**
         * 变更手机号
         *
         * @param phoneNumber  手机号
         * @param areaCode   区域码
         * @param verifyCode   验证码
         * @param authCode 授权码
         */
        void changeMobile(String phoneNumber, String areaCode, String verifyCode, String authCode);

        /**
         * 验证手机号
         *
         * @param phoneNumber  手机号
         * @param areaCode   区域码
         * @param verifyCode   验证码
         * @param authCode 授权码
         */
        void checkMobile(String phoneNumber, String areaCode, String verifyCode, String authCode);
    }
}
