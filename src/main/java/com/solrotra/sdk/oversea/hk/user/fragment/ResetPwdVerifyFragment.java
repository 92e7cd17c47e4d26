/*
 * Drives the first step of password recovery, where the user proves control of an email address or
 * phone number by requesting a verification code and typing it in. onCreate reads the mode from
 * the arguments and creates the presenter, initViews shows the matching inputs and starts loading
 * area codes, and onClick checks the input before handing it to the presenter. The presenter
 * answers through onVerifyAction, onError, onAreaCodeLoaded and onAreaCodeError, which update the
 * buttons, run the captcha or open SetPwdFragment with the account. A main-thread handler runs the
 * once-a-second resend countdown, and the check methods store email, phone and code in fields that
 * later presenter calls read back.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.popwindow.AreaCodePopup;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.hk.user.contract.VerifyCodeContract;
import com.solrotra.sdk.oversea.hk.user.presenter.ForgetPwdPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.user.entity.AreaCode;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * LorverenSDK Reset Password Verification Fragment.
 *
 */
public class ResetPwdVerifyFragment extends BaseFragment implements VerifyCodeContract.View, Handler.Callback {

    /**
     * Argument key holding TYPE_EMAIL or TYPE_PHONE; a missing key means email, and any other
     * value makes initViews log an error and go back.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;

    /**
     * Handler message code for the resend countdown; arg1 carries the seconds still to show.
     */
    private static final int MSG_RESEND = 1;

    private VerifyCodeContract.Presenter presenter;

    /**
     * Built in onCreate from the localized resend label plus " %ds", so a countdown value of 60
     * renders as the label followed by "60s".
     */
    private String resendTextFormat = "";

    private View snackbarAnchor;
    private View inputBgView;

    private EditText accountInput;
    private EditText phoneInput;
    private Button   areaCodeButton;
    private EditText verifyCodeInput;
    private Button   getCodeButton;
    private Button   nextButton;

    private int type = TYPE_EMAIL;

    /**
     * The email, areaCode, phone and verifyCode fields are set by the check methods and by the
     * area code picker, and the phone send and verify calls read these fields rather than the
     * inputs, so they hold whatever the last check or selection stored.
     */
    private String email;
    private String areaCode;
    private String phone;
    private String verifyCode;
    // Whether to open the area code picker once the area code data has loaded.
    private boolean pendingAreaCodeLoad = false;

