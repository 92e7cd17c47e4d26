/*
 * Shows the payment web page in a full-screen dialog and turns the page's "payUtils" JavaScript
 * calls into handler messages handled on the main thread. handleMessage stops loading, dismisses
 * the dialog, then reports the outcome to the caller's callback, or shows a toast when there is
 * none. setPayParams must come before the first show, because show triggers onCreate, which builds
 * the WebView and loads payUrl. The success, fail, cancel and pending paths each schedule a
 * PayAnalyzeManager status poll; a load error reports failure without one. A user observer is
 * registered in show and removed in dismiss, and it closes the dialog when the user becomes
 * invalid.
 */
package com.solrotra.sdk.oversea.na.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.pay.analyze.PayAnalyzeManager;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen WebView dialog that hosts the payment page and turns JavaScript callbacks into
 * LorverenCallback results.
 */
public class PayingDialog extends RSBaseDialog implements View.OnClickListener, Handler.Callback{

    /**
     * Taken from the layout in initView; it must be set before PayJsInterface is built, since that
     * constructor passes it to the superclass.
     */
    private SdkWebview webView;
    /**
     * Built lazily by showLoading and set back to null by dismissLoading, so each page load gets a
     * new instance.
     */
    private LoadingDialog loadingDialog;

    private Context context;

    /**
     * Set by setPayParams and read only when setupWebView calls loadUrl.
     */
    private String payUrl;

