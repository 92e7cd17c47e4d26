/*
 * Shows a full-screen panel window holding the drop-target icon and text that the floating ball is
 * dragged onto. show() copies the full-screen flag, system UI flags and (on Q+) cutout mode from
 * the current activity before adding the window, and hide() removes it; the shown flag keeps
 * repeated calls from adding or removing twice. getVisibleRect gives the icon's on-screen
 * rectangle for hit-testing, and setActive swaps the icon and text colour while the ball is over
 * it.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;

/**
 * 悬浮球隐藏时候底部提醒view
 */
public class FloatHideTipsView {
    /**
     * Used for the window service and to inflate the layout.
     */
    private Context context;

    /**
     * 根view
     */
    private View rootView;
    /**
     * view是否展示了
     */
    private boolean shown = false;

    /**
     * 窗口管理器
     */
    private WindowManager windowManager;

    /**
     * 窗口参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 提示view
     */
    private ImageView hideIconView;
    /**
     * 提示文字
     */
    private TextView hideTipsText;

    /**
     * Views are built before window params; the window is added only by show().
     */
    public FloatHideTipsView(Context context) {
        this.context = context;
        initViews();
        initLayoutParams();
    }

    /**
     * 初始化window参数
     */
    private void initLayoutParams() {
        // Covers the whole screen, never takes focus and lays out in screen coordinates, ignoring
        // decor insets.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.RGBA_8888);
    }

    /**
     * 初始化view，主要加载了提示图标相关的
     */
    private void initViews() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.lorveren_sdk_layout_float_ball_hide_tips, null);
        hideIconView = rootView.findViewById(R.id.rs_iv_float_ball_hide_icon);
        hideTipsText = rootView.findViewById(R.id.rs_tv_float_ball_hide_tips);

    }

    /**
     * 获取全屏标志
     */
    private void updateWindowFlags() {
        // systemUiVisibility is OR'ed in on each show, so flags picked up once stay set.
        Activity activity = LorverenSdkCore.getInstance().getActivity();
        boolean fullScreen = SDKScreenUtils.isFullScreen(activity);
        // 全屏情况下，当前窗口需要沉浸
        if (fullScreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if (activity != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            layoutParams.systemUiVisibility |= attributes.systemUiVisibility;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //刘海屏情况下的窗口设定信息
                layoutParams.layoutInDisplayCutoutMode = attributes.layoutInDisplayCutoutMode;
            }
        }
    }

    /**
     * 获取提示图标可见区域
     *
     * @return
     */
    public Rect getVisibleRect() {
        // Stays empty when the icon is missing or not on screen, and an empty rect matches no
        // touch in the strict bounds test of FloatBallView.
        Rect rect = new Rect();
        if (hideIconView != null) {
            //获取图标在屏幕中的可见区域
            hideIconView.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    /**
     * 隐藏view，就是移除
     */
    public void hide() {
        if (shown) {
            try {
                // removeView is asynchronous, unlike the removeViewImmediate used for the ball.
                windowManager.removeView(rootView);
            } catch (Exception e) {
                LogUtils.d("FloatHideTipsView --> hide --> " + e.toString());
            }
            shown = false;
        }
    }

    /**
     * 是不是正在显示
     *
     * @return
     */
    public boolean isShowing() {
        return shown;
    }

    /**
     * 展示view，就是更新下flag，再添加
     */
    public void show() {
        if (!shown) {
            updateWindowFlags();
            try {
                windowManager.addView(rootView, layoutParams);
            } catch (Exception e) {
                LogUtils.d("FloatHideTipsView --> show --> " + e.toString());
            }
            // Set whatever the outcome of addView, so a failed add is not retried until hide()
            // runs.
            shown = true;
        }
    }


    /**
     * 设置提示靠近状态
     *
     * @param active
     */
    public void setActive(boolean active) {
        // 切换图标样式
        if (active) {
            // The active state shows the active icon with red text; the inactive state shows the
            // normal icon with white text.
            hideIconView.setImageResource(R.drawable.lorveren_sdk_float_ball_hide_icon_active);
            // 切换文字颜色
            hideTipsText.setTextColor(0xFFFF0000);
        } else {
            hideIconView.setImageResource(R.drawable.lorveren_sdk_float_ball_hide_icon_normal);
            hideTipsText.setTextColor(0xFFFFFFFF);
        }
    }
}
