/*
 * Methods exposed to page script through @JavascriptInterface. enClose ends the hosting Activity,
 * openUrlWithBrowser hands a link to another app, and the pay methods only log, leaving any
 * handling to subclasses. Both the Activity and the WebView are fixed at construction.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;

/**
 * Base JavaScript bridge of the SDK's web pages. Subclasses add page-specific methods and override
 * these ones, calling super. JavaScript calls arrive on the WebView's bridge thread, so anything
 * touching the UI is posted to the Activity's UI thread.
 */
public class SdkWebJsInterface {

    private final Activity hostActivity;
    private final WebView hostWebView;

    public SdkWebJsInterface(Activity activity, WebView webView) {
        this.hostActivity = activity;
        this.hostWebView = webView;
    }

    /**
     * 关闭页面：结束承载网页的Activity
     */
    @JavascriptInterface
    public void enClose() {
        LogUtils.d("SdkWebJsInterface: enClose");
        final Activity activity = hostActivity;
        // An Activity that is missing or already finishing needs nothing more.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the Activity may start finishing between
                // the post and the run; in that case finish is skipped.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 支付成功，由支付页面的子类处理结果
     */
    @JavascriptInterface
    public void paySuccess() {
        // Logging only. A subclass override is needed for the payment result to have any effect.
        LogUtils.d("SdkWebJsInterface: paySuccess");
    }

    /**
     * 支付失败
     */
    @JavascriptInterface
    public void payFail() {
        LogUtils.d("SdkWebJsInterface: payFail");
    }

    /**
     * 支付页面关闭
     */
    @JavascriptInterface
    public void payClose() {
        LogUtils.d("SdkWebJsInterface: payClose");
    }

    /**
     * 支付页面关闭，code 为结果码
     */
    @JavascriptInterface
    public void payDismiss(int code) {
        LogUtils.d("SdkWebJsInterface: payDismiss " + code);
    }

    /**
     * 使用系统浏览器打开链接
     */
    @JavascriptInterface
    public void openUrlWithBrowser(String url) {
        LogUtils.d("SdkWebJsInterface: openUrlWithBrowser " + url);
        if (hostActivity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Started from the Activity, so no new-task flag is needed. A missing handler or an
            // unparsable URI throws and is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            hostActivity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("SdkWebJsInterface: no browser for " + url);
        }
    }
}
