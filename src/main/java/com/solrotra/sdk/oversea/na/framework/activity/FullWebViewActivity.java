/*
 * Shows a web page full screen on top of the host activity, loading the URL passed in the "url"
 * intent extra. The page is loaded through a main-looper Handler, so the initial load, retries,
 * JavaScript refreshes and closes all go through handleMessage. While a page loads, a loading
 * dialog shows the progress and a timeout runnable is pending. A timeout feeds into
 * onReceivedError, which reloads the page a limited number of times using per-URL counts kept
 * through WebviewUtils, then shows an error toast and closes. The page can close or reload itself
 * through the "webUtils" JavaScript bridge.
 */
package com.solrotra.sdk.oversea.na.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewHandler;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebviewUtils;

import java.util.Locale;

/**
 * 用于显示全屏的webview
 */
public class FullWebViewActivity extends BaseActivity implements Handler.Callback{
    private static final String TAG = "ServiceCenterActivity: ";
    private static final int MSG_CLOSE = 1;
    private static final int MSG_SHOW_ERROR_TIPS = 2;
    private static final int MSG_LOAD_URL = 3;
    /**
     * Upper limit on the stored per-URL load count that still allows a timed-out page to be
     * reloaded.
     */
    private static final int RETRY_LOAD_COUNTS = 3;
    private SdkWebview mWebView;
    private LoadingDialog mLoadingDialog;
    private String currentUrl;
    /**
     * Used as the delay of the timeout runnable and as the window passed to
     * WebviewUtils.isLoadOneTime, so both checks use the same limit.
     */
    private long LOAD_TIMEOUT = 5000;// 超时时间，默认5秒
    // 超时检查
    private Runnable runnable;

    private SdkWebChromeClient sdkWebChromeClient;

    /**
     * 当前设置点击事件是否可以穿透到app
     */
    private boolean isTransparent = false;

    /**
     * Shared by the chrome client and the web view client; only progress updates and the browser
     * hand-off do anything here.
     */
    private SdkWebCallback mWebCallback = new SdkWebCallback() {

        @Override
        public void loadFinish(String url) {
        }

        @Override
        public void loadError(String url, String error) {
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
        }

        @Override
        public void loading(int progress) {
            // With an empty prefix and progress 42 this gives "42%"; it only changes the dialog
            // when it is already showing.
            updateLoadingDialog(String.format(Locale.getDefault(), "%s%d%%", "", progress));
        }

        @Override
        public void loadStart(String url) {
        }

        @Override
        public void startBrowsingIntent(String url) {
            // 打开浏览器后关闭当前页面
            finish();
        }
    };

