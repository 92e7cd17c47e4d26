/*
 * Routes WebView navigation to other apps when one should take the URL, and reports page events to
 * an optional SdkWebCallback. shouldOverrideUrlLoading first hands the URL to startBrowsingIntent,
 * which parses it as an intent and launches it, letting web URLs leave only for a handler with a
 * specific filter. If that fails, the URL is matched by prefix to dial, messaging, mail, chat and
 * payment handlers, and anything else is loaded back into the same WebView. The load start, finish
 * and error hooks forward the URL to the callback when one was given.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.ClipboardUtils;
import com.solrotra.sdk.library.utils.LogUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkWebviewClient extends WebViewClient {
    private Context mContext;
    /**
     * Optional; every use is null-checked, so the one-argument constructor gives a client that
     * only routes URLs.
     */
    private SdkWebCallback mCallback;
    private static final String TEL = "tel:";
    private static final String QQ = "qq:";
    private static final String WEIXIN = "weixin:";
    private static final String MAILTO = "mailto:";

    /**
     * URL last passed to onPageStarted, set after the callback has been told.
     */
    private String startUrl;

    public SdkWebviewClient(Context context) {
        this.mContext = context;
    }

    public SdkWebviewClient(Context context, SdkWebCallback callback) {
        this(context);
        this.mCallback = callback;
    }

    /**
     * True when at least one activity resolves the intent; queried with no flags, so the matching
     * filters are not returned.
     */
    private boolean checkApkExist(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }


    private void handleAlipayWebUrl(final String url) {
        try {
            Pattern pattern = Pattern.compile("scheme=(.*?);");
            Matcher matcher = pattern.matcher(url);
            // If either key is absent, group throws IllegalStateException, the catch below
            // swallows it, and nothing is launched.
            matcher.find();
            String scheme = matcher.group(1);
            Pattern pattern2 = Pattern.compile("package=(.*?);");
            Matcher matcher2 = pattern2.matcher(url);
            matcher2.find();
            String packageName = matcher2.group(1);

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(!TextUtils.isEmpty(scheme) ? url.replaceFirst("intent",
                    scheme) : url));

            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, only data, package and the browsable category
            // decide which activity resolves.
            intent.setComponent(null);
            intent.setSelector(null);

            boolean installed = checkApkExist(mContext, intent);

            if (installed) {
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleAppUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        boolean installed = checkApkExist(mContext, intent);
        if (installed) {
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "没有找到可用的应用.", Toast.LENGTH_SHORT).show();
        }
    }


    static final Pattern BROWSER_URI_SCHEMA = Pattern.compile("(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|chrome|javascript):)" + "(.*)");

    /**
     * A filter with no authority and no path matches a whole scheme, as a general browser does for
     * any http URL, so it does not count as a dedicated handler.
     */
    private static boolean isNullOrGenericHandler(
            IntentFilter intentFilter) {
        return intentFilter == null
                || (intentFilter.countDataAuthorities() == 0
                && intentFilter.countDataPaths() == 0);
    }

    /**
     * GET_RESOLVED_FILTER fills resolveInfo.filter; returns true at the first handler whose filter
     * names an authority or a path.
     */
    private static boolean isSpecializedHandlerAvailable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (handlers == null || handlers.size() == 0) {
            return false;
        }
        for (ResolveInfo resolveInfo : handlers) {
            IntentFilter filter = resolveInfo.filter;
            if (!isNullOrGenericHandler(filter)) {
                return true;
            }
        }
        return false;
    }

    private void openQQ(final String qq) {
        Intent intent_qq = new Intent(Intent.ACTION_SEND);
        ClipboardUtils.copyText(mContext, qq);
        showToast(mContext, "已复制QQ号码到剪贴版");
        intent_qq.setAction("android.intent.action.SENDTO");
        intent_qq.addCategory("android.intent.category.DEFAULT");
        intent_qq.setData(Uri.parse("imto://qq"));
        try {
            mContext.startActivity(intent_qq);
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast(mContext, "您的手机未安装手机QQ");
        }
    }


    private void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    private static boolean startBrowsingIntent(Context context, String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            LogUtils.w("Bad URI " + url, e);
            return false;
        }
        // With only generic browsers installed, a web URL returns false here and is loaded in
        // place further on.
        if (BROWSER_URI_SCHEMA.matcher(url).matches()) {
            if (!isSpecializedHandlerAvailable(context, intent)) {
                return false;
            }
        }

        // The browsable category and a null component keep the page from addressing a specific
        // named activity; an attached selector gets the same treatment.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        Intent selector = intent.getSelector();
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE);
            selector.setComponent(null);
        }
        // Tags the intent with this app's package under the browser application-id extra key.
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            LogUtils.w("No application can handle " + url);
        } catch (SecurityException ex) {
            LogUtils.w("SecurityException when starting intent for " + url);
            return false;
        }
        String packagename = intent.getPackage();
        if (!TextUtils.isEmpty(packagename)) {
            Uri uri = Uri.parse("market://details?id=" + packagename);
            Intent market = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(market);
                return true;
            } catch (ActivityNotFoundException ex) {
                LogUtils.w("No App store to handle download request.");
            }
        }
        return false;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (null != mCallback) {
            mCallback.loadFinish(url);
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (null != mCallback) {
            mCallback.loadStart(url);
        }
        this.startUrl = url;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (null != mCallback) {
            mCallback.loadError(failingUrl, description);
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // The base result is ignored; every path returns true, so the WebView never loads a URL by
        // itself and ordinary URLs go through view.loadUrl below.
        super.shouldOverrideUrlLoading(view, url);
        if (startBrowsingIntent(mContext, url)) {
            if (null != mCallback) {
                mCallback.startBrowsingIntent(url);
            }
            return true;
        }

        // This check runs after startBrowsingIntent has already been given the URL.
        if (url == null) {
            return true;
        }

        try {
            // The callback is told before the prefix branches run, whichever branch then handles
            // the URL.
            if (null != mCallback) {
                mCallback.shouldOverrideUrlLoading(url);
            }
            if (url.startsWith("weixin://")) {
                handleAppUrl(url);
            } else if (url.startsWith("alipay")) {
                handleAppUrl(url);
            } else if (url.startsWith("intent") && url.contains("alipay")) {
                    /*
                    处理支付宝网页支付
                     */
                handleAlipayWebUrl(url);
            } else if (url.startsWith(TEL)) {
                Intent intent_tel = new Intent();
                intent_tel.setAction("android.intent.action.DIAL");
                intent_tel.setData(Uri.parse(url));
                mContext.startActivity(intent_tel);
            } else if (url.startsWith(QQ)) {
                // 3 is the length of QQ, so qq:12345 passes 12345.
                openQQ(url.substring(3));
            } else if (url.startsWith(WEIXIN)) {
                // 7 is the length of WEIXIN, so weixin:abc yields abc; the app is launched first,
                // then the id is copied.
                String wxid = url.substring(7);
                if (AppUtils.isInstallApp(mContext, "com.tencent.mm")) {
                    AppUtils.launchApp(mContext, "com.tencent.mm");
                    ClipboardUtils.copyText(mContext, wxid);
                    showToast(mContext, "微信号已复制到粘贴板");
                } else {
                    showToast(mContext, "未安装微信，无法打开");
                }
            } else if (url.startsWith(MAILTO)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } else if (url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } else {
                // Any other URL, plain web links included, is loaded in this same WebView.
                view.loadUrl(url);
            }
        } catch (Exception ex) {
            // A startActivity with no matching app ends here; the method still returns true.
            ex.printStackTrace();
        }

        return true;
    }
}
