/*
 * Shows a small overlay with the login-type icon and user name, added straight to the
 * WindowManager, and removes it by itself three seconds later. show hides any earlier panel first,
 * then posts a delayed dismiss message to a main-looper Handler. handleMessage and dismiss both
 * lead to hide, which cancels pending dismisses and detaches the view. Tapping the switch button
 * hides the panel and starts the SDK's logout-and-switch-account flow with the global callback.
 */
package com.solrotra.sdk.oversea.hk.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

/**
 * 用户信息显示框
 */
public class UserDetailView implements Handler.Callback {

    /**
     * The only message code this Handler acts on; handleMessage ignores any other what value.
     */
    private static final int DISMISS_MSG = 1;

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * called show.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * The panel currently attached, or null once hide has removed it.
     */
    private View rootView;

    private WindowManager windowManager;

    /**
     * 用户信息显示框
     */
    public UserDetailView(Activity context) {
        // Only the WindowManager is kept from this activity; inflation uses the activity passed to
        // show.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss() {
        hide();
    }

    public void show(final Activity context, int loginTypeCode, final UserDetail userDetail) {
        // Clearing first drops any pending dismiss, so the timer of an earlier panel cannot remove
        // the new one early.
        hide();

        rootView = createView(context, loginTypeCode, userDetail);

        try {
            // If addView throws, the error is only printed and the dismiss is still scheduled;
            // hide then catches the failure to remove a view that was never added.
            windowManager.addView(rootView, createLayoutParams());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // 3000 ms later, handleMessage receives DISMISS_MSG and calls hide.
        handler.sendEmptyMessageDelayed(DISMISS_MSG, 3000);
    }

    public void hide() {
        // 销毁前先移除队列
        if (handler.hasMessages(DISMISS_MSG)) {
            handler.removeMessages(DISMISS_MSG);
        }

        if (null != rootView) {
            try {
                windowManager.removeView(rootView);

                // The reference is cleared only after removeView returns, so after a failed
                // removal rootView is kept and a later hide tries again.
                rootView = null;
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (DISMISS_MSG == msg.what) {
            hide();
        }

        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * 生成 view 框
     */
    private View createView(final Activity context, int loginTypeCode, UserDetail userDetail) {
        View loginSuccessContentView = LayoutInflater.from(context).inflate(R.layout.lorveren_sdk_layout_login_success, null);

        ImageView loginTypeIconIv = (ImageView) loginSuccessContentView.findViewById(R.id.rs_iv_login_success_type_icon);
        TextView unameTv = (TextView) loginSuccessContentView.findViewById(R.id.rs_tv_login_success_uname);

        // 根据登录方式不同选择不同的图标
        if (SDKConstants.LOGIN_TYPE_FACEBOOK == loginTypeCode) {
            loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_facebook_icon);
        } else if (SDKConstants.LOGIN_TYPE_EMAIL == loginTypeCode) {
            loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_email_icon);
        } else if (SDKConstants.LOGIN_TYPE_SILENT == loginTypeCode || SDKConstants.LOGIN_TYPE_GUEST == loginTypeCode) {
            if (SDKConstants.COMPANY_GRAVITY == RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_LORVEREN)) {
                loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_guest_icon_gravity);
            } else {
                loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_guest_icon);
            }
        } else if (SDKConstants.LOGIN_TYPE_HUAWEI == loginTypeCode) {
            loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_huaweiil_icon);
        } else if (SDKConstants.LOGIN_TYPE_MOBILE == loginTypeCode) {
            loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_phone_icon);
        } else {
            if (SDKConstants.COMPANY_GRAVITY == RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_LORVEREN)) {
                loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_guest_icon_gravity);
            } else {
                loginTypeIconIv.setImageResource(R.drawable.lorveren_sdk_user_welcome_guest_icon);
            }
        }

        // With a null userDetail the name view keeps whatever text the layout gives it.
        if (null != userDetail) {
            unameTv.setText(userDetail.getUname());
        }

        loginSuccessContentView.findViewById(R.id.rs_btn_login_success_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏当前显示框
                hide();

                // 切换帐号
                HkUserProvider.getInstance().logoutAndSwitchAccount(context, "", LorverenSdkCore.getInstance().getGlobalCallback());
            }
        });

        return loginSuccessContentView;
    }

    /**
     * 获取 LayoutParams 信息
     */
    private WindowManager.LayoutParams createLayoutParams() {
        // A sub-panel window that is neither focusable nor touch-modal, so key input and touches
        // outside the panel still reach the activity beneath.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; //设置位置

        layoutParams.windowAnimations = R.style.lorveren_sdk_login_success_windowAnimationStyle;
        // Because gravity includes TOP, this shifts the panel 30 pixels down from the top edge.
        layoutParams.y = 30;

        return layoutParams;
    }
}
