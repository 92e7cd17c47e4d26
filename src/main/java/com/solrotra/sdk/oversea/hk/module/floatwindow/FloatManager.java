/*
 * Keeps one shared float ball overlay for the SDK and opens the float window activity when the
 * ball is tapped. init builds the ball and hide-tips views for an activity, starts an orientation
 * listener and subscribes to customer-service notices. release undoes these steps and drops the
 * singleton, so a later getInstance returns a fresh manager that needs init again. onPause hides
 * the ball, and onResume brings it back only if it was visible before the pause. Show calls are
 * gated by channel config, login state and the user's float-icon setting, and each show first
 * refreshes the red point.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Display;
import android.view.OrientationEventListener;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.module.floatwindow.view.FloatHideTipsView;
import com.solrotra.sdk.oversea.hk.module.floatwindow.view.FloatBallView;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;

/**
 * 悬浮球管理类
 */
public class FloatManager {
	/**
	 * Request code for starting RSFloatWindowActivity, taken from the callback manager's offset
	 * enum.
	 */
	private static final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.RSFloatWindow.toRequestCode();
	
	private FloatBallView floatBallView;
	/**
	 * Hide-tips view created in init; the helpers that use it do nothing before init, and
	 * getBallBounds returns an empty Rect instead.
	 */
	private FloatHideTipsView ballView;
	private OrientationEventListener orientationListener;
	private HideBallDialog hideDialog;
	/**
	 * Visibility captured in onPause, so onResume restores the ball only when it was on screen.
	 */
	private boolean wasFloatBallShown = false;
	private int lastOrientation;
	
	private static FloatManager instance = null;
	
	private FloatManager() {}
	
	/**
	 * The dot lights when the event reports a notice or when hasPendingNotice still holds, so
	 * clearing one source does not hide it while the other remains.
	 */
	private final CSNoticeObserver noticeObserver = new CSNoticeObserver() {
		@Override
		public void onNoticeStateUpdate(boolean hasNotice) {
			if (floatBallView != null) {
				floatBallView.setRedPointEnabled(hasNotice || hasPendingNotice());
			}
		}
	};

	/**
	 * True while the account is unbound or a customer-service message is unread; either one is a
	 * reason for the red point.
	 */
	private boolean hasPendingNotice() {
		return !LorverenSdkUser.getInstance().hadBoundAccount() || LorverenSdkUser.getInstance().hasCSNewMsg();
	}

	/***
	 * 调用悬浮球onPause时方法
	 */
	public void onPause() {
		if (floatBallView != null) {
			// Recorded before hiding, because after hide() isShowing() would no longer tell
			// whether the ball was visible.
			wasFloatBallShown = floatBallView.isShowing();
			LogUtils.d("FloatManager : handle on pause -> hideFloatBall.");
			floatBallView.hide();
		}
	}
	
	/**
	 * 调用悬浮球onResume时方法
	 */
	public void onResume() {
		if (floatBallView != null) {
			// Login is checked again because the user may have logged out while paused; the red
			// point is recomputed because notices may have arrived meanwhile.
			if (wasFloatBallShown && LorverenSdkUser.getInstance().hadLogin()) {
				LogUtils.d("FloatManager : handle OnResume -> showFloatBall");
				floatBallView.setRedPointEnabled(hasPendingNotice());
				floatBallView.show();
			}
		}
	}
	
	/**
	 * 隐藏悬浮球
	 */
	public void hideFloatBall() {
		if (floatBallView != null) {
			if (floatBallView.isShowing()) {
				LogUtils.d("FloatManager : hideFloatBall()");
				floatBallView.hide();
			}
		}
	}

	public void showBall() {
		if (ballView == null) {
			return;
		}
		ballView.hide();
	}

	/**
	 * 获取在触发onPause时，悬浮球是否显示的标志位
	 */
	public boolean getWasFloatBallShown() {
		return wasFloatBallShown;
	}

	/**
	 * 获取悬浮球当前显示状态
	 */
	public boolean isFloatBallShowing() {
		return ballView != null && floatBallView.isShowing();
	}
	
	/**
	 * 显示悬浮球
	 */
	public void showFloatBall() {
		SDKChannelConfig config = LorverenSdkCore.getInstance().getChannelConfig();
		// A null channel config does not block the ball; only an explicit false from
		// isShowRsFlowBall does.
		if (config != null && !config.isShowRsFlowBall()) {
			return;
		}
		// All three must hold: a view created by init, a logged-in user and the user's float-icon
		// setting.
		if (floatBallView != null && LorverenSdkUser.getInstance().hadLogin() && LorverenSdkUser.getInstance().isShowFloatIcon()) {
			LogUtils.d("FloatManager : showFloatBall()");
			floatBallView.setRedPointEnabled(hasPendingNotice());
			floatBallView.show();
		}
	}

	public void hideBall() {
		if (ballView == null) {
			return;
		}
		ballView.show();
	}

