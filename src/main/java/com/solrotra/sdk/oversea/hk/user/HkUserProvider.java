/*
 * Implements the user module as a lazily created singleton covering login, logout, account
 * switching, launching the login screen and post-login tips. Login picks one path: channel-only
 * login, automatic guest registration, the login screen, or silent device login. If the core is
 * not initialized, it tries init with the cached app key and reruns login on success. Switching
 * posts SwitchAccountTask to the UI thread, which either asks for confirmation through
 * SwitchAccountDialogTask or opens the login screen. The loginDialogShowing flag blocks a second
 * launch of the login screen while one is pending.
 */
package com.solrotra.sdk.oversea.hk.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.hk.user.view.UserDetailView;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import org.json.JSONObject;

/**
 * User module of the hk branch
 */
public class HkUserProvider extends RSAbsUser {

    /**
     * Reset to null by dispose, so the next getInstance builds a fresh provider with a cleared
     * flag and no cached detail view.
     */
    private static volatile HkUserProvider instance = null;

    /**
     * Locks on LorverenSdkUser.class rather than this class, so it shares a lock with any other code
     * synchronizing on that class.
     */
    public static HkUserProvider getInstance() {
        synchronized (LorverenSdkUser.class) {
            if (instance == null) {
                instance = new HkUserProvider();
            }
            return instance;
        }
    }

    public void showFlowBall(){
        // Defaults to true, so the ball is hidden only when the property is explicitly false.
        boolean flowBallVisible = RSProperties.getInstance().getBoolean("autoShowFlowBall", true);
        if(flowBallVisible) {
            FloatManager.getInstance().showFloatBall();
        }
    }

    @Override
    public void dispose() {
        // Releases the float window manager before dropping the singleton; any code still holding
        // the old instance keeps working on a detached object.
        FloatManager.getInstance().release();
        instance = null;
    }


