/*
 * Drives email sign-in for the account login view: password login, verification-code login and
 * sending the login code. Both login methods put the email and the secret into a Bundle, call
 * onLoginStart on the view and call loginLorveren with the email bind type. Their results meet in
 * handleLoginResult, which maps status codes to view callbacks. Sending a code is a two-step chain
 * in which the address is checked before the code is requested. The only state kept is the
 * Activity and view given to the constructor.
 */
package com.solrotra.sdk.oversea.hk.user.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.hk.user.contract.AccountLoginContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * 邮箱账号-发送验证码/登录 P层
 */
public class EmailLoginPresenter implements AccountLoginContract.Presenter {

    /**
     * Passed as the calling context to each LorverenSdkUser request.
     */
    private Activity activity;
    private AccountLoginContract.View view;

    public EmailLoginPresenter(Activity activity, AccountLoginContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loginWithPassword(String email, String password, final boolean isLoginAction) {
        // Keys "email" with "pwd" or "code" choose the login method inside loginLorveren; 4 is the
        // login type used for email.
        Bundle loginBundle = new Bundle();
        loginBundle.putString("email", email);
        loginBundle.putString("pwd", password);

        view.onLoginStart();
        LorverenSdkUser.getInstance().loginLorveren(activity, SDKConstants.BIND_TYPE_EMAIL,
                loginBundle, isLoginAction, null,
                new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // byPassword=true lets the view tell password failures apart from code failures.
                handleLoginResult(isLoginAction, true, result);
            }
        });
    }

    @Override
    public void loginWithEmailCode(String email, String code, final boolean isLoginAction) {
        // Same flow as loginWithPassword, except that the secret goes under "code" and
        // handleLoginResult receives byPassword=false.
        Bundle loginBundle = new Bundle();
        loginBundle.putString("email", email);
        loginBundle.putString("code", code);

        view.onLoginStart();
        LorverenSdkUser.getInstance().loginLorveren(activity, SDKConstants.BIND_TYPE_EMAIL,
                loginBundle, isLoginAction, null,
                new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        handleLoginResult(isLoginAction, false, result);
                    }
                });
    }

    @Override
    public void sendEmailCode(final String email) {
        // The first step checks the address under the "login" scene; the code is requested only
        // when that check returns 200.
        LorverenSdkUser.getInstance().verifyBindEmail(activity, email, "login",
                new LorverenCallback() {
                    @Override
                    public void onResult(final LorverenResult result1) {
                        if (result1.code == 200) {
                            LorverenSdkUser.getInstance().sendVerificationCode(activity, email,
                                    "login", new LorverenCallback() {
                                @Override
                                public void onResult(LorverenResult result2) {
                                    // On a 200 result this calls onCodeSent with the server
                                    // message; any other code goes to onCodeSendFailed.
                                    if (result2.code == 200) {
                                        view.onCodeSent(result2.msg);
                                    } else {
                                        view.onCodeSendFailed(result2.msg);
                                    }
                                }
                            });
                        } else {
                            // A failed address check reports its own message, and no code request
                            // is made.
                            view.onCodeSendFailed(result1.msg);
                        }
                    }
                });
    }

    /**
     * 登录结果回调
     */
    private void handleLoginResult(boolean isLoginAction, boolean byPassword, LorverenResult result) {
        // Login and switch-account successes share one branch, and the result's own code is
        // forwarded to the global callback, so listeners can tell which of the two happened.
        switch (result.code) {
            case StatusCode.SDK_LOGIN_SUCCESS:
            case StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS: {
                view.onLoginSuccess();
                HkUserProvider.getInstance().showFlowBall();
                LogUtils.d(isLoginAction ? "Login account with email pwd success."
                        : "Switch account with email pwd success.");
                // 全局登录回调
                InternalAPI.globalCallback(result.code, result.msg, result.data);
                break;
            }
            // Both unfreeze outcomes pass byPassword through; a failed unfreeze goes to
            // onLoginError rather than onSignInFailed.
            case StatusCode.SDK_UNFROZE_ACCOUNT_SUCCESS: {
                view.onUnfreezeResult(byPassword);
                break;
            }
            case StatusCode.SDK_UNFROZE_ACCOUNT_FAILED: {
                view.onLoginError(byPassword, result.msg);
                break;
            }
            // Any other status code ends in onSignInFailed with the result's message; the log
            // prefix depends only on isLoginAction.
            default: {
                LogUtils.d((isLoginAction ? "Login by account failed: "
                        : "Switch account by account failed: ")
                    + result.msg);
                view.onSignInFailed(result.msg);
                break;
            }
        }
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }
}
