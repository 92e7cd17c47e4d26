/*
 * Connects this region's UI to the shared SDK core and passes the game's calls on to it. It is a
 * lazily created singleton. Its constructor sets the endpoint fields and registers an
 * RSModelBridge, so core code can ask it for dialogs, strings, language and region code. Calls
 * from the game (init, pause/resume, floating window, login, logout, switch account) are posted to
 * the UI thread through LorverenSdkCore. They then go to FloatManager or HkUserProvider, and
 * results come back through the core's global callback. init must finish successfully before the
 * floating window is set up, because FloatManager.init runs only on an init-success result.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.captcha.CaptchaDialog;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.hk.module.dialog.ExitDialog;
import com.solrotra.sdk.oversea.hk.module.dialog.FullWebviewDialog;
import com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.hk.module.permission.PermissionRationaleDialog;
import com.solrotra.sdk.oversea.hk.module.permission.PermissionSettingDialog;
import com.solrotra.sdk.oversea.hk.module.permission.PermissionStatementDialog;
import com.solrotra.sdk.oversea.hk.pay.dialog.PaymentSelectorDialog;
import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.util.Arrays;
import java.util.List;

/**
 * LorverenSDKProxy SDK代理类，用于将SDK提供的能力暴露给外部触发
 */
public class LorverenSDKProxy extends AbsSDKProxy {
    /**
     * Uses the fully qualified class name as the Log tag.
     */
    public static final String TAG = LorverenSDKProxy.class.getName();

    /**
     * Returned by the bridge's getSdkRegion and stored under "rs_sdk_region" in init, where it is
     * compared with the stored value to detect a region change.
     */
    private final static String REGION_CODE = "hk";

    /**
     * Volatile so a thread that reads it without the lock in getInstance sees a fully built object
     * once createInstance has assigned it.
     */
    private static volatile LorverenSDKProxy instance;

