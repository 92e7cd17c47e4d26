/*
 * Turns a login-type code from the view into one of four login flows. Each flow logs a tracking
 * action, puts the view into a loading state and calls the shared LorverenSdkUser singleton with a
 * callback. Every callback leads into handleLoginResult, which turns the result code into exactly
 * one view callback. On success it also shows the flow ball and forwards the result to the global
 * callback. The isLoginAction flag passes unchanged from startLogin into the SDK call and back
 * into result handling, where it picks the code reported globally. subscribe and unSubscribe do
 * nothing, so the presenter holds nothing that needs releasing.
 */
package com.solrotra.sdk.oversea.hk.user.presenter;

import android.app.Activity;

import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.hk.user.contract.ThirdPartyLoginContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

public class LoginPresenter implements ThirdPartyLoginContract.Presenter {
    /**
     * Passed to every SDK login call and to the guest first-login check; the presenter keeps it
     * for its whole lifetime.
     */
    private Activity activity;
    /**
     * Receives the loading state and exactly one outcome callback for each login started through a
     * known type.
     */
    private ThirdPartyLoginContract.View loginView;

    public LoginPresenter(Activity activity, ThirdPartyLoginContract.View loginView) {
        this.activity = activity;
        this.loginView = loginView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void startLogin(int type, boolean isLoginAction) {
        // An unknown type code falls to default and does nothing: no tracking, no loading state
        // and no view callback, so the view gets no signal at all.
        switch (type) {
            case SDKConstants.LOGIN_TYPE_GOOGLE:
                loginWithGoogle(isLoginAction);
                break;
            case SDKConstants.LOGIN_TYPE_FACEBOOK:
                loginWithFacebook(isLoginAction);
                break;
            case SDKConstants.LOGIN_TYPE_HUAWEI:
                loginWithHuawei(isLoginAction);
                break;
            case SDKConstants.LOGIN_TYPE_GUEST:
                loginAsGuest(isLoginAction);
                break;
            default:
                break;
        }
    }

    /*
     * google登录
     */
    private void loginWithGoogle(final boolean isLoginAction) {
        // Tracking runs before the loading state and the SDK call, so the attempt is recorded
        // whether the login later succeeds, fails or is cancelled.
        InternalAPI.trackingAction("login", null, "gp_login", null);

        loginView.showLoginLoading(SDKConstants.LOGIN_TYPE_GOOGLE);

        // Google, Facebook and Huawei share one call shape: a platform name, an empty string, the
        // matching bind type, the flag, a null and the callback; only the name and bind type
        // change.
        LorverenSdkUser.getInstance().platformLogin(activity, "GOOGLE", "",
                SDKConstants.BIND_TYPE_GP, isLoginAction, null, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult lorverenResult) {
                        // The result is reported under the same type code that was passed to
                        // showLoginLoading, so the view can match the outcome to its loading
                        // state.
                        handleLoginResult(SDKConstants.LOGIN_TYPE_GOOGLE, isLoginAction, lorverenResult);
                    }
                });
    }

    /*
     * facebook登录
     */
    private void loginWithFacebook(final boolean isLoginAction) {
        InternalAPI.trackingAction("login", null, "fb_login", null);

        loginView.showLoginLoading(SDKConstants.LOGIN_TYPE_FACEBOOK);

        LorverenSdkUser.getInstance().platformLogin(activity, "FACEBOOK", "",
                SDKConstants.BIND_TYPE_FB, isLoginAction, null, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult lorverenResult) {
                        // As with Google, the Facebook type code goes both to the loading state
                        // and to the result.
                        handleLoginResult(SDKConstants.LOGIN_TYPE_FACEBOOK, isLoginAction, lorverenResult);

                    }
                });
    }

    /*
     * 游客登录
     * 分两种情况
     * case1: 设备非首次登录并且未绑定账号，则使用设备静默登录
     * case2: 设备首次登录或者已经绑定账号，则使用注册登录
     */
    private void loginAsGuest(final boolean isLoginAction) {
        InternalAPI.trackingAction("login", null, "vs_login", null);

        // Silent login is chosen only when both checks fail: the device has logged in before and
        // no account is bound. For example, a first launch, or a returning device with a bound
        // account, takes the register branch.
        if (!LorverenSdkUser.getInstance().isDeviceFirstLogin(activity) && !LorverenSdkUser.getInstance().hadBoundAccount()) {
            // This branch uses LOGIN_TYPE_SILENT for both the loading state and the result, so the
            // view sees a different type code from the LOGIN_TYPE_GUEST passed to startLogin.
            loginView.showLoginLoading(SDKConstants.LOGIN_TYPE_SILENT);

            LorverenSdkUser.getInstance().deviceSilentLogin(activity, isLoginAction, null,
                    false, new LorverenCallback() {
                        @Override
                        public void onResult(LorverenResult lorverenResult) {
                            handleLoginResult(SDKConstants.LOGIN_TYPE_SILENT, isLoginAction, lorverenResult);
                        }
                    });
        } else {
            loginView.showLoginLoading(SDKConstants.LOGIN_TYPE_GUEST);

            // The register branch keeps LOGIN_TYPE_GUEST throughout and passes the same null and
            // false arguments as the silent call.
            LorverenSdkUser.getInstance().guestRegisterLogin(activity, isLoginAction, null, false,
                    new LorverenCallback() {
                        @Override
                        public void onResult(LorverenResult lorverenResult) {
                            handleLoginResult(SDKConstants.LOGIN_TYPE_GUEST, isLoginAction, lorverenResult);
                        }
                    });
        }
    }

    /**
     * 华为登录
     */
    private void loginWithHuawei(final boolean isLoginAction) {
        InternalAPI.trackingAction("login", null, "huawei_login", null);

        loginView.showLoginLoading(SDKConstants.LOGIN_TYPE_HUAWEI);

        LorverenSdkUser.getInstance().platformLogin(activity, "HUAWEI", "",
                SDKConstants.BIND_TYPE_HUAWEI, isLoginAction, null, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult lorverenResult) {
                        // The Huawei outcome is reported under LOGIN_TYPE_HUAWEI, the code used
                        // for its loading state.
                        handleLoginResult(SDKConstants.LOGIN_TYPE_HUAWEI, isLoginAction, lorverenResult);
                    }
                });
    }

    /*
     * 登录返回统一处理
     */
    private void handleLoginResult(int loginTypeCode, boolean isLoginAction, LorverenResult lorverenResult) {
        // lorverenResult must not be null, or this line throws before any view method is called.
        int resultCode = lorverenResult.code;

        // 登录成功
        if (StatusCode.SDK_LOGIN_SUCCESS == resultCode
                || StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS == resultCode) {
            // Order on success: the view first, then the flow ball, then the global callback. The
            // callback code depends only on isLoginAction (true gives 2001, false gives
            // 2004), not on which success code arrived. For example, a 2004 result with the flag
            // set is reported as 2001.
            loginView.onLoginSuccess(loginTypeCode);

            //登录成功后显示流程球
            HkUserProvider.getInstance().showFlowBall();

            // 通过回调返回
            InternalAPI.globalCallback(isLoginAction ? StatusCode.SDK_LOGIN_SUCCESS : StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS,
                    lorverenResult.msg, lorverenResult.data);

            //创建角色请求登录成功
        } else if (StatusCode.SDK_LOGIN_CANCEL == resultCode
                || StatusCode.SDK_SWITCH_ACCOUNT_CANCEL == resultCode) {
            // Both the login-cancel and switch-account-cancel codes end here with the same view
            // call, carrying the type code but no message.
            loginView.onCancelled(loginTypeCode);

            // 账号被锁定
        } else if (StatusCode.SDK_UNFROZE_ACCOUNT_SUCCESS == resultCode) {
            // Only the unfreeze-success code reaches this call; it passes no type code and no
            // message.
            loginView.onUnfrozen();

            // 有帐号信息冲突
        } else if (StatusCode.SDK_UNFROZE_ACCOUNT_FAILED == resultCode) {

            // The unfreeze-failed code is shown as a request error with the result message rather
            // than as a login failure.
            loginView.onRequestError(lorverenResult.msg);

            // 登录失败
        } else {
            // Any code not matched above, including ones unknown to this method, is reported as a
            // failure of this login type together with the result message.
            loginView.onLoginFailed(loginTypeCode, lorverenResult.msg);

        }
    }
}