    /**
     * 登录渠道SDK/SDK账号
     * 仅渠道登录时执行渠道登录，否则执行SDK登录
     */
    @Override
    public void login(final Activity activity, String channelUserId, final LorverenCallback callback) {

        // A null activity is taken to mean init was never called. It is tracked as an init error
        // and reported to the caller as a login failure, and nothing else runs.
        if (activity == null) {
            InternalAPI.trackingError("init",
                    null,
                    "init-fail",
                    "登录失败，调用登录接口前未调用初始化接口",
                    "parameter-error",
                    null,
                    null,
                    null,
                    null);
            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Call login error: You need call sdk init api first", null);
            return;
        }

        // Tracked before the init check, so every call with a non-null activity records a login
        // action, including one that later triggers auto-init.
        LorverenSdkTrack.getInstance().trackingAction("login", null, "login", null);

        // 若已初始化
        if (LorverenSdkCore.getInstance().isInitSuccess()) {
            SDKChannelConfig channelConfig = LorverenSdkCore.getInstance().getChannelConfig();
            // 仅渠道登录
            if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
                LorverenSdkUser.getInstance().channelLogin(activity, channelConfig.getChannelName(), channelUserId, callback);
                return;
            }

            // SDK登录
            if (LorverenSdkUser.getInstance().isDeviceFirstLogin(activity)) {
                // Defaults to false, so a first device login opens the login screen unless auto
                // guest registration is switched on.
                boolean autoGuestRegister = RSProperties.getInstance().getBoolean("enableAutoGuestRegister", false);
                if(autoGuestRegister) {
                    guestRegisterLogin(activity, callback);
                } else {
                    startLoginActivity(activity, RSLoginActivity.TYPE_PRIMARY, callback);
                }
            } else {
                // Only the invalid-login case hands the caller's callback onward. Every other
                // outcome of the silent login goes out through InternalAPI.globalCallback instead.
                LorverenSdkUser.getInstance().deviceSilentLogin(activity, true, null, true, new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        // 弹出登录窗口
                        if (StatusCode.SDK_LOGIN_INVALID == result.code) {
                            startLoginActivity(activity, RSLoginActivity.TYPE_PRIMARY, callback);
                            return;
                        }
                        // These success codes do not return here. After the tip and the ball, they
                        // still reach the globalCallback at the end with their original code.
                        if(StatusCode.SDK_LOGIN_SUCCESS == result.code || StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS == result.code) {
                            showVisitorTips(activity, result.data);
                            showFlowBall();
                        }
                        if(StatusCode.SDK_LOGIN_ERROR == result.code) {
                            // A login error shows an alert first. The failure is sent only when
                            // the user presses confirm, and it is sent as SDK_LOGIN_FAIL rather
                            // than the original code.
                            AlertDialog dialog = new AlertDialog(activity);
                            dialog.setMessage(result.msg);
                            dialog.setPositiveButtonRes(R.string.lorveren_sdk_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    InternalAPI.globalCallback(StatusCode.SDK_LOGIN_FAIL, result.msg, result.data);
                                }
                            });
                            dialog.show();
                            return;
                        }
                        InternalAPI.globalCallback(result.code, result.msg, result.data);
                    }
                });
            }
        } else {
            LorverenSdkTrack.getInstance().trackingError("login",
                    null,
                    "login-start",
                    "Login error: Sdk not initialized",
                    "program-error",
                    null,
                    null,
                    null,
                    null);

            // 尝试自动初始化
            String appKey = RSProperties.getInstance().getString("app_key", "");
            // Without a cached app key there is nothing to init with, so the not-init status goes
            // to globalCallback and the caller's callback gets nothing.
            if(TextUtils.isEmpty(appKey)) {
                LogUtils.e("Cached appKey is empty, sdk init failed");
                InternalAPI.globalCallback(StatusCode.SDK_NOT_INIT, "please init first.", null);
                return;
            }

            LogUtils.w("Sdk not init. tray to init sdk.............");
            // On init success, login runs again from the top with the same arguments. Any other
            // init result becomes a login failure for the caller.
            LorverenSdkCore.getInstance().doInit(activity, appKey, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    if(StatusCode.SDK_INIT_SUCCESS == result.code) {
                        LogUtils.i("Sdk init success. continue to login....");
                        HkUserProvider.this.login(activity, channelUserId, callback);
                        return;
                    }
                    LogUtils.w("Login failed: Sdk init failed.");
                    LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Sdk not init", null);
                }
            });
        }
    }

    @Override
    public void logout(LorverenCallback callback) {
        // Hides the floating ball before delegating, so it disappears even if logout later fails.
        FloatManager.getInstance().hideFloatBall();
        LorverenSdkUser.getInstance().logout(callback);
    }

    @Override
    public void switchAccount(Activity activity, String channelUserId, LorverenCallback callback) {
        // The callback may be null here; the not-init result is delivered only when a callback
        // exists.
        if (!LorverenSdkCore.getInstance().isInitSuccess()) {
            LogUtils.d("user switch account fail, sdk not int.");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_NOT_INIT,
                        null, "please init first."));
            }
            return;
        }

        SDKChannelConfig channelConfig = LorverenSdkCore.getInstance().getChannelConfig();
        // Channel-only configs use the channel's own switch flow and skip the confirmation dialog.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            LorverenSdkUser.getInstance().channelSwitchAccount(activity, channelConfig.getChannelName(), channelUserId, callback);
            return;
        }

        // The task reads login state and may show a dialog, so it is posted to the UI thread.
        InternalAPI.runOnUIThread(new SwitchAccountTask(this, activity, channelUserId, callback));
    }

    //校验登录是否已显示
    private boolean loginDialogShowing = false;

    /**
     * Lets other code clear or set the launch guard. Leaving it true blocks every later
     * startLoginActivity call.
     */
    public void setLoginDialogShowing(boolean isShowing) {
        loginDialogShowing = isShowing;
    }


    /**
     * Created on first use with the main activity of that moment and then reused for later calls.
     */
    private UserDetailView userDetailView;

    public void showUserDetail(final int type, final UserDetail user) {

        // Without a main activity the request is dropped silently.
        final Activity activity = InternalAPI.getMainActivity();
        if (activity == null) {
            return;
        }
        if (userDetailView == null) {
            userDetailView = new UserDetailView(activity);
        }
        userDetailView.show(activity, type, user);
    }

    /**
     * Routes the result of startActivityForResult back to the callback registered in
     * startLoginActivity through the callback manager.
     */
    private static final int REQUEST_CODE_LOGIN_DIALOG = RSCallbackManagerImpl.RequestCodeOffset.RSLoginDialog.toRequestCode();

    /**
     * Launch login dialog
     *
     * @param dialogType 1 for login, 2 for switch account
     */
    void startLoginActivity(final Activity activity, final int dialogType, final LorverenCallback callback) {
        // The guard is checked and set inside the UI-thread runnable, so two close calls are
        // serialized there.
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A call made while the screen is pending is dropped, and its callback never
                // receives a result.
                if (loginDialogShowing) {
                    return;
                }
                loginDialogShowing = true;

                // 注册登录窗口的结果回调
                RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE_LOGIN_DIALOG, new RSCallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // Only a cancelled result is reported to the caller here. Other result
                        // codes just clear the guard.
                        if(resultCode == Activity.RESULT_CANCELED) {
                            // Missing data counts as a login; otherwise the dialog type extra
                            // decides. For example, TYPE_SECONDARY gives "switch account user
                            // canceled" and SDK_SWITCH_ACCOUNT_CANCEL.
                            boolean isLogin = data == null ? true : RSLoginActivity.TYPE_PRIMARY == data.getIntExtra("extra_login_dialog_type", RSLoginActivity.TYPE_PRIMARY);
                            String desc = isLogin ? "login account user canceled" : "switch account user canceled.";
                            LogUtils.d(desc);
                            // 显示浮标
                            FloatManager.getInstance().showFloatBall();
                            LorverenResult.onResult(callback, isLogin ? StatusCode.SDK_LOGIN_CANCEL : StatusCode.SDK_SWITCH_ACCOUNT_CANCEL, desc, null);
                        }
                        // Cleared for every result code, which re-enables launching.
                        loginDialogShowing = false;
                        return true;
                    }
                });
                try {
                    Intent intent = new Intent(activity, RSLoginActivity.class);
                    intent.putExtra("extra_login_dialog_type", dialogType);
                    activity.startActivityForResult(intent, REQUEST_CODE_LOGIN_DIALOG);
                    // Passing 0 for both animations disables the transition.
                    activity.overridePendingTransition(0,0);
                } catch (Exception e) {
                    // If launching throws, the guard is cleared so later calls can retry; the
                    // caller's callback gets no result in this case.
                    loginDialogShowing = false;
                }
            }
        });
    }

    /**
     * Logout and open the switch account dialog
     */
    public void logoutAndSwitchAccount(Activity activity, String channelUserId, LorverenCallback callback) {
        // The same callback goes to both logout and the login screen, so it can receive more than
        // one result.
        LorverenSdkUser.getInstance().logout(callback);
        FloatManager.getInstance().hideFloatBall();
        startLoginActivity(activity, RSLoginActivity.TYPE_SECONDARY, callback);
    }


    private void guestRegisterLogin(final Activity activity, final LorverenCallback callback) {
        InternalAPI.trackingAction("login", "guest", "vs_login", null);
        // The result is handled by GuestRegisterCallback, which owns the caller's callback from
        // here on.
        LorverenSdkUser.getInstance().guestRegisterLogin(activity, true, null, true, new GuestRegisterCallback(this, callback, activity));
    }

    /**
     * Show visitor status tip
     *
     * @param callbackData Data from the login callback
     */
    private void showVisitorTips(Context context, String callbackData) {
        // The tip is shown only to visitors, and only when auto guest registration is enabled.
        if (!LorverenSdkUser.getInstance().isVisitor()) {
            return;
        }
        boolean autoGuestRegister = RSProperties.getInstance().getBoolean("enableAutoGuestRegister", false);
        if (!autoGuestRegister) {
            return;
        }
        String openId;
        try {
            // The callback data must be JSON containing an openId. A parse failure is caught below
            // and only logged.
            JSONObject data = new JSONObject(callbackData);
            openId = data.optString("openId");
            if (TextUtils.isEmpty(openId)) {
                LogUtils.e("Get open id from login callback data is failed: " + callbackData);
                return;
            }
            // 检查是否已提示过
            SPHelper sp = SPHelper.newInstance(context.getApplicationContext(), "en_visitor_account_show_tips_record");
            if (sp.contains(openId)) {
                LogUtils.d(String.format("Account openId(%s) had already show visitor tips", openId));
                return;
            }
            new AlertDialog(context)
                    .setMessageRes(R.string.lorveren_sdk_guest_sl_login_tips)
                    .setPositiveButtonRes(R.string.lorveren_sdk_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm opens the account page of the float window; cancel only
                            // closes the dialog.
                            LorverenSDKProxy.getInstance().openFlowWindow(RSFunctionViewType.RSFunctionTypeAccount);
                        }
                    })
                    .setNegativeButtonRes(R.string.lorveren_sdk_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            // Recorded as soon as the dialog is shown, whichever button the user presses later.
            sp.put(openId, true);
        } catch (Exception e) {
            LogUtils.e("Parse login callback data failed: " + e.getMessage());
        }
    }
}
