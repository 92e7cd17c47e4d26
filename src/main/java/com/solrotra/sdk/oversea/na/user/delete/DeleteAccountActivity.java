/*
 * Shows the account-deletion web page in a WebView and connects it to native SDK features.
 * onCreate asks the presenter for the page URL, configures the WebView, registers JsBridge as its
 * JavaScript interface and starts loading behind a loading dialog. Page scripts call JsBridge on a
 * WebView background thread. Calls that change the activity are posted to the main-looper handler
 * and run in handleMessage, while signing and decoding are answered synchronously by the
 * presenter. Captcha and channel-login results come back through the View callbacks, which call
 * JavaScript functions on the page. WebClient toggles the dialog, the WebView and the error and
 * close views as loads start, finish or fail.
 */
package com.solrotra.sdk.oversea.na.user.delete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

import java.util.Locale;

/**
 * Serves as the MVP view for DeleteAccountPresenter and as the callback of its own handler, so
 * messages posted from JsBridge are processed here.
 */
public class DeleteAccountActivity extends BaseActivity implements Handler.Callback, DeleteAccountContract.View {

    /**
     * Each JsBridge action that touches the activity maps to one of these codes, and handleMessage
     * switches on msg.what.
     */
    private final static int MSG_CANCEL_DELETE = 0x01;
    private final static int MSG_FINISH_DELETE = 0x02;
    private final static int MSG_CHANNEL_VERIFY = 0x03;
    private final static int MSG_SHOW_ERROR = 0x04;

    private DeleteAccountContract.Presenter presenter;

    private SdkWebview webView;
    private View errorView;
    private View closeView;
    private LoadingDialog loadingDialog;
    /**
     * Bound to the main looper so that messages sent from the JavaScript bridge thread are handled
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    private SdkWebChromeClient chromeClient;

    private long timeoutMillis = 5 * 1000L;

    private boolean pendingExit = false;

    /**
     * Lazily creates one dialog that ignores touches outside it, and shows it unless it is already
     * visible. It does nothing while the activity is finishing, since a dialog cannot be attached
     * to a window that is going away.
     */
    private void showWaitDialog() {
        if (isFinishing())
            return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void hideWaitDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Progress that arrives while no dialog is showing is dropped.
     */
    private void updateLoadingDialog(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setLoadingMessage(message);
        }
    }

    private void printLog(String msg) {
        LogUtils.d(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CANCEL_DELETE:
                // This is a cancel started by the page: the caller receives RESULT_CANCELED and no
                // local account state changes.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            case MSG_FINISH_DELETE:
                // After the page reports that deletion is done, the local SDK user is told to
                // delete the account before RESULT_OK is returned to the caller.
                LorverenSdkUser.getInstance().deleteAccount(getApplicationContext());
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case MSG_CHANNEL_VERIFY:
                // msg.obj carries the platform string from invokeChannelLogin. A null platform is
                // ignored without logging.
                if (msg.obj != null) {
                    String platform = (String) msg.obj;
                    // Channel login starts only when the core reports a USER component for this
                    // platform. Otherwise the case is logged and sent to tracking under
                    // freezeAccount-verify, and the page gets no callback.
                    if (LorverenSdkCore.getInstance().isComponentSupported(platform, "USER")) {
                        startChannelLogin(platform);
                    } else {
                        LogUtils.w(String.format("当前游戏不支持的第三方验证方式：%s", platform));
                        LorverenSdkTrack.getInstance().trackingError("freezeAccount",
                                null, "freezeAccount-verify",
                                "Not supported platform: " + platform,
                                "parameter-error", null,null, null, null);
                    }
                }
                break;
            case MSG_SHOW_ERROR:
                // Shows the core's generic error text as a short centered toast.
                showCenterToastTips(LorverenSdkCore.getInstance().getCommonErrorMsg(this), Toast.LENGTH_SHORT);
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client gets the first chance at the result. Only when it does not claim the
        // request is the result passed on to RSCallbackManager.
        if (chromeClient != null && chromeClient.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 返回后退
        if (webView != null && webView.canGoBack()) {
            // Moves back through page history when there is any, and otherwise does nothing.
            webView.goBack();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before getLogoutPageUrl is called at the end of this method.
        setPresenter(new DeleteAccountPresenter(this, this));

        setFinishOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            // Resizes the layout when the keyboard opens, and keeps the keyboard hidden when the
            // activity starts.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.lorveren_sdk_activity_delete_account);
        webView = findViewById(R.id.lorveren_sdk_delete_account_webview);

        errorView = findViewById(R.id.lorveren_sdk_tv_delete_account_error);
        // Retry: hides the error and close views and reloads the page. The WebView stays invisible
        // until onPageFinished shows it again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    errorView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                    webView.setVisibility(View.INVISIBLE);
                    showWaitDialog();
                    webView.reload();
                }
            }
        });
        closeView = findViewById(R.id.lorveren_sdk_ibtn_delete_account_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        webView.setEnableHardwareAccelerated(false);
        // Only progress and startBrowsingIntent are acted on here. Page start, finish and errors
        // are handled by WebClient.
        chromeClient = new SdkWebChromeClient(this, new SdkWebCallback() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void loadStart(String url) {
            }

            @Override
            public void loadError(String errorCode, String description) {
            }

            @Override
            public void loadFinish(String url) {
            }

            @Override
            public void startBrowsingIntent(String url) {
                exit();
            }

            @Override
            public void loading(int percent) {
                // With an empty prefix the format yields just the percentage, so 45 becomes "45%"
                // in the dialog text.
                updateLoadingDialog(String.format(Locale.getDefault(), "%s%d%%", "", percent));
            }
        });
        webView.setWebViewClient(new WebClient(this));
        webView.setWebChromeClient(chromeClient);
        // Content debugging is a static WebView switch. When Debug_Switch is true, it applies to
        // every WebView in the app process, not just this one.
        if (RSProperties.getInstance().getBoolean("Debug_Switch", false)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Appends a fixed suffix to the default user agent instead of replacing it.
        String ua = webView.getSettings().getUserAgentString();
        ua += "/LorveRen/OverSea/Android";
        webView.getSettings().setUserAgentString(ua);

        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on before loading, because the page drives the flow through the
        // bridge registered on the next line.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "LorveRenWeb");
        // Stays hidden until onPageFinished makes it visible, while the loading dialog is shown in
        // the meantime.
        webView.setVisibility(View.INVISIBLE);

        SDKWebUtils.handleWebViewSoftKeyboard(webView);

        // The URL carries app, device and language parameters plus the current account's uinfo,
        // all assembled by the presenter.
        String logoutPageUrl = presenter.getLogoutPageUrl();
        printLog("Logout account page url ：" + logoutPageUrl);
        showWaitDialog();
        webView.loadUrl(logoutPageUrl);
    }