    /**
     * Bound to the main looper so countdown updates touch views on the UI thread; this fragment
     * itself handles the messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before onCreateView, because initViews calls
        // presenter.loadAreaCodeData.
        setPresenter(new ForgetPwdPresenter(requireActivity(), this));

        resendTextFormat = getString(R.string.lorveren_sdk_resend) + " %ds";
        Bundle data = getArguments();
        if (data != null) {
            type = data.getInt(EXTRA_TYPE, TYPE_EMAIL);
        }

        if (TYPE_PHONE == type) {
            // Only the phone mode records the page-shown event.
            InternalAPI.trackSdkDot("show_forgetpassword_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.lorveren_sdk_fragment_reset_pwd_verify, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the pending countdown message when the view goes away, so handleMessage stops
        // rescheduling itself.
        if (handler.hasMessages(MSG_RESEND)) {
            handler.removeMessages(MSG_RESEND);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each MSG_RESEND with arg1 = n shows the resend text for n and posts n − 1 one second
        // later; at 0 it restores the send label and re-enables the button. Starting from 60 gives
        // 60 countdown updates, and the 61st message resets the button about a minute later.
        switch (msg.what) {
            case MSG_RESEND: {
                if (null != getCodeButton) {
                    final int time = msg.arg1;
                    if (time == 0) {
                        getCodeButton.setText(R.string.lorveren_sdk_send);
                        getCodeButton.setEnabled(true);
                        getCodeButton.requestLayout();
                    } else {
                        getCodeButton.setText(String.format(resendTextFormat, time));
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_RESEND, time - 1, 0), 1000);
                    }
                }
                // Returning true marks the countdown message as consumed; any other message code
                // falls to default and returns false.
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * With a null bundle no arguments are set, so onCreate keeps the email mode.
     */
    public static ResetPwdVerifyFragment newInstance(Bundle data) {
        ResetPwdVerifyFragment fragment = new ResetPwdVerifyFragment();
        if (null != data) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public void showTips(String tips) {
        showSnackbarTips(snackbarAnchor, tips);
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onVerifyAction(int action, String tips, String account) {
        // Case 1 shows the tip and moves focus to the code input, and case 2 moves on to setting
        // the password. onClick asks the presenter to check the bind state with 3 when sending and
        // with 4 on next; case 3 runs the captcha and case 4 verifies the code.
        switch (action) {
            case 1: {
                showTips(tips);
                verifyCodeInput.requestFocus();
                getCodeButton.requestLayout();

                break;
            }
            case 2: {
                // Clear views
                accountInput.setText("");
                verifyCodeInput.setText("");

                // Start set password
                Bundle data = getArguments();
                // Reuses this fragment's own arguments so their extras reach SetPwdFragment. Both
                // fragments use the key "extra_type", so the value is rewritten with
                // SetPwdFragment's numbers, where phone is 3 rather than 2.
                if (null == data) {
                    data = new Bundle();
                }
                if (TYPE_EMAIL == type) {
                    data.putString("extra_email", account);
                    data.putInt(SetPwdFragment.EXTRA_TYPE, SetPwdFragment.TYPE_EMAIL);
                } else if (TYPE_PHONE == type) {
                    data.putString("extra_phone", account);
                    data.putInt(SetPwdFragment.EXTRA_TYPE, SetPwdFragment.TYPE_PHONE);
                }

                // The next page sits one back level deeper than this one.
                data.putInt("param_back_level", mBackLevel + 1);

                openNewFragmentWithoutAnimation(SetPwdFragment.newInstance(data));

                break;
            }
            case 3: {
                // Captcha check before sending the SMS code
                CaptchaManager.getInstance().captchaVerify(requireActivity(), "sms_find_pwd",
                        new CaptchaCallback<String>() {
                    @Override
                    public void onSuccess(String captchaToken) {
                        // For phone the countdown starts only after the captcha succeeds; the send
                        // button was already disabled in onClick, and cancel or failure just
                        // re-enable it without a countdown.
                        handler.sendMessage(handler.obtainMessage(MSG_RESEND, 60, 0));
                        presenter.sendForgetPwdMobileCode(areaCode, phone, captchaToken);
                    }

                    @Override
                    public void onCanceled() {
                        getCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        getCodeButton.setEnabled(true);
                        showTips(errorMsg);
                    }
                });
                break;
            }
            // Reads the area code, phone and code that checkPhone and checkVerifyCode stored
            // during the latest next-button click.
            case 4: {
                // Verify the SMS code
                presenter.verifyMobileCode(areaCode, phone, verifyCode);
                break;
            }
        }
    }

    @Override
    public void onError(int action, String errorMsg) {
        // The tip is always shown. Actions 1 and 3 stop the countdown and restore the send button,
        // while 2 and 4 re-enable the next button that onClick disabled.
        showTips(errorMsg);

        switch (action) {
            case 1: {
                if (handler.hasMessages(MSG_RESEND)) {
                    handler.removeMessages(MSG_RESEND);
                }
                getCodeButton.setText(R.string.lorveren_sdk_send);
                getCodeButton.setEnabled(true);
                getCodeButton.requestLayout();
                break;
            }
            case 3: {
                if (handler.hasMessages(MSG_RESEND)) {
                    handler.removeMessages(MSG_RESEND);
                }
                getCodeButton.setText(R.string.lorveren_sdk_send);
                getCodeButton.setEnabled(true);
                getCodeButton.requestLayout();
                break;
            }
            case 2: {
                nextButton.setEnabled(true);
                break;
            }
            case 4: {
                nextButton.setEnabled(true);
                break;
            }
        }
    }

    @Override
    public void setPresenter(VerifyCodeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Views are looked up first, then click listeners and input-icon watchers are attached, and
     * then the mode decides which inputs are shown.
     */
    private void initViews(View view) {
        snackbarAnchor = view.findViewById(R.id.rs_gl_snackbar_tips_anchor);

        inputBgView      = view.findViewById(R.id.rs_view_reset_pwd_input_bg);
        accountInput     = view.findViewById(R.id.rs_et_reset_pwd_account);
        phoneInput       = view.findViewById(R.id.rs_et_reset_pwd_phone);
        areaCodeButton   = view.findViewById(R.id.rs_btn_reset_pwd_verify_phone_area);
        verifyCodeInput  = view.findViewById(R.id.rs_et_reset_pwd_verify_code);
        getCodeButton    = view.findViewById(R.id.rs_btn_reset_pwd_verify_get_code);
        nextButton       = view.findViewById(R.id.rs_btn_reset_pwd_verify_next);
        view.findViewById(R.id.rs_ibtn_reset_pwd_account_clear).setOnClickListener(this);
        view.findViewById(R.id.rs_ibtn_reset_pwd_phone_clear).setOnClickListener(this);

        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        areaCodeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Set different text icon when editing input
        ImageView accountIcon  = view.findViewById(R.id.rs_iv_reset_pwd_account_icon);
        ImageView vcodeIcon    = view.findViewById(R.id.rs_iv_reset_pwd_vcode_icon);

        InputIconWatcher emailWatcher = new InputIconWatcher(accountIcon,
                R.mipmap.lorveren_sdk_ic_input_email, R.mipmap.lorveren_sdk_ic_input_email_s);
        accountInput.addTextChangedListener(emailWatcher);

        InputIconWatcher codeWatcher = new InputIconWatcher(vcodeIcon,
                R.mipmap.lorveren_sdk_ic_input_vcode, R.mipmap.lorveren_sdk_ic_input_vcode_s);
        verifyCodeInput.addTextChangedListener(codeWatcher);

        // Set views by different type
        if (TYPE_EMAIL == type) {
            accountInput.setVisibility(View.VISIBLE);
            view.findViewById(R.id.rs_iv_reset_pwd_account_icon).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rs_ibtn_reset_pwd_account_clear).setVisibility(View.VISIBLE);

            view.findViewById(R.id.rs_view_reset_pwd_verify_phone_divider).setVisibility(View.GONE);
            view.findViewById(R.id.rs_ibtn_reset_pwd_phone_clear).setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
            areaCodeButton.setVisibility(View.GONE);
        } else if (TYPE_PHONE == type) {
            // INVISIBLE rather than GONE keeps the account input's space in the layout while the
            // phone row is shown.
            accountInput.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.rs_iv_reset_pwd_account_icon).setVisibility(View.GONE);
            view.findViewById(R.id.rs_ibtn_reset_pwd_account_clear).setVisibility(View.GONE);

            view.findViewById(R.id.rs_view_reset_pwd_verify_phone_divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rs_ibtn_reset_pwd_phone_clear).setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.VISIBLE);
            areaCodeButton.setVisibility(View.VISIBLE);
        } else {
            LogUtils.e("Unsupported reset password type: " + type);
            back();
        }

        // Loading area code data
        areaCodeButton.setEnabled(false);
        // The area code button stays disabled until onAreaCodeLoaded or onAreaCodeError re-enables
        // it; the data is loaded in email mode as well.
        presenter.loadAreaCodeData(requireActivity());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        CommonUtil.hideSoftKeyboard(v.getContext(), v);

        // Leaving by the title back button clears the account and code inputs first.
        if (v.getId() == RSTitleBar.backButtonId) {
            // Clear account and code input
            accountInput.setText("");
            verifyCodeInput.setText("");

            back();
        } else if (v.getId() == getCodeButton.getId()) {
            // Any old code is cleared each time a new one is requested.
            verifyCodeInput.setText("");
            verifyCodeInput.requestFocus();

            if (TYPE_EMAIL == type) {
                if (checkEmail()) {
                    getCodeButton.setEnabled(false);
                    // In email mode the countdown starts as soon as the request is sent, without a
                    // captcha.
                    handler.sendMessage(handler.obtainMessage(MSG_RESEND, 60, 0));
                    presenter.sendForgetPwdEmailCode(accountInput.getText().toString().trim());
                }
            } else if (TYPE_PHONE == type) {
                if (checkPhone()) {
                    getCodeButton.setEnabled(false);

                    InternalAPI.trackSdkDot("click_forgetpassword_send");

                    presenter.checkMobileBindState(areaCode, phone, 3);
                }
            }
        } else if (v.getId() == nextButton.getId()) {
            if (TYPE_EMAIL == type) {
                if (checkEmail() && checkVerifyCode()) {
                    nextButton.setEnabled(false);
                    // The && stops before checkVerifyCode when the email is empty; both checks
                    // store the email and verifyCode fields that this call reads.
                    presenter.verifyEmailCode(email, verifyCode);
                }
            } else if (TYPE_PHONE == type) {
                if (checkPhone() && checkVerifyCode()) {
                    nextButton.setEnabled(false);

                    InternalAPI.trackSdkDot("click_forgetpassword_login");

                    presenter.checkMobileBindState(areaCode, phone, 4);
                }
            }
        } else if (v.getId() == R.id.rs_ibtn_reset_pwd_account_clear) {
            accountInput.setText("");
        } else if (v.getId() == R.id.rs_btn_reset_pwd_verify_phone_area) {
            showAreaCodePicker();
        } else if (v.getId() == R.id.rs_ibtn_reset_pwd_phone_clear) {
            phoneInput.setText("");
        }
    }