    /**
     * Registered as "payUtils". WebView runs JavascriptInterface methods on a background thread,
     * so each outcome is only posted to the main-thread handler here.
     */
    public class PayJsInterface extends SdkWebJsInterface {
        public PayJsInterface(Activity activity) {
            super(activity, PayingDialog.this.webView);
        }

        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            PayingDialog.this.handler.sendEmptyMessage(PAY_SUCCESS);
        }


        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            PayingDialog.this.handler.sendEmptyMessage(PAY_FAIL);
        }

        // 支付结果不明
        @JavascriptInterface
        public void payPending() {
            LogUtils.d("Pay pending(unknown result)");
            // Unlike the overridden callbacks, this one has no superclass step and only posts the
            // pending message.
            PayingDialog.this.handler.sendEmptyMessage(PAY_PENDING);
        }

        @JavascriptInterface
        public void chooseLanguage(final String language) {

        }

        /**
         * 充值关闭
         */
        @Override
        @JavascriptInterface
        public void payClose() {
            super.payClose();
            PayingDialog.this.handler.sendEmptyMessage(PAY_CANCEL);
        }

        @Override
        @JavascriptInterface
        public void payDismiss(int code) {
            super.payDismiss(code);
            // The page's code becomes the message's what value as is: 5001, 5002, 5003 and 5008
            // map to the four outcomes, while any other value, e.g. 42, just closes the dialog
            // without reporting.
            PayingDialog.this.handler.sendEmptyMessage(code);
        }

        @Override
        @JavascriptInterface
        public void openUrlWithBrowser(final String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // NEW_TASK lets startActivity work when the dialog's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PayingDialog.this.getContext().startActivity(intent);
        }

    }

    private SdkWebviewClient webViewClient;
    private SdkWebChromeClient chromeClient;
    /**
     * Bridges page load events to the loading dialog and turns load errors into a failed payment.
     */
    private SdkWebCallback webCallback = new SdkWebCallback() {
        @Override
        public void loadError(final String failingUrl, final String msg) {
            if (payCallback != null) {
                // Reports SDK_PAY_FAIL with a fixed message; the page's own message is shown only
                // as a toast.
                payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_FAIL, null, "network exception. load payinfo error."));
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so the toast still appears if dismiss throws.
                showToast(msg);
            }
        }

        @Override
        public void shouldOverrideUrlLoading(final String url) {

        }

        @Override
        public void loadFinish(final String url) {
            try {
                dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadStart(final String url) {
            showLoading();
        }

        @Override
        public void loading(int progress) {
            // Shows progress as text, e.g. 40 becomes " 40 %".
            updateLoadingMessage(" " + progress + " %");
        }

        @Override
        public void startBrowsingIntent(final String url) {
        }
    };

    private LorverenCallback payCallback;

    /**
     * These values double as the LorverenResult codes passed to the caller, and
     * PayJsInterface.payDismiss codes must match them.
     */
    private static final int PAY_SUCCESS = 5001;
    private static final int PAY_FAIL = 5002;
    private static final int PAY_CANCEL = 5003;
    private static final int PAY_PENDING = 5008;

    /**
     * Closes the dialog when the user becomes invalid, without sending any result to the caller.
     */
    private final UserObserver userObserver = new UserObserver() {
        @Override
        public void onUserInvalid() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Main looper with this dialog as the callback, so messages posted from the JavaScript thread
     * end up in handleMessage on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    public PayingDialog(Context context) {
        super(context, R.style.lorveren_sdk_service_center_activity_theme);
        this.context = context;
    }

    @Override
    protected void OnWindowSafeInsetsUpdate(int left, int top, int right, int bottom) {
        super.OnWindowSafeInsetsUpdate(left, top, right, bottom);
        View rootView = findViewById(R.id.rs_rl_paying_dialog_root);
        if (rootView != null) {
            // Applies the safe insets as padding, so the page is not drawn under system bars or
            // cutouts.
            rootView.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            // Unregister errors are swallowed, so dismiss always returns normally once the window
            // is closed.
            LorverenSdkUser.getInstance().unregisterObserver(userObserver);
        } catch (Exception ignored) {

        }
    }

    /**
     * Order matters: loading stops and the dialog closes before the outcome is reported. Every
     * message is consumed, unknown codes included.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (webView != null) {
                webView.stopLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isShowing()) {
            dismiss();
        }
        switch (msg.what) {
            case PAY_SUCCESS:
                onPaySuccess();
                break;
            case PAY_FAIL:
                onPayFail("pay fail.");
                break;
            case PAY_CANCEL:
                onPayCancel("pay cancel.");
                break;
            case PAY_PENDING:
                onPayPending("Pay pending");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            // Keeps the keyboard hidden at first and resizes the window when it appears, so page
            // inputs stay visible.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        initView();
        SDKWebUtils.handleWebViewSoftKeyboard(webView);
    }

    @Override
    public void show() {
        super.show();
        // Registered only after super.show, and matched by the unregister in dismiss.
        LorverenSdkUser.getInstance().registerObserver(userObserver);
        Map<String, String> messageMap = new HashMap<>();
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge != null) {
            messageMap.put("sdkregion", modelBridge.getSdkRegion());
        }
        InternalAPI.trackSdkDot("show_topup_sdkregion_index");
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            // Back can close the loading dialog, but touches outside it cannot.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The spinner appears only while this dialog is on screen.
        if (isShowing()) {
            loadingDialog.show();
        }
    }

    public void initView() {
        setContentView(R.layout.lorveren_sdk_pay_pay_ing_dialog);

        webView = findViewById(R.id.rs_ppid_webview);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The back key cancels the dialog, which also dismisses it; this listener then reports the
        // cancel.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("in paying. user cancel pay. on click back key down.");
                onPayCancel("User canceled");
            }
        });
        setupWebView();
    }

    private void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when it was not showing, so the next showLoading builds a new one.
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWebView() {

        // The clients and the bridge are attached before loadUrl, so the first load events and the
        // page's script calls are handled.
        chromeClient = new SdkWebChromeClient(getContext(), webCallback);
        webViewClient = new SdkWebviewClient(getContext(), webCallback);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(new PayJsInterface(LorverenSdkCore.getInstance().getActivity()), "payUtils");

        webView.getSettings().setDomStorageEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // The suffix added to the default user agent lets the page detect the in-SDK WebView.
        webView.getSettings().setUserAgentString(ua + "/LorveRen/OverSea/Android");

        webView.loadUrl(payUrl);
        // A value of 0 is fully transparent, so the dialog theme shows through until the page
        // paints.
        webView.setBackgroundColor(0);

        if (RSProperties.getInstance().getBoolean("Debug_Switch", false)) {
            // This static switch enables remote debugging for every WebView in the app, not just
            // this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Must be called before the first show, because the URL is read when the view is created.
     */
    public void setPayParams(LorverenCallback callback, String url) {
        payCallback = callback;
        payUrl = url;
    }

    private void onPaySuccess() {
        // Tracking fires only when a callback exists; without one, the user gets a toast.
        if (payCallback != null) {
            payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_SUCCESS, null, "pay successfully."));
            LorverenSdkTrack.getInstance().channelEventTracking("pay_success",null);
        } else {
            showToast("pay successfully");
        }
        // The server is polled 10 seconds later, whatever the page reported.
        PayAnalyzeManager.getInstance().scheduleQuery();
    }

    /**
     *
     * @param msg pay fail message
     */
    private void onPayFail(String msg) {
        if (payCallback != null) {
            payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_FAIL, null, msg));
        } else {
            showToast(msg);
        }
        // The debug dialog is shown whether or not a callback is set.
        DebugDialog.showDebugDialog(getContext(), "error_pay", msg);
        PayAnalyzeManager.getInstance().scheduleQuery();
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     *
     * @param msg pay cancel message
     */
    private void onPayCancel(String msg) {
        if (payCallback != null) {
            // The callback always gets "pay cancel."; msg is used only for the toast, e.g. "User
            // canceled" after a back press with no callback.
            payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_CANCEL, null, "pay cancel."));
        } else {
            showToast(msg);
        }
        PayAnalyzeManager.getInstance().scheduleQuery();
    }

    private void updateLoadingMessage(String msg) {
        // Updates only while the spinner is visible; progress after dismissLoading is ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setLoadingMessage(msg);
        }
    }

    /**
     *
     * @param msg pay pending message
     */
    private void onPayPending(String msg) {
        if (payCallback != null) {
            // The callback always gets "pay pending."; msg is used only for the toast.
            payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_PENDING, null, "pay pending."));
        } else {
            showToast(msg);
        }
        PayAnalyzeManager.getInstance().scheduleQuery();
    }

    /**
     * Clicks do nothing; the pay flow is driven from the web page.
     */
    @Override
    public void onClick(View v) {

    }
}