    private class JsBridge extends SdkWebJsInterface {

        public JsBridge(Context context) {
            super((Activity) context, webView);
        }

        @JavascriptInterface
        public String getSDKParamsUser(String paramsJson) {
            printLog("web 调用 getSDKParamsUser -- " + paramsJson);
            // Returns synchronously to the script. The result is the decoded decodeUinfo field, or
            // an empty string when the field is missing or the JSON is bad.
            return presenter.decodeUserInfo(paramsJson);
        }

        @JavascriptInterface
        public String getSDKParamsSign(String paramsJson) {
            printLog("web 调用 getSDKParamsSign -- " + paramsJson);
            // The script receives the lowercase MD5 signature from signParams, or an empty string
            // if parsing fails.
            return presenter.signParams(paramsJson);
        }

        @JavascriptInterface
        public String getSDKParamsUInfo(String uinfo) {
            // Encodes the value directly through SDKUtils, without involving the presenter.
            return SDKUtils.encodeSpecial(uinfo);
        }

        @JavascriptInterface
        public void openTemplate(String url) {
            printLog("web 调用 openTemplate -- url: " + url);
            final RSModelBridge holder = LorverenSdkCore.getInstance().getModelBridge();
            // Without a model bridge the request is logged and dropped, and the page gets no
            // signal.
            if (holder == null) {
                LogUtils.e("无法获取RSUIHolder实体类");
                return;
            }
            holder.showFullWebViewDialog(DeleteAccountActivity.this, url, null);
        }

        @JavascriptInterface
        public void showCaptchaVerify() {
            // The captcha token later reaches the page through sendCaptchaToken.
            presenter.verifyCaptcha();
        }

        @JavascriptInterface
        public void cancelDeleteAccount() {
            printLog("web 调用cancelDeleteAccount");
            // Posted so that setResult and finish run on the main looper rather than on the bridge
            // thread.
            handler.sendEmptyMessage(MSG_CANCEL_DELETE);
        }

        @JavascriptInterface
        public void finishDeleteAccount() {
            printLog("web 调用finishDeleteAccount");
            handler.sendEmptyMessage(MSG_FINISH_DELETE);
        }

        @JavascriptInterface
        public void invokeChannelLogin(String platform) {
            printLog("web 调用 invokeChannelLogin --- " + platform);
            // The platform string travels as msg.obj and is checked on the main thread before any
            // login starts.
            handler.sendMessage(handler.obtainMessage(MSG_CHANNEL_VERIFY, platform));
        }
    }

    @Override
    protected int getContainerId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog first keeps it from outliving the activity's window.
        printLog("WebView 被销毁，先关闭加载进度框");
        hideWaitDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity at once with RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return true;
    }

    private class WebClient extends SdkWebviewClient {
        public WebClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d("请求地址： " + url);
            // Every page start shows the dialog again. onPageFinished or onReceivedError hides it.
            showWaitDialog();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            printLog("myWeb onPageFinished");
            // Uses the outer field because the parameter of the same name shadows it.
            DeleteAccountActivity.this.webView.setVisibility(View.VISIBLE);
            hideWaitDialog();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            printLog("myWeb onReceivedError");
            errorView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
            DeleteAccountActivity.this.webView.setVisibility(View.INVISIBLE);
            hideWaitDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Delegates to the presenter. Platform support has already been checked in handleMessage.
     */
    private void startChannelLogin(final String platform) {
        presenter.startChannelLogin(platform);
    }

    @Override
    public void showLoginError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void setPresenter(DeleteAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String tips) {
        showCenterToastTips(tips, Toast.LENGTH_SHORT);
    }

    @Override
    public void sendCaptchaToken(String captchaToken) {
        LogUtils.d("图形验证码验证成功，token = " + captchaToken);
        if (webView != null) {
            LogUtils.d("第三方登录验证成功，调用Web接口 callbackCaptchaVerify 返回数据");
            // Passes the token to the page's callbackCaptchaVerify function by loading a
            // javascript: URL, with the token quoted as a string argument.
            webView.loadUrl(String.format("javascript:callbackCaptchaVerify('%s')", captchaToken));
        }
    }

    @Override
    public void onCaptchaClosed(boolean cancel) {

    }

    @Override
    public void sendChannelLoginResult(String platform, String platformData) {
        if (webView != null) {
            LogUtils.d(String.format("第三方(%s)登录验证成功，调用Web接口 callbackChannelLogin 返回数据:%s", platform, platformData));
            // Uses the same mechanism as sendCaptchaToken. platformData is the presenter's JSON
            // holding u_info and access_token, passed as the second string argument.
            webView.loadUrl(String.format("javascript:callbackChannelLogin('%s','%s')", platform, platformData));
        }

    }

}