    /**
     * A default area code is stored and sets the phone hint, using the generic hint when the tip
     * is empty. Without one, the button prompts for a choice, and a picker request left by
     * showAreaCodePicker is opened now.
     */
    @Override
    public void onAreaCodeLoaded(MobileAreaCodeData data) {
        areaCodeButton.setEnabled(true);
        if (data != null && !TextUtils.isEmpty(data.getDefault_area_code())) {
            areaCode = data.getDefault_area_code();
            areaCodeButton.setText(areaCode);
            String default_mobile_length_input_tip = data.getDefault_mobile_length_input_tip();
            if (TextUtils.isEmpty(default_mobile_length_input_tip)) {
                phoneInput.setHint(R.string.lorveren_sdk_please_input_phone);
            } else {
                phoneInput.setHint(default_mobile_length_input_tip);
            }
            InternalAPI.trackSdkDot("click_forgetpassword_areacode");

        } else {
            areaCodeButton.setText(R.string.lorveren_sdk_choose_area_code);
            if (pendingAreaCodeLoad) {
                pendingAreaCodeLoad = false;
                showAreaCodePicker();
            }
        }
    }

    @Override
    public void onAreaCodeError(String tips) {
        areaCodeButton.setText(R.string.lorveren_sdk_choose_area_code);
        areaCodeButton.setEnabled(true);
    }

