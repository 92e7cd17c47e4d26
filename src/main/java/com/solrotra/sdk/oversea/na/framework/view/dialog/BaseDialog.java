/*
 * Sizes and styles every SDK dialog window in onCreate. The subclass content View is wrapped in a
 * height-capping frame, and the window is made transparent so only the content's own background
 * shows. When the context is an Activity, its fullscreen and system-bar flags are copied onto the
 * dialog window. mContext supplies the resources and is the object checked for that Activity.
 */
package com.solrotra.sdk.oversea.na.framework.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;

/**
 * 对话框基类：onCreate 时用 onCreateView() 创建内容，调用 setMaxHeight() 后再由 setUiBeforeShow() 填充界面。
 * 内容宽度取 onCreateView() 返回的 View 的 LayoutParams 宽度（未设置时按屏幕宽度的比例），
 * 高度不超过 mMaxHeight（默认为屏幕高度减去状态栏高度，子类可在 setMaxHeight() 中修改）。
 *
 * @param <T> 子类类型
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    // 内容最大高度（像素）
    protected int mMaxHeight;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // requestWindowFeature must run before any content is set, which is why it is done here,
        // ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, boolean cancelable) {
        this(context);
        setCancelable(cancelable);
    }

    /**
     * 创建对话框内容
     */
    public abstract View onCreateView();

    /**
     * 显示前填充界面
     */
    public abstract void setUiBeforeShow();

    /**
     * 子类可在此修改 mMaxHeight
     */
    public void setMaxHeight() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Default cap example: a 2400 px screen with a 96 px status bar gives 2304. setMaxHeight
        // may overwrite the value on the next line.
        mMaxHeight = mDisplayMetrics.heightPixels - SDKScreenUtils.getStatusBarHeight(mContext);
        setMaxHeight();

        // onCreateView must return a non-null View, because its LayoutParams are read immediately.
        View content = onCreateView();
        int width;
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        // Only a positive width counts as explicit. MATCH_PARENT and WRAP_CONTENT are negative and
        // fall to the ratio: 1080 px in portrait gives 918 px, and 2400 px in landscape gives 1440
        // px.
        if (contentParams != null && contentParams.width > 0) {
            width = contentParams.width;
        } else {
            boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            width = (int) (mDisplayMetrics.widthPixels * (landscape ? 0.6f : 0.85f));
        }

        MaxHeightLayout container = new MaxHeightLayout(mContext, mMaxHeight);
        // The content's own LayoutParams are replaced here: it fills the container's width and
        // wraps its height.
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(container, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window itself gets the same width, with its height following the content.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 与游戏窗口保持一致的全屏和系统栏状态
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (SDKScreenUtils.isFullScreen(activity)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                WindowManager.LayoutParams dialogLp = window.getAttributes();
                // OR-ing merges the Activity's system UI flags into the dialog's, keeping any
                // flags the dialog already has.
                dialogLp.systemUiVisibility |= activity.getWindow().getAttributes().systemUiVisibility;
                window.setAttributes(dialogLp);
            }
        }
        // Called last, after setContentView, so the subclass views exist when they are filled.
        setUiBeforeShow();
    }

    /**
     * 限制最大高度的容器
     */
    private static class MaxHeightLayout extends FrameLayout {

        private final int maxHeight;

        MaxHeightLayout(Context context, int maxHeight) {
            super(context);
            this.maxHeight = maxHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A cap of 0 or less disables the limit entirely.
            if (maxHeight > 0) {
                int size = MeasureSpec.getSize(heightMeasureSpec);
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                // An UNSPECIFIED spec, or one larger than the cap, becomes AT_MOST the cap. For
                // example, EXACTLY 2500 with a 2304 cap is measured as AT_MOST 2304. Smaller
                // offers keep their own mode.
                if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