	public static FloatManager getInstance() {
		// The class lock makes concurrent first calls share one instance; release sets it back to
		// null.
		synchronized (FloatManager.class) {
			if (null == instance) {
				instance = new FloatManager();
			}
			return instance;
		}
	}
	
	/**
	 * 初始化方法，初始化悬浮球View，设置屏幕旋转变化监听
	 */
	public void init(Activity activity) {
		LogUtils.d("FloatManager : init().");
		// Calling init again, for example for a new activity, hides and discards the old ball
		// before building one for this activity.
		if (floatBallView != null) {
			floatBallView.hide();
			floatBallView = null;
		}
		floatBallView = new FloatBallView(activity, new FloatBallView.FloatBallListener() {
			@Override
			public void onBallClicked() {
				openFlowWindow(null);
			}
		});
		floatBallView.setRedPointEnabled(LorverenSdkUser.getInstance().hasCSNewMsg());
		lastOrientation = activity.getResources().getConfiguration().orientation;
		// The listener is built only once and kept across later init calls, so it holds the
		// Display and activity of the first init until release disables it.
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(activity) {
				private final Display display;
				private int rotation;

				{
					display = activity.getWindowManager().getDefaultDisplay();
					rotation = display.getRotation();
				}
				@Override
				public void onOrientationChanged(int orientation) {
					// The sensor callback fires on every small angle change; comparing the display
					// rotation filters these, so work runs only when the screen actually rotates.
					if (rotation != display.getRotation()) {
						rotation = display.getRotation();

						if (floatBallView != null && floatBallView.isShowing()) {
							// Moves a visible ball to the left edge at half the screen height (a
							// 2400 px tall screen gives y = 1200) and hides the tips view.
							floatBallView.setLocation(0, ScreenUtils.getScreenHeight(activity) / 2);
							ballView.hide();
						}
					}
				}
			};
		}
		// On devices without an orientation sensor the listener stays off, so the ball is never
		// repositioned on rotation.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
		ballView = new FloatHideTipsView(activity);

		// Each init registers noticeObserver; release unregisters it.
		LorverenSdkUser.getInstance().registerCSNoticeObserver(noticeObserver);
	}

	public void setBallNotice(boolean visible) {
		if (ballView == null) {
			return;
		}
		ballView.setActive(visible);
	}

	public Rect getBallBounds() {
		if (ballView == null) {
			return new Rect();
		}
		return ballView.getVisibleRect();
	}

	/**
	 * 跳转到悬浮球对应的SDK主页面
	 */
	public void openFlowWindow(RSFunctionViewType type) {
		// A bind-phone request for an account that already has a mobile bound opens no UI; it
		// reports SDK_ACCOUNT_BIND_SUCCESS with the account info to the global callback.
		if (RSFunctionViewType.RSFunctionTypeBindPhone == type && LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_MOBILE)) {
			AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
			LorverenResult.onResult(LorverenSdkCore.getInstance().getGlobalCallback(),
					StatusCode.SDK_ACCOUNT_BIND_SUCCESS, "Already bound phone",
					InternalAPI.makeUserOperateResult(accountInfo));
			return;
		}
		// The SDK core's current activity hosts the window; a null activity means the SDK was not
		// initialized, so nothing opens.
		Activity activity = LorverenSdkCore.getInstance().getActivity();
		if (activity == null) {
			LogUtils.e("Open flow window failed: sdk not init");
			return;
		}
		Intent intent = new Intent(activity, RSFloatWindowActivity.class);
		// Without a type, the activity opens its default account page.
		if (type != null) {
			intent.putExtra(RSFloatWindowActivity.EXTRA_FLOW_VIEW_TYPE, type);
		}
		activity.startActivityForResult(intent, requestCode);
		// The slide-in from the left pairs with the slide-out that RSFloatWindowActivity applies
		// when it finishes.
		activity.overridePendingTransition(R.anim.lorveren_sdk_anim_in_from_left, 0);
	}
	
	/**
	 * 释放资源并停止屏幕旋转角度监听
	 */
	public void release() {
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
		
		if (hideDialog != null) {
			if (hideDialog.isShowing()) {
				hideDialog.dismiss();
			}
			hideDialog = null;
		}

		LorverenSdkUser.getInstance().unregisterCSNoticeObserver(noticeObserver);

		// The ball is hidden before its reference is dropped so the overlay does not stay on
		// screen; clearing instance makes the next getInstance build a new manager.
		hideFloatBall();
		floatBallView = null;
		instance = null;
	}
	
	public void showHideDialog(Context context) {
		// Each call creates a new dialog and overwrites the reference, so release dismisses only
		// the latest one.
		hideDialog = new HideBallDialog(context);
		hideDialog.show();
	}
	
	public void setFloatBallNotice(boolean visible) {
		// Must run after init, because floatBallView is used without a null check; HideBallDialog
		// passes false after a confirmed hide and true on cancel.
		floatBallView.restorePosition(visible);
	}
}