    private void showAreaCodePicker() {
        // Reads the area code data cached in the core. When it is null, the button is disabled,
        // the picker is marked pending and the data is reloaded, so onAreaCodeLoaded can open the
        // picker later.
        final MobileAreaCodeData areaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
        if (null == areaCodeData) {
            areaCodeButton.setEnabled(false);
            pendingAreaCodeLoad = true;
            presenter.loadAreaCodeData(requireActivity());
            return;
        }

        areaCodeButton.setEnabled(false);

        // Works on a copy, so reordering never changes the list held by the core.
        final List<AreaCode> areaCodes = new ArrayList<>(areaCodeData.getArea_code_country_data());

        // Move the current area code to the top of the list.
        if (!TextUtils.isEmpty(areaCode)) {
            // Example: for the list [A, B, C] where the current areaCode matches C, the popup
            // receives [C, A, B]; with no match the order is kept.
            AreaCode selected = null;
            for (AreaCode item : areaCodes) {
                if (areaCode.equals(item.getArea_code())) {
                    selected = item;
                    break;
                }
            }
            if (null != selected) {
                areaCodes.remove(selected);
                areaCodes.add(0, selected);
            }
        }

        // The area code button stays disabled while the popup is open and is re-enabled only when
        // the popup is dismissed.
        AreaCodePopup.showAreaCodePopup(requireActivity(), areaCodes, 5, inputBgView,
                new AreaCodePopup.OnAreaCodeSelectListener() {
                    @Override
                    public void onAreaCodeSelected(int position, AreaCode items) {
                        // Region Area Code
                        areaCode = items.getArea_code();

                        areaCodeButton.setText(areaCode);
                        String input_tip = items.getMobile_length_input_tip();
                        if (TextUtils.isEmpty(input_tip)) {
                            phoneInput.setHint(R.string.lorveren_sdk_please_input_phone);
                        } else {
                            phoneInput.setHint(input_tip);
                        }
                        // move selected area code to the top of the list
                        areaCodes.remove(items);
                        // Reorders the local copy handed to this popup; the next opening rebuilds
                        // the list from the core data and moves the stored areaCode to the top
                        // again.
                        areaCodes.add(0, items);
                        InternalAPI.trackSdkDot("click_forgetpassword_areacode");
                    }
                }, new AreaCodePopup.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        areaCodeButton.setEnabled(true);
                    }
                });
    }

    /**
     * Only rejects an empty email after trimming; the format is not checked here.
     */
    private boolean checkEmail() {
        email = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showTips(getString(R.string.lorveren_sdk_email_incorrect_tips));
            return false;
        }
        return true;
    }

    /**
     * The area code is checked before the phone is read, so with no area code the phone field
     * keeps its previous value.
     */
    private boolean checkPhone() {
        // Get region area code
        if (TextUtils.isEmpty(areaCode)) {
            showTips(getString(R.string.lorveren_sdk_mobile_area_code_invalid));
            return false;
        }

        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showTips(getString(R.string.lorveren_sdk_please_input_phone));
            return false;
        }

        return true;
    }

    /**
     * Stores the trimmed code, which both the email and phone verify calls use.
     */
    private boolean checkVerifyCode() {
        verifyCode = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showTips(getString(R.string.lorveren_sdk_please_input_vcode));
            return false;
        }

        return true;
    }
}