    /**
     * Bound to the main looper with this activity as callback, so messages posted from JavaScript
     * bridge threads or timeout code are always handled on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    @Override
    protected void OnWindowSafeInsetsUpdate(int left,int top,int right,int bottom) {
        super.OnWindowSafeInsetsUpdate(left, top, right, bottom);
        // Pads the root layout by the safe insets so page content stays clear of cutouts and
        // system bars.
        View mRootView = findViewById(R.id.rs_rl_service_center_root);
        if (mRootView != null){
            mRootView.setPadding(left,top, right, bottom);
        }
    }

    @Override
    public void finish() {
        // Every close path reports RESULT_CANCELED, whether it comes from the close button, back,
        // JavaScript or an error.
        setResult(Activity.RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected int getContainerId() {
        // 不需要调用
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // 设置键盘是否覆盖窗口内容
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            //适配全面屏
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                //重要部分，使得位于游戏界面上方的该Activity的布局结构与游戏界面布局一致，才不会出现布局的拉伸
                Activity activity = LorverenSdkCore.getInstance().getActivity();
                if (activity != null) {
                    Window mAttachedWindow = activity.getWindow();
                    WindowManager.LayoutParams mAttachedWindowLP = mAttachedWindow.getAttributes();
                    lp.systemUiVisibility |= mAttachedWindowLP.systemUiVisibility;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        lp.layoutInDisplayCutoutMode = mAttachedWindowLP.layoutInDisplayCutoutMode;
                    }
                    View decorView = getWindow().getDecorView();
                    int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                    decorView.setSystemUiVisibility(systemUiVisibility | activity.getWindow().getDecorView().getSystemUiVisibility());
                }
                window.setAttributes(lp);
            }
        }
        currentUrl = getIntent().getStringExtra("url");
        printLog("load url ：" + currentUrl);
        // Without a URL the activity closes via the handler and returns before setContentView, so
        // mWebView is never set and no load is posted.
        if (TextUtils.isEmpty(currentUrl)) {
            mHandler.sendEmptyMessage(MSG_CLOSE);
            return;
        }
        setContentView(R.layout.lorveren_sdk_dialog_service_center);
        mWebView = findViewById(R.id.lorveren_sdk_service_center_webview);
        findViewById(R.id.lorveren_sdk_ibtn_service_center_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setEnableHardwareAccelerated(true);
        sdkWebChromeClient = new SdkWebChromeClient(this, mWebCallback);
        mWebView.setDownloadListener(new WebViewDownloadListener());
        mWebView.setWebViewClient(new LocalWebViewClient(this));
        mWebView.setWebChromeClient(sdkWebChromeClient);

        // Only when the Debug_Switch property is true is remote debugging of web contents turned
        // on.
        boolean debugSwitchOn = RSProperties.getInstance().getBoolean("Debug_Switch", false);// debug模式下可用chrome调试html
        if (debugSwitchOn) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String cleanUa = mWebView.getSettings().getUserAgentString();
        // Keeps the default user agent and appends a fixed suffix so pages can tell they run
        // inside this SDK.
        mWebView.getSettings().setUserAgentString(cleanUa + "/ExampleSdk/OverSea/Android");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Pages reach enClose and enRefresh under the JavaScript name "webUtils".
        mWebView.addJavascriptInterface(new WebViewJsInterface(this), "webUtils");
        // The first load is posted 100 ms later instead of being made directly, so it goes through
        // the same handleMessage path as retries.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 100);

        // 不显示界面，避免加载进度出现白色无样式页面
        mWebView.setVisibility(View.INVISIBLE);

        //处理输入法弹出
        SDKWebUtils.handleWebViewSoftKeyboard(mWebView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page, and since true is returned for every key, no key event reaches
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        printLog("WebView 被销毁，先关闭加载进度框");
        hideWaitDialog();
        WebviewUtils.clearWebviewPrefs(this);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages other than the three handled here return false so other handling can take them.
        switch (msg.what) {
            case MSG_CLOSE:
                finish();
                return true;
            case MSG_SHOW_ERROR_TIPS:
                showShortToast(LorverenSdkCore.getInstance().getCommonErrorMsg(this));
                // The close is delayed 1 second so the error toast is seen before the page goes
                // away.
                mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                return true;
            case MSG_LOAD_URL:
                if (TextUtils.isEmpty(currentUrl)) {
                    showShortToast(LorverenSdkCore.getInstance().getCommonErrorMsg(this));
                    mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                } else {
                    // Connectivity is checked before every load, retries and refreshes included;
                    // when offline the page shows the error and closes instead of loading.
                    if (NetworkUtils.isConnected(this)) {
                        // 在主线程中执行loadUrl操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(currentUrl);
                                if (isTransparent) {
                                    // 透明模式下背景设为透明
                                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    } else {
                        showShortToast(LorverenSdkCore.getInstance().getCommonErrorMsg(this));
                        mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
                    }
                }
                return true;
        }
        return false;
    }

    private void printLog(String log) {
        LogUtils.e(TAG + log);
    }

    private void showWaitDialog() {
        // Nothing is shown once the activity is finishing; the dialog is created on first use and
        // reused after that.
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    private void hideWaitDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Progress only updates a dialog that is already showing, so callbacks that arrive before
     * onPageStarted or after onPageFinished do nothing.
     */
    private void updateLoadingDialog(String loadingMessage) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setLoadingMessage(loadingMessage);
        }
    }

    /**
     * Clearing the field after removal keeps at most one timeout pending, because onPageStarted
     * always removes the previous one before it posts a new one.
     */
    private void removeTimeoutCheckingRunnable() {
        if (runnable != null) {
            WebViewHandler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != sdkWebChromeClient) {
            // Results are passed on to the chrome client so it can complete requests it started
            // from the page.
            sdkWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Downloads are not handled in the WebView; the URL is handed to the system browser.
     */
    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // 使用浏览器打开（下载）
            SDKWebUtils.openUrlByBrowser(FullWebViewActivity.this, url);
        }
    }

    private class LocalWebViewClient extends SdkWebviewClient {

        public LocalWebViewClient(Context context) {
            super(context, mWebCallback);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            printLog("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            // Keeping the started URL, including redirect targets, makes later retries and
            // refreshes reload the page that was last started.
            currentUrl = url;
            LogUtils.e("请求地址： " + url);
            removeTimeoutCheckingRunnable();
            // If the page has not finished within LOAD_TIMEOUT, the runnable reports error code
            // -8, which WebViewClient defines as ERROR_TIMEOUT, so it takes the same retry path as
            // a real timeout.
            runnable = new Runnable() {
                @Override
                public void run() {
                    printLog("myWeb timeout..");
                    onReceivedError(view, -8, ResourceUtils.getStringByName("lorveren_sdk_load_error_tips",FullWebViewActivity.this), url);
                }
            };
            WebViewHandler.postDelayed(runnable, LOAD_TIMEOUT);
            // 计时：记录页面加载的开始时间
            WebviewUtils.setUrlLoadTime(FullWebViewActivity.this, url, System.currentTimeMillis());
            showWaitDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            printLog("myWeb onPageFinished");
            super.onPageFinished(view, url);
            removeTimeoutCheckingRunnable();
            // When isLoadOneTime accepts this URL against LOAD_TIMEOUT, the stored count is set to
            // 1 again; a late finish leaves the count as it was.
            if (WebviewUtils.isLoadOneTime(FullWebViewActivity.this, url, LOAD_TIMEOUT)) {
                printLog("当前页面:超时前加载完成");
                WebviewUtils.setUrlLoadCount(FullWebViewActivity.this, url, 1);
            } else {
                printLog("当前页面:超时后加载完成");
            }
            hideWaitDialog();
            // The WebView stays invisible until the first page has finished, so the unstyled page
            // is never shown while it loads.
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            printLog("myWeb onReceivedError");
            removeTimeoutCheckingRunnable();
            // Example: if the stored count is 0 at the first timeout, reloads happen with counts
            // 1, 2 and 3, each 500 ms later; at the next timeout the count is 3, which is not
            // below RETRY_LOAD_COUNTS, so the error toast is shown and the page closes about 1.2 s
            // later.
            if (-8 == errorCode) {// web页面超时，则重试3次
                int count = WebviewUtils.getUrlLoadCount(FullWebViewActivity.this, failingUrl);
                if (count < RETRY_LOAD_COUNTS) {
                    count++;
                    printLog("超时处理，准备加载第" + count + "次");
                    WebviewUtils.setUrlLoadCount(FullWebViewActivity.this, failingUrl, count);
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 500);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200);
                }
            } else {
                // Errors other than a timeout are never retried; they go straight to the error
                // toast and close.
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200);
            }
        }
    }

    private class WebViewJsInterface extends SdkWebJsInterface {

        public WebViewJsInterface(Context context) {
            // The cast needs an Activity context; the only caller passes this activity.
            super((Activity) context, mWebView);
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            printLog("wap 调用enClose");
            // Closing goes through the main-thread handler because JavaScript interface methods
            // are called on a WebView background thread.
            mHandler.sendEmptyMessage(MSG_CLOSE);
        }

        @JavascriptInterface
        public void enRefresh() {
            printLog("wap 调用enRefresh");
            // A refresh reloads currentUrl 200 ms later, using the same connectivity check as
            // every other load.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 200);
        }
    }
}
