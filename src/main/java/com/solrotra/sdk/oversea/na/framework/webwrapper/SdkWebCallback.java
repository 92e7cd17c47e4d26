package com.solrotra.sdk.oversea.na.framework.webwrapper;

/**
 * Page events reported by SdkWebviewClient and SdkWebChromeClient to the screen that hosts the
 * WebView.
 */
public interface SdkWebCallback {

    /**
     * 页面开始加载
     */
    void loadStart(String url);

    /**
     * 页面加载完成
     */
    void loadFinish(String url);

    /**
     * 页面加载出错
     */
    void loadError(String url, String errorMsg);

    /**
     * 加载进度，0 - 100
     */
    void loading(int progress);

    /**
     * Called for a link the client keeps in the WebView or hands to an app scheme.
     */
    void shouldOverrideUrlLoading(String url);

    /**
     * Called after a link was handed to another app (browser, store, ...), so the host can close.
     */
    void startBrowsingIntent(String url);
}