    /**
     * Bridge handed to LorverenSdkCore so shared core code can build region-specific dialogs,
     * strings and region codes without depending on this module's UI classes.
     */
    private final RSModelBridge modelBridge = new RSModelBridge() {

        // Order matters: element 0, "en", is the fallback returned for any unsupported language.
        final List<String> supportedLanguages = Arrays.asList("en", "zh", "zh-Hans", "zh-Hant");

        @Override
        public String getCommonErrorMsg(Context context) {
            return context.getString(R.string.lorveren_sdk_network_exception);
        }

        @Override
        public boolean showCaptchaDialog(Context context, String action, int captchaType, String captchaToken, String enKey, CaptchaCallback<String> callback) {
            CaptchaDialog.show(context, action, captchaType, captchaToken, enKey, callback);
            return true;
        }

        // Matching uses List.contains, which is exact and case-sensitive. For example "fr" is not
        // listed and yields "en", "zh-Hant" is returned unchanged, and "zh-hant" would also fall
        // back to "en".
        @Override
        public String getLanguageCode() {
            String languageCode = SDKUtils.getLanguageCode();
            if (!supportedLanguages.contains(languageCode)) {
                return supportedLanguages.get(0);
            } else {
                return languageCode;
            }
        }

        @Override
        public String getSdkRegion() {
            return REGION_CODE;
        }

        @Override
        public Dialog showAccountFrozenDialog(Context context, CharSequence message, DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener cancelListener) {
            // The dialog is shown here and also returned, so the core keeps a handle to dismiss
            // it. Unlike the forbid-pay dialog, it passes false to setCancelOnButtonClick and
            // wires a separate cancel listener.
            Dialog dialog = new AlertDialog(context)
                    .setTitleRes(R.string.lorveren_sdk_prompt)
                    .setMessage(message)
                    .setPositiveButtonRes(R.string.lorveren_sdk_thaw_account, clickListener)
                    .setNegativeButtonRes(R.string.lorveren_sdk_cancel, cancelListener)
                    .setCancelOnButtonClick(false);
            dialog.show();
            return dialog;
        }

        @Override
        public Dialog showForbidPayDialog(Context context, CharSequence message, DialogInterface.OnClickListener clickListener) {
            Dialog dialog = new AlertDialog(context)
                    .setTitleRes(R.string.lorveren_sdk_prompt)
                    .setMessage(message)
                    .setPositiveButtonRes(R.string.lorveren_sdk_confirm, clickListener);
            dialog.show();
            return dialog;
        }

        @Override
        public Dialog showFullWebViewDialog(Context context, String url, String title) {
            // The parameter order differs between the two signatures: this method receives (url,
            // title) but FullWebviewDialog.show takes (context, title, url), so the arguments are
            // swapped on purpose.
            return FullWebviewDialog.show(context, title, url);
        }

        @Override
        public Dialog showExitDialog(Context context, LogoutDialogData logoutData, DialogInterface.OnClickListener clickListener) {
            Dialog dialog = new ExitDialog(context)
                    .setLogoutData(logoutData)
                    .setClickListener(clickListener);
            dialog.show();
            return dialog;
        }

        @Override
        public void showLoginSuccessView(int type, UserDetail userDetail) {
            HkUserProvider.getInstance().showUserDetail(type, userDetail);
        }

        @Override
        public void userLogout() {
            // Goes back through the proxy singleton so the logout runs on the UI thread and
            // reports through the global callback, just like a logout the game requests.
            LorverenSDKProxy.getInstance().userLogout();
        }

        @Override
        public void dispose() {
            HkUserProvider.getInstance().dispose();
        }

        @Override
        public Dialog showServerInvalidDialog(Context context, DialogInterface.OnClickListener clickListener) {
            Dialog dialog = new AlertDialog(context)
                    .setMessageRes(R.string.lorveren_sdk_server_invalid)
                    .setPositiveButtonRes(R.string.lorveren_sdk_retry, clickListener);
            dialog.show();
            return dialog;
        }

        @Override
        public Dialog showNetworkInvalidDialog(Context context, DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener onClickListener) {
            // The negative button opens settings through clickListener and the positive button
            // retries through onClickListener. Back presses and outside touches are disabled
            // below, so the user can only leave by choosing a button.
            Dialog dialog = new AlertDialog(context)
                    .setCancelOnButtons(false, true)
                    .setMessageRes(R.string.lorveren_sdk_net_work_invalid)
                    .setNegativeButtonRes(R.string.lorveren_sdk_open_setting, clickListener)
                    .setPositiveButtonRes(R.string.lorveren_sdk_retry, onClickListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;

        }

        @Override
        public void showPaymentSelectedDialog(Context context, PayInfo payInfo, DialogInterface.OnClickListener listener, LorverenCallback callback) {
            // Nothing is returned here; the selected payment is reported through listener and
            // callback.
            PaymentSelectorDialog.create(context, payInfo, listener, callback);
        }

        @Override
        public void showPermissionRationaleDialog(Context context, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener) {
            new PermissionRationaleDialog(context, permissions, listener).show();
        }

        @Override
        public void showPermissionSettingDialog(Context context, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener, int requestCode) {
            new PermissionSettingDialog(context, permissions, listener, requestCode).show();
        }

        @Override
        public void showPermissionStatementDialog(Context context, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener) {
            new PermissionStatementDialog(context, permissions, listener).show();
        }

        @Override
        public boolean showSinglePermissionRationaleDialog(Context context, RSPermissionWrapper permission, DialogInterface.OnClickListener listener) {
            // Each button wrapper passes a fixed BUTTON_POSITIVE or BUTTON_NEGATIVE to the
            // caller's listener, so "back" and "refuse" can be told apart. A null listener is
            // skipped. Returning true tells the core the dialog was handled here.
            new AlertDialog(context)
                    .setMessage(permission.getDescription())
                    .setPositiveButtonRes(R.string.lorveren_sdk_back, (dialog, which) -> {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    })
                    .setNegativeButtonRes(R.string.lorveren_sdk_refuse, (dialog, which) -> {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean showSinglePermissionSettingDialog(Activity activity, RSPermissionWrapper permissions, DialogInterface.OnClickListener listener, int requestCode) {
            new AlertDialog(activity)
                    .setMessage(permissions.getDescription())
                    .setPositiveButtonRes(R.string.lorveren_sdk_go_setting, (dialog, which) -> {
                        // Opens the system details page for this app's own package. The outcome
                        // arrives in the activity's onActivityResult under requestCode, and
                        // listener is not called on this path.
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeBasic();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, optionsCompat.toBundle());
                    })
                    .setNegativeButtonRes(R.string.lorveren_sdk_refuse, (dialog, which) -> {
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean showSilentLoginErrorDialog(Context context, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener listener) {
            // Only a retry button is wired, and setCancelable(false) blocks the back key, so the
            // dialog closes only through retry.
            Dialog dialog = new AlertDialog(context)
                    .setMessageRes(R.string.lorveren_sdk_server_invalid)
                    .setPositiveButtonRes(R.string.lorveren_sdk_retry, listener);
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

        @Override
        public boolean showQrCodeLoginConfirmDialog(Context context, String message, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
            // The text comes from a string resource formatted with this app's display name. Null
            // confirm or cancel listeners are tolerated.
            new AlertDialog(context)
                    .setMessage(String.format(context.getString(R.string.lorveren_sdk_qrcode_scan_tips_content), AppUtils.getAppName(context)))
                    .setPositiveButtonRes(R.string.lorveren_sdk_qrcode_scan_tips_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmListener != null) {
                                confirmListener.onClick(dialog, which);
                            }
                        }
                    })
                    .setNegativeButtonRes(R.string.lorveren_sdk_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cancelListener != null) {
                                cancelListener.onClick(dialog, which);
                            }
                        }
                    }).show();
            return true;
        }

    };

    /**
     * The fast path reads without locking. createInstance checks again under the class lock, so
     * two threads that both see null still produce one instance.
     */
    public static LorverenSDKProxy getInstance() {
        if (instance == null) {
            return createInstance();
        } else {
            return instance;
        }
    }

    private static LorverenSDKProxy createInstance() {
        synchronized (LorverenSDKProxy.class) {
            if (instance == null) {
                instance = new LorverenSDKProxy();
            }
            return instance;
        }
    }

    /**
     * Endpoints are written before the bridge is registered, so the core sees this region's URLs
     * as soon as it can reach the bridge.
     */
    private LorverenSDKProxy() {
        configureApiUrls();
        LorverenSdkCore.getInstance().setModelBridge(modelBridge);
    }

    /**
     * Overwrites shared static fields on ApiUrl, so any request built from them after the first
     * getInstance uses these endpoints.
     */
    private void configureApiUrls() {
        ApiUrl.API_INIT = "https://sy.sdk-api.example/v1/init/index/";
        ApiUrl.API_CHECK_UNAME = "https://sy.sdk-api.example/v1/user/valid-uname/";
        ApiUrl.API_CHANGE_PWD = "https://sy.sdk-api.example/v1/pwd/index/";
    }

    @Override
    public void init(Activity activity, LorverenCallback callback) {
        Log.d(TAG, "init called.");
        // Registered again here, as well as in the constructor, so the core holds this bridge
        // before super.init starts.
        LorverenSdkCore.getInstance().setModelBridge(modelBridge);
        SPHelper helper = SPHelper.newInstance(activity, "rs_sdk_config");
        String localUrl = helper.getString("init_url", "");
        String localRegion = helper.getString("rs_sdk_region", "");
        // a cached init url from another region is discarded
        if (!TextUtils.isEmpty(localUrl) && !REGION_CODE.equals(localRegion)) {
            helper.remove("init_url");
        }
        // Written after the check, so the next init finds "hk" and keeps any cached URL.
        helper.put("rs_sdk_region", REGION_CODE);
        // The wrapper sets up FloatManager only on SDK_INIT_SUCCESS, but forwards every result,
        // including failures, so callback must not be null.
        super.init(activity, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (StatusCode.SDK_INIT_SUCCESS == result.code) {
                    FloatManager.getInstance().init(activity);
                }
                callback.onResult(result);
            }
        });
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onStop called.");
        // Only the FloatManager step is posted to the UI thread, so super.onPause may run before
        // it.
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FloatManager.getInstance().onPause();
            }
        });
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onStart called.");
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FloatManager.getInstance().onResume();
            }
        });
        super.onResume();
    }

    public void openFlowWindow(RSFunctionViewType viewType) {
        // Does nothing when no user is logged in, and reports no result in that case.
        if (LorverenSdkUser.getInstance().hadLogin()) {
            LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    FloatManager.getInstance().openFlowWindow(viewType);
                }
            });
        }
    }

    @Override
    public void showFloatBall() {
        if (LorverenSdkUser.getInstance().hadLogin()) {
            LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    FloatManager.getInstance().showFloatBall();
                }
            });
        }
    }

    @Override
    public void hideFloatBall() {
        // Unlike showFloatBall there is no login check, so the ball can be hidden after logout.
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FloatManager.getInstance().hideFloatBall();
            }
        });
    }

    @Override
    public void userLogin() {
        Log.d(TAG, "userLogin called.");
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // An empty roleId is passed for a plain login. The result goes to the core's
                // global callback, not to a callback given to this call.
                HkUserProvider.getInstance().login(LorverenSdkCore.getInstance().getActivity(), "", LorverenSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

    @Override
    public void userLogin(final String roleId) {
        Log.d(TAG, "userLogin called.");
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Results of this overload are reported through the global callback as well.
                HkUserProvider.getInstance().login(LorverenSdkCore.getInstance().getActivity(), roleId, LorverenSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

    @Override
    public void userLogout() {
        LogUtils.d("User logout called");
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Logout needs no activity, only the global callback for the result.
                HkUserProvider.getInstance().logout(LorverenSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

    @Override
    public void userSwitchAccount() {
        Log.d(TAG, "userSwitchAccount called.");
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Switching account passes an empty string in the same position that userLogin
                // uses for roleId.
                HkUserProvider.getInstance().switchAccount(LorverenSdkCore.getInstance().getActivity(), "", LorverenSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

}
