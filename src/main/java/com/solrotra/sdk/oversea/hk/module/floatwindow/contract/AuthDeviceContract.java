package com.solrotra.sdk.oversea.hk.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;
import com.solrotra.sdk.oversea.na.user.entity.AuthDeviceData;
import com.solrotra.sdk.oversea.na.user.entity.RevokeAuthData;

import java.util.List;

/**
 * 授权设备列表页面的契约接口
 */
public interface AuthDeviceContract {

    /**
     * View side of the authorized-device screen; each callback carries a statusType so one view
     * can tell apart which request or state the result belongs to.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 设备列表加载完成回调
         *
         * @param statusType  类型
         * @param statusCode  状态码
         * @param deviceList 设备列表
         */
        void onAuthDevicesLoaded(int statusType, String statusCode, List<AuthDeviceData> deviceList);

        /**
         * Failure path of loadAuthDevices, carrying the status type instead of a status code.
         */
        void onLoadFailed(int statusType);

        /**
         * 设备撤销授权结果回调
         *
         * @param statusType  类型
         * @param statusCode  状态码
         * @param resultData 撤销结果数据
         */
        void onRevokeAuthResult(int statusType, String statusCode, RevokeAuthData resultData);

        /**
         * Failure path of revokeAuthDevice, reported apart from onRevokeAuthResult so the view can
         * keep the list unchanged.
         */
        void onRevokeFailed(int statusType);

        /**
         * Separate from onAuthDevicesLoaded so the view can show an empty state without checking
         * the list itself.
         */
        void onEmptyState(int statusType);

        /**
         * 显示通知信息
         *
         * @param content 通知内容
         */
        void displayNotice(String content);
    }

    /**
     * Presenter for the device screen; revokeAuthDevice takes the role ID and auth type of one
     * entry from the loaded list.
     */
    interface Presenter extends BasePresenter {

        /**
         * 加载授权设备列表
         */
        void loadAuthDevices();

        /**
         * 撤销授权设备
         *
         * @param deviceRoleId 设备角色 ID
         * @param authType   授权类型
         */
        void revokeAuthDevice(String deviceRoleId, int authType);

        /**
         * 是否已授权
         */
        boolean isAuthorized();

        /**
         * 清除授权状态缓存
         */
        void clearAuthCache();

        /**
         * 提交授权码
         *
         * @param authCode 授权码
         * @param authToken   auth token
         */
        void submitAuthCode(String authCode, String authToken);
    }
}
