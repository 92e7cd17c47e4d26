/*
 * A full-screen dialog that hosts a web page under a title bar, with a progress bar and a tips
 * view that doubles as a retry button. The static show() tracks at most one instance: it cancels a
 * previous dialog that is still showing, creates a new one, stores the title and URL, and shows
 * it. dismiss clears that static reference. The title and URL must be set before onCreate runs,
 * because initViews reads them only once there. Progress shows while a page loads, and a
 * main-frame error hides it and reveals the tips view, which reloads the page when tapped.
 */
package com.solrotra.sdk.oversea.hk.module.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.RSBaseDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;

public class FullWebviewDialog extends RSBaseDialog implements View.OnClickListener {
    /**
     * Read once in initViews to start loading; after that it is only checked for emptiness before
     * a reload.
     */
    private String url;

    public FullWebviewDialog(Context context) {
        super(context, R.style.lorveren_sdk_service_center_activity_theme);
    }

    @Override
    protected void OnWindowSafeInsetsUpdate(int left, int top, int right, int bottom) {
        super.OnWindowSafeInsetsUpdate(left, top, right, bottom);
        View root = findViewById(R.id.rs_cl_full_webview_root);
        if (root != null) {
            // Pads the root by the safe insets so the content stays clear of the areas the insets
            // report.
            root.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference means a later show() will not try to cancel a dialog that
        // is already gone.
        current = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == RSTitleBar.rightButtonId) {
            dismiss();
        } else if (viewId == R.id.rs_tv_full_webview_dialog_user_tips) {
            // reload() repeats the WebView's current page; with no URL there is nothing to retry,
            // so the tips view simply stays.
            if (!TextUtils.isEmpty(url)) {
                webView.reload();
            }
        }
    }

    private String title;
    private SdkWebview webView;
    private ProgressBar progressBar;
    private TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lorveren_sdk_full_webview_dialog);
        initViews();
    }

    /**
     * Shared by all callers and holds the most recently shown dialog, until it is dismissed.
     */
    private static FullWebviewDialog current;

    public static FullWebviewDialog show(Context context, String title, String url) {
        if (FullWebviewDialog.current != null && FullWebviewDialog.current.isShowing()) {
            // On an Android Dialog, cancel() goes on to call dismiss(), which nulls current just
            // before the next line replaces it.
            FullWebviewDialog.current.cancel();
        }
        FullWebviewDialog.current = new FullWebviewDialog(context);
        FullWebviewDialog.current.setTitle(title);
        FullWebviewDialog.current.setUrl(url);
        // The first show() triggers onCreate and initViews, which is why the title and URL are set
        // first.
        current.show();
        return current;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void initViews() {
        RSTitleBar titleBar = (RSTitleBar) findViewById(R.id.rs_tb_full_webview_dialog_title);
        titleBar.setRightClickListener(this);
        webView = findViewById(R.id.rs_wv_full_webview_dialog);
        progressBar = findViewById(R.id.rs_pb_full_webview_dialog);
        tipsView = findViewById(R.id.rs_tv_full_webview_dialog_user_tips);
        configureSettings(webView);
        tipsView.setOnClickListener(this);
        webView.setBackgroundColor(getContext().getResources().getColor(R.color.lorveren_sdk_color_white));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // Each page start hides the tips view again, so a retry clears the earlier error
                // display.
                tipsView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback shows the tips view on every error it receives, with no
                // check on which frame failed.
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failed sub-resources such as images or scripts are ignored, so only a main-frame
                // failure hides the page behind the tips view.
                if (!request.isForMainFrame()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
            }

        });
        // Both callbacks are empty, so progress and page-title changes are ignored and the title
        // bar keeps the title that was passed in.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }


        });

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        // An empty URL shows the tips view straight away and loads nothing.
        if (TextUtils.isEmpty(url)) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl(url);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void configureSettings(WebView view) {
        if (view == null) {
            return;
        }
        WebSettings settings = view.getSettings();
        // Wide-viewport and overview mode together make pages lay out at a wide width and start
        // zoomed out to fit the screen; JavaScript, DOM storage and database storage are enabled
        // for page scripts.
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
