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
         * @param code       状态码
         * @param msg        提示信息
         * @param deviceList 设备列表
         */
        void onAuthDevicesLoaded(int code, String msg, List<AuthDeviceData> deviceList);

        /**
         * Failure path of loadAuthDevices, carrying the status type instead of a status code.
         */
        void onLoadFailed(int statusType);

        /**
         * 设备撤销授权结果回调
         *
         * @param code       状态码
         * @param msg        提示信息
         * @param resultData 撤销结果数据
         */
        void onRevokeAuthResult(int code, String msg, RevokeAuthData resultData);

        /**
         * Not called by AccountSecurityPresenterImpl; AccountManagerFragment shows a user-cancelled
         * notice.
         */
        void onRevokeFailed(int statusType);

        /**
         * Called when bindPlatform succeeds, with the bind type that was bound.
         */
        void onPlatformBound(int bindType);

        /**
         * 显示通知信息
         *
         * @param content 通知内容
         */
        void displayNotice(String content);
    }

    /**
     * Presenter for the device screen; bindPlatform takes the platform name and bind type of one
     * third-party menu entry.
     */
    interface Presenter extends BasePresenter {

        /**
         * 加载授权设备列表
         */
        void loadAuthDevices();

        /**
         * 绑定第三方平台账号
         *
         * @param platform 平台名称
         * @param bindType 绑定类型
         */
        void bindPlatform(String platform, int bindType);

        /**
         * 是否已设置密码
         */
        boolean hasPasswordSet();

        /**
         * 标记已设置密码
         */
        void markPasswordSet();

        /**
         * 撤销授权
         *
         * @param pfType   平台类型
         * @param deviceId 设备 ID
         */
        void revokeAuth(String pfType, String deviceId);
    }
}
