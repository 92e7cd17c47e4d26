/*
 * A WebView subclass that applies one fixed setup from every constructor: JavaScript and file
 * access on, no HTTP cache, and storage options set by reflection so that setters missing on the
 * running platform are skipped. On focus it resets a hidden scale field to 1:1, and when GPU use
 * has been turned off, onDraw switches the view to a software layer. A static helper deletes old
 * cache files and the WebView cache databases.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * WebView
 *
 */
public class SdkWebview extends WebView {
    public SdkWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SdkWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SdkWebview(Context context) {
        super(context);
        // Only the code-only constructor tags the view with the WebView class.
        setTag(WebView.class);

        init();
    }

    /**
     * Read on every onDraw; setEnableHardwareAccelerated changes it.
     */
    private boolean isUseGPU = true;

    /**
     * Walks the tree depth first and returns how many entries it deleted; e.g. numDays 2 gives
     * 172,800,000 ms, so only entries changed more than two days ago are removed. An exception
     * ends the walk and returns the count so far.
     */
    private static int clearCacheFolder(File dir, int numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                File[] children = dir.listFiles();
                if (children == null || children.length == 0) {
                    return deletedFiles;
                }
                // The 24L keeps the product in long arithmetic so large day counts do not overflow
                // int.
                long expireDuration = numDays * 24L * 60 * 60 * 1000;
                long now = new Date().getTime();
                File child;
                for (File file : children) {
                    child = file;
                    if (child.isDirectory()) {
                        // Children go first, so a directory can then be deleted too, since
                        // delete() fails on a non-empty directory.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < now - expireDuration) { // 给传入进来的时间之前的
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return deletedFiles;
            }
        }
        return deletedFiles;
    }

    public static void clearWebviewCache(Context mContext) {
        // numDays 0 makes the cutoff now, so every entry last modified before this call is a
        // candidate.
        clearCacheFolder(mContext.getCacheDir(), 0);// 默认清除缓存
        System.out.println("cache = " + mContext.getCacheDir());
        mContext.deleteDatabase("webview.db");
        mContext.deleteDatabase("webviewCache.db");
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    private void init() {
        // Scale 0 leaves the initial zoom to WebView's default behavior.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // Reflection calls return null when the setter does not exist, so one missing setter does
        // not stop the rest; rawType turns Boolean into boolean so the primitive setter matches.
        ReflectionUtils.invoke(settings, "setPluginsEnabled", new Object[]{true});
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true);
        // 2 is WebSettings.LOAD_NO_CACHE: pages always come from the network.
        settings.setCacheMode(2);
        settings.setAllowFileAccess(true);
        ReflectionUtils.invoke(settings, "setDomStorageEnabled", new Object[]{true});
        ReflectionUtils.invoke(settings, "setDatabaseEnabled", new Object[]{true});
        ReflectionUtils.invoke(settings, "setDatabasePath", new Object[]{getDataBasePath()});
        // 8,388,608 bytes; the L suffix makes the argument a Long, which rawType maps to long.
        ReflectionUtils.invoke(settings, "setAppCacheMaxSize", new Object[]{8 * 1024 * 1024L});
        ReflectionUtils.invoke(settings, "setAppCacheEnabled", new Object[]{true});
        ReflectionUtils.invoke(settings, "setAppCachePath", new Object[]{getAppCachePath()});

        // 获得焦点时将缩放比例重置为1:1
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        Class<?> webViewClass = android.webkit.WebView.class;
                        Field field = webViewClass.getDeclaredField("mDefaultScale");
                        field.setAccessible(true);
                        field.setFloat(SdkWebview.this, 1.0f);
                    } catch (Exception exception) {
                    }
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer type is switched before drawing, so the software layer applies from this frame
        // on.
        if (!isUseGPU) {
            disableGPU(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Only records the choice; onDraw applies it on the next draw.
     */
    public void setEnableHardwareAccelerated(boolean enable) {
        if (isUseGPU != enable) {
            isUseGPU = enable;
        }
    }

    private void disableGPU(Canvas canvas) {
        // A software layer is set only when the canvas reports hardware acceleration, so a
        // software canvas changes nothing.
        if (canvas.isHardwareAccelerated()) {
            // the webview is using hardware acceleration
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
