/*
 * Shows a verification-code entry screen whose behavior depends on an integer type read from the
 * arguments in onCreate, which runs before initViews uses it to pick the title. The send button
 * either asks the presenter for an email code directly (forget-password and change-bind) or runs a
 * captcha first and then asks for a bound-mobile code (the other types). Either way it starts a
 * 60-second countdown made of main-looper Handler messages that re-post themselves each second.
 * The next button checks the input, disables the controls and submits through the presenter. The
 * presenter answers through onCodeSent, onVerifyFailed, showSecurityFailure or onVerifySuccess,
 * and a success opens the next fragment chosen by type.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.SecurityCheckContract;
import com.solrotra.sdk.oversea.hk.module.floatwindow.presenter.VerifyCodePresenterImpl;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeFragment extends BaseFragment
	implements SecurityCheckContract.View, Handler.Callback {

	/**
	 * Argument key read in onCreate; the value should be one of the TYPE_* constants, because any
	 * other value matches no branch in onClick, onVerifySuccess or the title selection.
	 */
	public static final String EXTRA_TYPE = "extra_type";
	public static final int TYPE_FORGET_PWD = 1;
	public static final int TYPE_CHANGE_PWD = 2;
	public static final int TYPE_CHANGE_BIND = 3;
	public static final int TYPE_CHANGE_PHONE = 4;
	public static final int TYPE_SET_PWD = 5;
	/**
	 * Message what for the countdown; arg1 carries the seconds still to show.
	 */
	private static final int MSG_COUNTDOWN = 1;
	private SecurityCheckContract.Presenter presenter;
	private EditText vcodeInput;
	private Button sendButton;
	private TextView errorTips;
	private Button nextButton;
	/**
	 * Bound to the main looper with this fragment as callback, so handleMessage runs on the UI
	 * thread and may touch views; pending countdown messages are removed in showSecurityFailure
	 * and onDestroyView.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	/**
	 * Trimmed input captured by checkInput; only meaningful after checkInput has returned true,
	 * which is when onClick submits it.
	 */
	private String vcode;
	/**
	 * Stays -1 when no arguments or no EXTRA_TYPE were given.
	 */
	private int type = -1;
	/**
	 * Filled in onCreate as the resend string followed by " %ds", so a counter of 42 shows that
	 * text plus " 42s".
	 */
	private String resendFormat = "";

	/**
	 * Whitespace-only input counts as empty and shows the incorrect-code tip; as a side effect the
	 * trimmed text is stored in vcode.
	 */
	private boolean checkInput() {
		boolean result = false;
		vcode = vcodeInput.getText().toString().trim();
		if (TextUtils.isEmpty(vcode)) {
			//需要展示错误信息
			errorTips.setText(R.string.lorveren_sdk_vcode_incorrect_tips);
			errorTips.setVisibility(View.VISIBLE);
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void showSecurityLoading() {

	}

	/**
	 * The button is disabled and the countdown starts at 60 before the request result is known; if
	 * the presenter later reports showSecurityFailure, the countdown is cancelled and the button
	 * restored.
	 */
	private void sendCode(String scene) {
		sendButton.setEnabled(false);
		handler.sendMessage(handler.obtainMessage(
			MSG_COUNTDOWN, 60, 0));
		presenter.sendEmailCode(scene);
	}

	/**
	 * The captcha scene is "sms_change_bind" when scene is "change_bind" and "sms_up_pwd"
	 * otherwise. The countdown and the code request start only after captcha success, while
	 * captcha failure or cancel just re-enables the send button.
	 */
	private void verifyCaptchaAndSend(final String scene) {
		sendButton.setEnabled(false);
		String captchaScene;
		if("change_bind" == scene) {
			captchaScene = "sms_change_bind";
		} else {
			captchaScene = "sms_up_pwd";
		}
		CaptchaManager.getInstance().captchaVerify(requireActivity(),captchaScene, new CaptchaCallback<String>() {
			@Override
			public void onSuccess(String result) {
				/**
				 * 倒计时 60S
				 */
				handler.sendMessage(handler.obtainMessage(
					MSG_COUNTDOWN, 60, 0));
				// The captcha result string is forwarded to the presenter together with the
				// original scene.
				presenter.sendBoundMobileCode(scene,result);
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				sendButton.setEnabled(true);
			}

			@Override
			public void onCanceled() {
				sendButton.setEnabled(true);
			}
		});
	}

	/**
	 * Returns false for other message kinds so the Handler does not treat them as handled. Trace:
	 * a start of 60 shows 60s and posts 59 one second later, and so on down to 0, which restores
	 * the send text and re-enables the button about 60 seconds after sending.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != MSG_COUNTDOWN) {
			return false;
		}
		// If the button is not bound, the message is consumed and no next tick is posted, which
		// ends the chain.
		if (sendButton != null) {
			int counter = msg.arg1;
			// Zero ends the chain because no further message is posted.
			if (counter == 0) {
				sendButton.setText(R.string.lorveren_sdk_send);
				sendButton.setEnabled(true);
				sendButton.requestLayout();
			} else {
				sendButton.setText(
					String.format(resendFormat, counter)
				);

				// The chain of delayed messages is the only timer; each tick schedules exactly one
				// successor.
				Message newMsg = handler.obtainMessage(
					MSG_COUNTDOWN, counter - 1, 0);
				handler.sendMessageDelayed(newMsg, 1000L);
			}
		}

		return true;
	}

	/**
	 * Stops any running countdown and restores the send button so a new code can be requested; the
	 * input and next button keep their current state.
	 */
	@Override
	public void showSecurityFailure(String errorMessage) {
		errorTips.setVisibility(View.VISIBLE);
		errorTips.setText(errorMessage);
		if (handler.hasMessages(MSG_COUNTDOWN)) {
			handler.removeMessages(MSG_COUNTDOWN);
		}
		sendButton.setEnabled(true);
		sendButton.setText(R.string.lorveren_sdk_send);
		sendButton.requestLayout();
	}

	/**
	 * Reuses the error tip view to show the presenter's message; the countdown keeps running.
	 */
	@Override
	public void onCodeSent(String msg) {
		errorTips.setVisibility(View.VISIBLE);
		errorTips.setText(msg);
	}

	/**
	 * Undoes the disabling done in onClick before submission so the user can correct the code or
	 * resend.
	 */
	@Override
	public void onVerifyFailed(String msg) {
		errorTips.setVisibility(View.VISIBLE);
		errorTips.setText(msg);
		vcodeInput.setEnabled(true);
		sendButton.setEnabled(true);
		nextButton.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the tip and, while attached, the soft keyboard.
		errorTips.setVisibility(View.GONE);
		int id = v.getId();
		if (getActivity() != null) {
			CommonUtil.hideSoftKeyboard(getActivity(), v);
		}
		if (id == RSTitleBar.backButtonId) {
			back();
		} else if (id == RSTitleBar.rightButtonId) {
			exit();
		} else if (id == R.id.rs_btn_float_verify_code_send) {
			if (TYPE_FORGET_PWD == type) {                       //忘记密码
				sendCode("forget_pwd");
			} else if (TYPE_CHANGE_PWD == type) {                //修改密码
				InternalAPI.trackSdkDot("click_changepasswordver_phone_send");
				verifyCaptchaAndSend("change_pwd");
			} else if (TYPE_CHANGE_BIND == type) {               //换绑邮箱
				sendCode("change_bind");
			} else if (TYPE_CHANGE_PHONE == type) {                //修改手机
				InternalAPI.trackSdkDot("click_changephonever_send");
				verifyCaptchaAndSend("change_bind");
			} else if (TYPE_SET_PWD == type) {                     //设置密码
				verifyCaptchaAndSend("change_pwd");
				InternalAPI.trackSdkDot("click_setpasswordver_send");
			}

		} else if (v.getId() == nextButton.getId()) {
			if (checkInput()) {
				if (getActivity() != null) {
					CommonUtil.hideSoftKeyboard(getActivity(), nextButton);
				}
				vcodeInput.setEnabled(false);
				sendButton.setEnabled(false);
				nextButton.setEnabled(false);
				// Forget-password and change-bind submit through verifyEmailCode. The other
				// types submit through verifyBoundMobileCode with the same scene they used when
				// sending.
				if (TYPE_FORGET_PWD == type) {                   //忘记密码
					presenter.verifyEmailCode("forget_pwd", vcode);
				} else if (TYPE_CHANGE_BIND == type) {           //换绑邮箱
					presenter.verifyEmailCode("change_bind", vcode);
				} else if (TYPE_CHANGE_PWD == type) {           //修改密码
					InternalAPI.trackSdkDot("click_changepasswordver_phone_next");
					presenter.verifyBoundMobileCode("change_pwd", vcode);
				} else if (TYPE_CHANGE_PHONE == type) {            //修改手机
					InternalAPI.trackSdkDot("click_changephonever_next");
					presenter.verifyBoundMobileCode("change_bind", vcode);
				}
				else if (TYPE_SET_PWD == type) {                  //设置密码
					InternalAPI.trackSdkDot("click_setpasswordver_next");
					presenter.verifyBoundMobileCode("change_pwd", vcode);
				}
			}
		}

	}

	/**
	 * With a null bundle no arguments are set, so type stays -1 in onCreate.
	 */
	public static VerifyCodeFragment newInstance(Bundle bundle) {
		VerifyCodeFragment fragment = new VerifyCodeFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	/**
	 * Routes to the next screen by type. verifyToken is passed through SDKUtils.decodeSpecial and
	 * parsed as JSON, and its old_bind_v is forwarded when non-empty. A parse failure only logs,
	 * and navigation still happens.
	 */
	@Override
	public void onVerifySuccess(String verifyToken) {
		Bundle bundle = new Bundle();
		// Re-enabled before navigating, undoing the disable done at submission.
		vcodeInput.setEnabled(true);
		sendButton.setEnabled(true);
		nextButton.setEnabled(true);
		if (TYPE_FORGET_PWD == type) {                       //忘记密码直接去重置密码界面
			// The back level sent on is 3, 2, 3, mBackLevel + 1 or 2 depending on the branch.
			bundle.putInt("param_back_level", 3);
			if (!TextUtils.isEmpty(verifyToken)) {
				String strContent = SDKUtils.decodeSpecial(verifyToken);
				JSONObject object;
				try {
					object = new JSONObject(strContent);
					String old_bind_value = object.optString("old_bind_v");
					if (!TextUtils.isEmpty(old_bind_value)) {
						// The same old_bind_v value is forwarded as "extra_email" here and as
						// "param_old_email" in the change-bind branch.
						bundle.putString("extra_email", old_bind_value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			bundle.putInt("extra_type", ResetPasswordFragment.TYPE_VERIFIED_CHANGE);
			ResetPasswordFragment fragment = ResetPasswordFragment.newInstance(bundle);
			openNewFragmentWithoutAnimation(fragment);
		} else if (TYPE_CHANGE_BIND == type) {                //修改邮箱进入邮箱绑定界面
			bundle.putInt("param_bind_type", BindEmailFragment.BIND_TYPE_CHANGE);
			bundle.putInt("param_back_level", 2);
			if (!TextUtils.isEmpty(verifyToken)) {
				String strContent = SDKUtils.decodeSpecial(verifyToken);
				JSONObject object;
				try {
					object = new JSONObject(strContent);
					String old_bind_value = object.optString("old_bind_v");
					if (!TextUtils.isEmpty(old_bind_value)) {
						bundle.putString("param_old_email", old_bind_value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			openNewFragmentWithoutAnimation(BindEmailFragment.newInstance(bundle));
		} else if (TYPE_CHANGE_PWD == type) {
			bundle.putInt("extra_type", ResetPasswordFragment.TYPE_CHANGE);
			bundle.putInt("param_back_level", 3);
			ResetPasswordFragment fragment = ResetPasswordFragment.newInstance(bundle);
			openNewFragmentWithoutAnimation(fragment);
		} else if (TYPE_CHANGE_PHONE == type) {                //修改手机进入手机绑定界面
			bundle.putInt("param_bind_type", BindPhoneFragment.TYPE_CHANGE);
			// The only level derived from this fragment's own mBackLevel: for example 2 gives 3.
			bundle.putInt("param_back_level", mBackLevel + 1);
			BaseFragment fragment = BindPhoneFragment.newInstance(bundle);
			openNewFragmentWithoutAnimation(fragment);
		}
		else if (TYPE_SET_PWD == type) {
			bundle.putInt("param_back_level", 2);
			bundle.putInt("extra_type", ResetPasswordFragment.TYPE_SET);
			ResetPasswordFragment fragment = ResetPasswordFragment.newInstance(bundle);
			openNewFragmentWithoutAnimation(fragment);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_verify_code, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void setPresenter(SecurityCheckContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is created before any view exists and receives this fragment as its view.
		setPresenter(new VerifyCodePresenterImpl(getActivity(), this));
		resendFormat = getString(R.string.lorveren_sdk_resend) + " %ds";
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt(EXTRA_TYPE, -1);
		}
		// Without a type, back() is attempted when possible, but onCreate still continues. If
		// going back is not possible, the screen stays with no type-specific behavior.
		if (type == -1 && canGoBack()) {
			back();
		}
		//添加 DOT
		if (TYPE_CHANGE_PHONE == type) {
			InternalAPI.trackSdkDot("show_changephonever_index");
		} else if (TYPE_SET_PWD == type) {
			InternalAPI.trackSdkDot("show_setpasswordver_index");
		}
		else if (TYPE_CHANGE_PWD == type) {
			InternalAPI.trackSdkDot("show_changepasswordver_phone_index");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing pending ticks keeps the countdown from running against a destroyed view and
		// drops the queued messages that reach this fragment through the handler.
		if (handler.hasMessages(MSG_COUNTDOWN)) {
			handler.removeMessages(MSG_COUNTDOWN);
		}
	}

	/**
	 * Relies on type already set in onCreate. Forget-password and change-password share the
	 * change-password title, and type -1 keeps the layout's default title.
	 */
	private void initViews(View root) {
		RSTitleBar titleBar = root.findViewById(R.id.rs_tb_float_verify_code);
		vcodeInput = root.findViewById(R.id.rs_et_float_verify_code_vcode);
		sendButton = root.findViewById(R.id.rs_btn_float_verify_code_send);
		errorTips = root.findViewById(R.id.rs_tv_verify_code_error_tips);
		nextButton = root.findViewById(R.id.rs_btn_float_verify_code_next);
		ImageView iconImage = root.findViewById(R.id.rs_iv_float_verify_code_icon);

		//点击事件
        sendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Hides the error tip on each text change, so a shown error disappears as soon as the user
        // edits the code.
        TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				errorTips.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		vcodeInput.addTextChangedListener(textWatcher);
		// A second watcher on the same field passes the icon view and two icon resources to
		// InputIconWatcher.
		vcodeInput.addTextChangedListener(new InputIconWatcher(iconImage,
			R.mipmap.lorveren_sdk_ic_input_vcode,
			R.mipmap.lorveren_sdk_ic_input_vcode_s));
		//页面标题
		if (TYPE_CHANGE_BIND == type) { //换绑邮箱
			titleBar.setTitle(R.string.lorveren_sdk_change_bound_email);
		} else if (TYPE_FORGET_PWD == type || TYPE_CHANGE_PWD == type) { //修改密码
			titleBar.setTitle(R.string.lorveren_sdk_change_pwd);
		} else if (TYPE_CHANGE_PHONE == type) {              //修改手机
			titleBar.setTitle(R.string.lorveren_sdk_change_phone);
		}
		else if (TYPE_SET_PWD == type) {
			titleBar.setTitle(R.string.lorveren_sdk_set_pwd);
		}
	}
}
