/*
 * Side-panel activity that shows the SDK menu beside a fragment container;
 * FloatManager.openFlowWindow launches it. onCreate reads the requested view type, sizes the
 * window and builds the menu from the user's outside and inside menu lists. It then opens the
 * account or More page and checks the matching row. Each menu tap clears the back stack and shows
 * the chosen fragment. The float ball is hidden while the activity is started, and observers kept
 * from onCreate to onDestroy update the service badge and close the panel when the user becomes
 * invalid.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.AccountManagerFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.MoreFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.WebFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.view.adapter.FloatMenuAdapter;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.FloatMenuItemData;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;

import java.util.List;

public class RSFloatWindowActivity extends BaseActivity implements Handler.Callback {
	/**
	 * Intent extra that carries the RSFunctionViewType; the same key is used in the bundle handed
	 * to AccountManagerFragment.
	 */
	public static final String EXTRA_FLOW_VIEW_TYPE = "extra_flow_view_type";

	/**
	 * Share of the screen width used in landscape; portrait uses the full width.
	 */
	private static final float FULL_SCREEN_WIDTH_RATIO = 0.55f;

	private FrameLayout container;
	private ListView menuList;
	private FloatMenuAdapter menuAdapter;
	private RSFunctionViewType flowViewType;
	private View divider;
	/**
	 * Main-looper handler that times repeated taps on the More row; handleMessage reads its
	 * messages.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	/**
	 * Last applied configuration orientation, so the window layout is redone only on a real
	 * change.
	 */
	private int orientation;

	/**
	 * Sets the service badge in the menu adapter; the null check covers callbacks that arrive
	 * before initViews.
	 */
	private CSNoticeObserver noticeObserver = new CSNoticeObserver() {
		@Override
		public void onNoticeStateUpdate(boolean hasNotice) {
			if (menuAdapter != null) {
				menuAdapter.setCustomerFlagVisible(hasNotice);
			}
		}
	};

	private final UserObserver userObserver = new UserObserver() {
		@Override
		public void onUserInvalid() {
			// Going through finish() also plays the slide-out animation.
			finish();
		}
	};

	/**
	 * 对顶部控件设置一个padding，用于保证关键控件在任何角度下都在safe area内
	 */
	@Override
	protected void OnWindowSafeInsetsUpdate(int left, int top, int right, int bottom) {
		super.OnWindowSafeInsetsUpdate(left, top, right, bottom);
		View rootLinearLayout = findViewById(R.id.rs_ll_fw_root);
		if (rootLinearLayout != null) {
			rootLinearLayout.setPadding(left, top, right, bottom);
		}
	}

	@Override
	public void exit() {
		// Routed through finish so the exit animation is applied here as well.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so it becomes the closing transition of this activity.
		overridePendingTransition(0, R.anim.lorveren_sdk_anim_out_to_left);
	}

	@Override
	protected int getContainerId() {
		return R.id.rs_fl_fw_container;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			// Message 4 comes from the More-row tap detector: arg1 1 means a second repeat tap
			// arrived within 500 ms, which resets the stack and reloads MoreFragment; arg1 0 is
			// the delayed timeout and changes nothing.
			if (msg.arg1 == 1) {
				clearBackStack();
				showFragment(MoreFragment.newInstance(null));
				return true;
			}
			break;
		default:
			return false;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the shared callback manager, so flows started from this
		// panel receive their results.
		RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only a real orientation change runs applyWindowLayout again; other configuration changes
		// keep the current size.
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			applyWindowLayout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window activityWindow = getWindow();
		if (activityWindow != null) {
			// Copies the fullscreen state of the host activity held by the SDK core, so the panel
			// matches the game window.
			if (SDKScreenUtils.isFullScreen(LorverenSdkCore.getInstance().getActivity())) {
				activityWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_FLOW_VIEW_TYPE)) {
				// Read before any view is built, because the first fragment and the checked row
				// depend on it.
				flowViewType = (RSFunctionViewType) intent.getSerializableExtra(EXTRA_FLOW_VIEW_TYPE);
			}
		}

		setContentView(R.layout.lorveren_sdk_activity_float_window);

		// Order matters: the layout needs the orientation, initViews creates menuAdapter, and the
		// items must be loaded before indexOfType can find a row.
		orientation = getResources().getConfiguration().orientation;
		applyWindowLayout();
		initViews();

		loadMenuItems();

		// 账户信息要特殊处理
		int index;
		Bundle bundle = new Bundle();
		// Account and bind-phone both open AccountFragment with the type, so it can go straight to
		// binding; "more" opens MoreFragment and selects its item.
		if (RSFunctionViewType.RSFunctionTypeAccount == flowViewType || RSFunctionViewType.RSFunctionTypeBindPhone == flowViewType) {
			bundle.putSerializable(EXTRA_FLOW_VIEW_TYPE, flowViewType);
			showFragment(AccountManagerFragment.newInstance(bundle));
			index = menuAdapter.indexOfType(FloatMenuItemData.TYPE_ACCOUNTS);
		} else if (RSFunctionViewType.RSFunctionTypeMore == flowViewType) {
			showFragment(MoreFragment.newInstance(null));
			index = menuAdapter.indexOfType(FloatMenuItemData.TYPE_MORE);
		} else {
			// Any other or missing type falls back to the account page with no arguments.
			showFragment(AccountManagerFragment.newInstance(null));
			index = menuAdapter.indexOfType(FloatMenuItemData.TYPE_ACCOUNTS);
		}
		
		// Checking the row keeps the menu selection in step with the fragment shown.
		menuList.setItemChecked(index, true);

		LorverenSdkUser.getInstance().registerCSNoticeObserver(noticeObserver);
		// Both observers are removed again in onDestroy.
		LorverenSdkUser.getInstance().registerObserver(userObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LorverenSdkUser.getInstance().unregisterCSNoticeObserver(noticeObserver);
		LorverenSdkUser.getInstance().unregisterObserver(userObserver);
	}

	
	@Override
	protected void onStart() {
		super.onStart();

		// The ball is hidden while the panel is visible, so it does not float over it.
		com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager.getInstance().hideFloatBall();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// The property defaults to true, so the ball returns after the panel stops unless it is
		// turned off; showFloatBall still applies its own checks.
		if(RSProperties.getInstance().getBoolean("autoShowFlowBall", true)) {
			com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager.getInstance().showFloatBall();
		}
	}

	private void loadMenuItems() {
		// The account row is always added first, so position 0 is the account item; the tap
		// listener's starting lastPosition relies on this.
		MenuItemData accountMenu = new MenuItemData(getString(R.string.lorveren_sdk_text_account));
		menuAdapter.addItem(new FloatMenuItemData(FloatMenuItemData.TYPE_ACCOUNTS, accountMenu), false);

		List<MenuItemData> menuDataList = LorverenSdkUser.getInstance().getOutsideMenuDataList();
		for (MenuItemData menuData : menuDataList) {
			// Outside entries are sorted by tag: kefu_display becomes the service row,
			// gift_display the gift row, and anything else a plain web row.
			if ("kefu_display".equals(menuData.getTag())) {
				menuAdapter.addItem(new FloatMenuItemData(FloatMenuItemData.TYPE_SERVICE, menuData), false);
			} else if ("gift_display".equals(menuData.getTag())) {
				menuAdapter.addItem(new FloatMenuItemData(FloatMenuItemData.TYPE_GIFT, menuData), false);
			} else {
				menuAdapter.addItem(new FloatMenuItemData(FloatMenuItemData.TYPE_OTHERS, menuData), false);
			}
		}

		List<MenuItemData> insideMenuList = LorverenSdkUser.getInstance().getInsideMenuDataList();
		// The More row appears only when the inside menu list has entries.
		if (insideMenuList.size() != 0) {
			MenuItemData moreMenu = new MenuItemData(getString(R.string.lorveren_sdk_more));
			menuAdapter.addItem(new FloatMenuItemData(FloatMenuItemData.TYPE_MORE, moreMenu), false);
		}

		// The list is refreshed once, after all rows have been added.
		menuAdapter.notifyDataSetChanged();
	}

	private void applyWindowLayout() {
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		if (localLayoutParams != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// -1 is MATCH_PARENT, so the panel always spans the full height.
			localLayoutParams.height = -1;
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				localLayoutParams.width = displayMetrics.widthPixels;
			} else {
				localLayoutParams.gravity = Gravity.START;
				// Landscape anchors the window to the start edge at 55% of the width; a 2400 px
				// wide screen gives (int)(2400 * 0.55) = 1320 px.
				localLayoutParams.width = (int) (displayMetrics.widthPixels * FULL_SCREEN_WIDTH_RATIO);
			}
			localLayoutParams.windowAnimations = R.style.lorveren_sdk_flow_window_activity_animation_from_left;
			localLayoutParams.screenOrientation = orientation;
			getWindow().setAttributes(localLayoutParams);
		}
	}

	private void showFragment(Fragment fragment) {
		addFragmentToStackWithoutAnimation(fragment);
	}

	private void initViews() {
		container = findViewById(R.id.rs_fl_fw_container);
		divider = findViewById(R.id.rs_view_fw_divider);
		menuList = findViewById(R.id.rs_lv_fw_menu);
		// Single choice mode makes getCheckedItemPosition report the tapped row, which the
		// listener compares with lastPosition to detect repeat taps.
		menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		menuAdapter = new FloatMenuAdapter(this, menuList);
		// The badge starts from the current unread state, and noticeObserver updates it later.
		menuAdapter.setCustomerFlagVisible(LorverenSdkUser.getInstance().hasCSNewMsg());
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Starts at 0, the account row shown by default; when the panel opens on More it
			// starts at -1, so the first tap on any row, More included, counts as a change.
			private int lastPosition = RSFunctionViewType.RSFunctionTypeMore == flowViewType ? -1 : 0;
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long Id) {
				FloatMenuItemData selectedItem = menuAdapter.getItem(position);
				if (selectedItem == null) {
					return;
				}

				// 如果点击之后Item不变化，则不进行任何操作
				if (menuList.getCheckedItemPosition() == lastPosition) {
					// 特殊处理：使用Handler对重复点击事件进行检测（提供3次点击功能）
					switch (selectedItem.getType()) {
					// Repeat tap on More: the first one queues a 500 ms timeout, and a second one
					// inside that window removes it and posts arg1 1, which handleMessage turns
					// into a fresh MoreFragment. Repeat taps on other rows do nothing.
					case FloatMenuItemData.TYPE_MORE: {
						if (handler.hasMessages(4)) {
							handler.removeMessages(4);
							handler.sendMessage(handler.obtainMessage(4, 1, 0));
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(4, 0, 0), 500L);
						}
					}
					default:
						break;
					}
					return;
				}
				// Updated only on a real change, so repeat-tap detection compares against the last
				// row that was opened.
				lastPosition = position;

				// Invalidating makes the list rebuild its rows, so the highlight follows the new
				// selection.
				menuAdapter.notifyDataSetInvalidated();

				Bundle bundle;

				switch (selectedItem.getType()) {
				case FloatMenuItemData.TYPE_ACCOUNTS:
					// Every branch clears the back stack before adding its page.
					clearBackStack();
					showFragment(AccountManagerFragment.newInstance(null));
					break;
				case FloatMenuItemData.TYPE_SERVICE: {
					MenuItemData itemData = selectedItem.getItemData();
					// A row without item data opens nothing, although lastPosition has already
					// moved to it.
					if (itemData == null) {
						return;
					}
					// The service URL gets the account parameters from SDKWebUtils, with a light
					// theme pair appended to the end.
					String kfUrl = SDKWebUtils.buildWebUrlWithParams(RSFloatWindowActivity.this, itemData.getUrl(), LorverenSdkUser.getInstance().getAccountInfo()) + "&theme=light";
					bundle = new Bundle();
					bundle.putString("url", kfUrl);
					clearBackStack();
					showFragment(WebFragment.newInstance(bundle));

					// The customer-service message flag is cleared only after the service page has
					// been shown.
					LorverenSdkUser.getInstance().clearCSMsgFlag();
					break;
				}
				case FloatMenuItemData.TYPE_GIFT: {
					MenuItemData itemData = selectedItem.getItemData();
					if (itemData == null) {
						return;
					}
					String kfUrl = SDKWebUtils.buildWebUrlWithParams(RSFloatWindowActivity.this, itemData.getUrl(), LorverenSdkUser.getInstance().getAccountInfo()) + "&theme=light";
					bundle = new Bundle();
					bundle.putString("url", kfUrl);
					clearBackStack();
					showFragment(WebFragment.newInstance(bundle));
					break;
				}
				case FloatMenuItemData.TYPE_MORE:
					clearBackStack();
					showFragment(MoreFragment.newInstance(null));
					break;
				case FloatMenuItemData.TYPE_OTHERS: {
					MenuItemData itemData = selectedItem.getItemData();
					if (itemData == null) {
						return;
					}
					bundle = new Bundle();
					// Other entries load their URL as given, with no account parameters and no
					// theme.
					bundle.putString("url", itemData.getUrl());
					clearBackStack();
					showFragment(WebFragment.newInstance(bundle));
					break;
				}
				}
			}
		});
	}
}
