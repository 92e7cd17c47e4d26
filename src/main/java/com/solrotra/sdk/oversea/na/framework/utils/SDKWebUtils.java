/*
 * Web helpers for SDK pages. One builds a page URL with request parameters appended as a sorted,
 * URL-encoded query string, one makes a WebView take focus so its text fields can bring up the
 * keyboard, and one hands a link to an external viewer. Only buildWebUrlWithParams reads SDK
 * state: the region from the core singleton plus the account passed in.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpParamsUtils;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK 网页相关工具
 */
public class SDKWebUtils {

    /**
     * 在网页地址后拼接 SDK 参数：公共参数（app_id、cch_id、md_id、sdk_ver、tm、sys_language、time_zone、device_id）、
     * 登录账号的 uinfo 与 access_token（有账号时）以及签名 sign。返回的地址总是带有查询串，url 为空时返回空字符串。
     */
    public static String buildWebUrlWithParams(Context context, String url, AccountInfo accountInfo) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        HashMap<String, String> params = new HashMap<>();
        // Without an account only biz_region is added. The getters' values are copied as they are,
        // and a null value later encodes as an empty string.
        if (accountInfo != null) {
            params.put("uinfo", accountInfo.getUinfo());
            params.put("access_token", accountInfo.getAccess_token());
        }
        params.put("biz_region", LorverenSdkCore.getInstance().getSdkRegion());
        // Whatever buildRequestParams returns is copied into a TreeMap. Parameters are therefore
        // appended in key order, so the same parameters give the same query string.
        Map<String, String> allParams = new TreeMap<>(HttpParamsUtils.buildRequestParams(url, params, true));
        StringBuilder sb = new StringBuilder(url);
        // Separator rule: a URL with no ? gets ?, one ending in ? or & gets nothing, anything else
        // gets &. For example, page?x=1 becomes page?x=1&k=v and page becomes page?k=v.
        sb.append(url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?");
        boolean first = true;
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as + and escapes & and =, so a value cannot split into
            // extra parameters. UTF-8 is a required charset, so the catch is not reached.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 让网页中的输入框可以获取焦点并弹出软键盘
     */
    public static void handleWebViewSoftKeyboard(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Focus is requested on touch so a tapped input field can receive the keyboard.
                // Returning false lets the WebView still handle the touch itself.
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * 用系统浏览器打开网页
     */
    public static void openUrlByBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("Open url by browser error: " + e.getMessage());
        }
    }
}
