/*
 * Hosts an SdkWebview that loads the "url" argument once the view is created. onCreate registers a
 * callback for the pick-file request code that forwards activity results to the chrome client.
 * initViews configures the web view and sets the title bar to show only in portrait. The web view
 * setup covers its settings, both clients sharing webCallback, a user-agent suffix and the
 * "webUtils" JavaScript bridge. webCallback toggles the progress bar and closes the fragment when
 * the web layer starts a browsing intent.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;

public class WebFragment extends BaseFragment {

	/**
	 * Derived from the callback manager's PICK_FILE offset, so results for this code reach the
	 * callback registered in onCreate.
	 */
	private static final int REQUEST_CODE_PICK_FILE =
			RSCallbackManagerImpl.RequestCodeOffset.PICK_FILE.toRequestCode();
	private RSTitleBar titleBar;
	private SdkWebview webView;
	private ProgressBar progressBar;
	private SdkWebChromeClient chromeClient;
	/**
	 * Shared by the chrome client and the web view client built in initWebView, so both report
	 * into this one object.
	 */
	private SdkWebCallback webCallback = new SdkWebCallback() {
		@Override
		public void loading(int newProgress) {
			if (progressBar != null) {
				// Only progress 0 and 100 change visibility; values in between leave it as it is.
				if (newProgress == 0) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void startBrowsingIntent(String url) {
			// Closes this fragment; the url is not used here.
			exit();
		}

		@Override
		public void loadFinish(String url) {

		}

		@Override
		public void loadStart(String url) {

		}

		@Override
		public void loadError(String url, String errorMsg) {

		}

		@Override
		public void shouldOverrideUrlLoading(String url) {

		}
	};

	@Override
	public void onClick(View v) {
		// Title bar clicks reach super first; the right button additionally exits.
		super.onClick(v);
		int id = v.getId();
		if (id == RSTitleBar.rightButtonId) {
			exit();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same portrait-only rule that initViews applies when the view is first built.
		titleBar.setVisibility(
				Configuration.ORIENTATION_PORTRAIT ==
						newConfig.orientation ? View.VISIBLE : View.GONE);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate, before any chrome client exists; if a result arrives while
		// chromeClient is null it is dropped, yet the callback still returns true.
		RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE_PICK_FILE,
				new RSCallbackManagerImpl.Callback() {
					@Override
					public boolean onActivityResult(int resultCode, Intent intent) {
						if (chromeClient != null) {
							chromeClient.onActivityResult(REQUEST_CODE_PICK_FILE,resultCode,
									intent);
						}
						return true;
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_web, container,false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing or empty url leaves the web view blank.
			String url = bundle.getString("url", "");
			if (!TextUtils.isEmpty(url)) {
				LogUtils.d(String.format("Loading url: %s", url));
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Later setWebViewClient and setWebChromeClient calls replace earlier ones, so the clients in
	 * effect are those set after chromeClient is built with webCallback. Hardware acceleration
	 * also ends up enabled.
	 */
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webView.setWebViewClient(new SdkWebviewClient(getActivity()));
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webView.setEnableHardwareAccelerated(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setWebChromeClient(chromeClient);
		//打开硬件加速
		webView.setEnableHardwareAccelerated(true);
		chromeClient = new SdkWebChromeClient(getActivity(), webCallback);
		webView.setWebViewClient(new SdkWebviewClient(getActivity(), webCallback));
		webView.setWebChromeClient(chromeClient);
		String userAgent = webView.getSettings().getUserAgentString();
		// Appends a fixed suffix to the platform's default user-agent string.
		userAgent = userAgent + "/LorveRen/OverSea/Android";
		webView.getSettings().setUserAgentString(userAgent);
		//允许在https的页面中请求http资源
		webView.getSettings().setMixedContentMode(
				WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		//设置js回调
		webView.addJavascriptInterface(new WebJsBridge(getActivity()), "webUtils");
		webView.setBackgroundColor(0);
		//处理软键盘
		SDKWebUtils.handleWebViewSoftKeyboard(webView);
		//打开远程调试
		boolean debug = RSProperties.getInstance().getBoolean(
				"Debug_Switch", false);
		if (debug) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	public static WebFragment newInstance(Bundle bundle) {
		WebFragment fragment = new WebFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	private void initViews(View root) {
		titleBar = root.findViewById(R.id.rs_tb_float_web);
		webView = root.findViewById(R.id.rs_fw_wv_fragment_web);
		progressBar = root.findViewById(R.id.rs_fw_pb_fragment_progress);
		initWebView();
		// Sets the initial title visibility; later rotations are handled in
		// onConfigurationChanged.
		int orientation = getResources().getConfiguration().orientation;
		titleBar.setVisibility(Configuration.ORIENTATION_PORTRAIT == orientation
				? View.VISIBLE : View.GONE);
	}

	/**
	 * An inner class so it can pass the outer webView to its super constructor. enClose delegates
	 * to the base bridge and then logs, while enRefresh only logs.
	 */
	class WebJsBridge extends SdkWebJsInterface {

		public WebJsBridge(Context mContext) {
			super((Activity) mContext, webView);
		}


		@Override
		@JavascriptInterface
		public void enClose() {
			super.enClose();
			LogUtils.d("wap 调用enClose");
		}

		@JavascriptInterface
		public void enRefresh() {
			LogUtils.d("FlowatRestarWebView: enRefresh");
		}
	}
}
