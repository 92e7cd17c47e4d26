/*
 * Shows a modal loading box with a smile animation and optional white text, builds its views in
 * code, and keeps it on screen for a minimum time. show() posts message 0 after 100 ms, which
 * starts the animation and schedules message 1 after showTime seconds. dismiss() closes the window
 * only after message 1 has set isDefaultTimeEnd; an earlier call just records the request in
 * isUserTimeEnd, and message 1 then finishes it. After a real close both flags are reset, so the
 * next show() starts the same cycle again.
 */
package com.solrotra.sdk.oversea.na.framework.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SizeUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;

/**
 * 数据加载Dialog
 *
 */
public class LoadingDialog extends Dialog {

    /**
     * 默认显示动画的时间
     */
    private int showTime = 1;

    /**
     * 默认显示时间是否结束
     */
    private boolean isDefaultTimeEnd = false;
    /**
     * 用户是否结束
     */
    private boolean isUserTimeEnd = false;

    /**
     * Kept separately from getContext() because onCreate checks whether it is an Activity whose
     * window state should be copied.
     */
    private Context mContext;

    /**
     * Stored so that a message given before onCreate can be applied once the TextView exists.
     */
    private CharSequence mMessage;

    /**
     * System UI visibility flags to force on the decor view; 0 leaves the window's flags
     * untouched.
     */
    private int mUIOptions = 0;

    private TextView mTextView;

    private LoadingSmileView mLoading;

    /**
     * Runs on the main looper so the animation and dismiss() touch the views from the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Skipped if the dialog was closed within the 100 ms delay; otherwise schedules
                // the end of the minimum time, e.g. showTime 3 gives 3000 ms.
                case 0:
                    if (isShowing()) {
                        mLoading.startAnim();
                        sendEmptyMessageDelayed(1, showTime * 1000);
                    }
                    break;
                // Completes a dismiss() that arrived too early; dismiss() now sees
                // isDefaultTimeEnd true and really closes.
                case 1:
                    isDefaultTimeEnd = true;
                    if (isUserTimeEnd && isShowing()) {
                        dismiss();
                    }
                    break;
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    public LoadingDialog(Context context, int uiOptions) {
        this(context);
        mUIOptions = uiOptions;
    }

    /**
     * 重置属性
     */
    private void resetAttr() {
        isDefaultTimeEnd = false;
        isUserTimeEnd = false;
    }

    @Override
    public void dismiss() {
        try {
            // Before the minimum time has passed, the window stays open and only the request is
            // recorded.
            if (isDefaultTimeEnd) {
                mLoading.stopAnim();
                super.dismiss();
                // 重置属性
                resetAttr();
            } else {
                // Message 1 checks this flag and calls dismiss() again when the time is up.
                isUserTimeEnd = true;
            }
        } catch (Exception e) {
            LogUtils.e("An exception occurred when dialog dismiss() -- " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(R.style.lorveren_sdk_dialog_theme);
        Window window = getWindow();
        if (window != null) {
            // Only an Activity context has a window whose fullscreen state and system UI flags can
            // be mirrored.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (SDKScreenUtils.isFullScreen(activity)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                WindowManager.LayoutParams dialogLp = window.getAttributes();
                // ORs the host's flags into the dialog's, so flags such as hidden navigation stay
                // in effect while the dialog has focus.
                dialogLp.systemUiVisibility |= lp.systemUiVisibility;
                window.setAttributes(dialogLp);
            }
        }

        RelativeLayout root = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        root.setGravity(Gravity.CENTER);

        // 用于显示背景
        RelativeLayout bgLayout = new RelativeLayout(mContext);
        // Fixed 120 dp square box with 10 dp padding that holds the animation and the text.
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(SizeUtils.dp2px(mContext, 120), SizeUtils.dp2px(mContext, 120));
        bgLayout.setGravity(Gravity.CENTER);
        int p = SizeUtils.dp2px(mContext, 10);
        int resId = R.drawable.lorveren_sdk_loading_dialog_bg;
        bgLayout.setPadding(p, p, p, p);
        bgLayout.setBackgroundResource(resId);
        root.addView(bgLayout, bgLayoutParams);

        // 用于添加笑脸和文字说明
        mLoading = new LoadingSmileView(mContext);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(SizeUtils.dp2px(mContext, 50), SizeUtils.dp2px(mContext, 50));
        loadingParams.bottomMargin = SizeUtils.dp2px(mContext, 10);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgLayout.addView(mLoading, loadingParams);
        // The id lets the text view's BELOW rule point at the animation.
        mLoading.setId(1000);

        // 文字显示
        mTextView = new TextView(mContext);
        mTextView.setTextColor(Color.WHITE);
        if (!TextUtils.isEmpty(mMessage)) {
            mTextView.setText(mMessage);
        }
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.BELOW, mLoading.getId());
        msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgLayout.addView(mTextView, msgParams);

        setContentView(root);

        // Applied after setContentView so that the decor view exists.
        if (mUIOptions != 0) {
            getWindow().getDecorView().setSystemUiVisibility(mUIOptions);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus can reset the system UI flags, so the forced options are applied again.
        if (hasFocus) {
            Window window = getWindow();
            if (window != null) {
                if (mUIOptions != 0) {
                    window.getDecorView().setSystemUiVisibility(mUIOptions);
                }
            }
        }
    }

    public void setLoadingMessage(CharSequence message) {
        mMessage = message;
        // An empty or null message leaves the current text, and text set before onCreate is
        // stored and applied in onCreate, since the TextView does not exist yet.
        if (!TextUtils.isEmpty(message)) {
            if (mTextView != null) {
                mTextView.setText(mMessage);
            }
        }
    }

    /**
     * 设置数据加载动画展示的时间
     *
     * @param time 时间
     */
    public void setShowTime(int time) {
        // Values of 1 or less are ignored, so the time never drops below one second and cannot be
        // lowered again once raised, e.g. 5 then 1 stays 5.
        if (time > 1) {
            showTime = time;
        }
    }

    @Override
    public void show() {
        // Queued before super.show(); the 100 ms delay lets the window appear before message 0
        // checks isShowing() and starts the animation.
        mHandler.sendEmptyMessageDelayed(0, 100);
        super.show();
    }
}
