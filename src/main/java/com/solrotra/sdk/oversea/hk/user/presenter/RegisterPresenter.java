/*
 * Handles email registration: the user-name availability check, sending the registration code and
 * the register call itself. A registration counts as successful only when it returns one of the
 * login outcome codes, which leads to the same floating ball and global callback as a login. Code
 * sending checks the address first and requests the code only after that check returns 200.
 */
package com.solrotra.sdk.oversea.hk.user.presenter;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.hk.user.contract.RegisterContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * 邮箱注册的P层
 */
public class RegisterPresenter implements RegisterContract.Presenter {
    private Activity activity;
    private RegisterContract.View view;

    public RegisterPresenter(Activity activity, RegisterContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void checkUserName(final String userName) {
        LorverenSdkUser.getInstance().checkUserName(activity, userName, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // The full result is logged together with the name before branching on the code.
                LogUtils.d(String.format("Check user name [%s]: result=%s", userName, result.toString()));
                if (200 == result.code) {
                    view.onUserNameAvailable();
                } else {
                    view.onUserNameRejected(result.msg);
                }
            }
        });
    }

    @Override
    public void register(String account, String email, String password, String emailCode, final boolean isLoginAction) {
        view.onRegisterStart();
        // The null argument matches the one passed to loginLorveren by the login presenters.
        LorverenSdkUser.getInstance().emailRegister(activity, account, email, password, emailCode, isLoginAction, null, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Only a login or switch-account success code counts as a registered account;
                // every other code goes to onRegisterError with the message.
                switch (result.code) {
                    case StatusCode.SDK_LOGIN_SUCCESS:
                    case StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS: {
                        // The result's own code is forwarded to the global callback, so listeners
                        // see a login or switch success.
                        view.onRegisterSuccess();
                        HkUserProvider.getInstance().showFlowBall();
                        // 全局登录回调
                        InternalAPI.globalCallback(result.code, result.msg, result.data);
                        break;
                    }
                    default: {
                        view.onRegisterError(result.msg);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void sendRegisterEmailCode(final String email) {
        // The address is checked under the "register" scene while the code is requested under
        // "login"; a failed check reports its message and requests no code.
        LorverenSdkUser.getInstance().verifyBindEmail(activity, email, "register", new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (200 == result.code) {
                    LorverenSdkUser.getInstance().sendVerificationCode(activity, email, "login", new LorverenCallback() {
                        @Override
                        public void onResult(LorverenResult result) {
                            if (result.code == 200) {
                                view.onCodeSent(result.msg);
                            } else {
                                view.onSendCodeFailed(result.msg);
                            }
                        }
                    });
                } else {
                    view.onSendCodeFailed(result.msg);
                }
            }
        });
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }
}
