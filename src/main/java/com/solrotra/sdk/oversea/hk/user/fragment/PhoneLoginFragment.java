/*
 * Runs a phone sign-in screen that logs in either with an SMS code or with a password, switched by
 * the passwordMode flag. Every click goes through onClick, which checks the input with checkPhone,
 * checkVcode or checkPassword and the agreement box, then calls the presenter; the presenter
 * answers through the View callbacks such as onMobileVerified, onLoginSuccess and
 * onAreaCodeLoaded. Sending a code starts with requestVcode; once the presenter reports the number
 * verified, a captcha runs, then a 60-second countdown starts and the SMS request goes out. The
 * fields areaCode, phone, vcode and password keep the values from the last check and are reused by
 * the unfreeze retry. A main-looper Handler drives the countdown, and its pending messages are
 * removed when the view is destroyed.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.FullWebviewDialog;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.popwindow.AreaCodePopup;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.hk.user.contract.PhoneBindContract;
import com.solrotra.sdk.oversea.hk.user.presenter.MobileLoginPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.user.entity.AreaCode;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginFragment extends BaseFragment implements PhoneBindContract.View, Handler.Callback {

    /**
     * What-code of the countdown messages; arg1 carries the seconds still left.
     */
    private static final int MSG_RESEND_COUNTDOWN = 1;
    /**
     * Uses the main looper with this fragment as the callback, so every tick runs on the UI
     * thread; it does not follow the view lifecycle, which is why onDestroyView removes pending
     * ticks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private PhoneBindContract.Presenter presenter;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText vcodeEdit;
    private Button getVcodeButton;
    private Button signInButton;
    private Button areaCodeButton;
    private ImageButton pwdVisibilityButton;
    private Button changeTypeButton;
    private Button forgetPwdButton;
    private TextView phoneNumDesc;
    private CheckBox agreementCheck;
    private TextView agreementLabel;
    private RSTitleBar titleBar;
    private ImageView pwdIcon;
    private ImageView vcodeIcon;
    private View phoneInputBg;
    private View snackbarAnchor;

    /**
     * Filled in onCreate with the localized resend text plus " %ds", so a tick with 60 left reads
     * as that text followed by " 60s".
     */
    private String resendFormat = "";
    /**
     * Stays null until area data brings a default or the user picks one; checkPhone refuses to go
     * on while it is empty.
     */
    private String areaCode;
    /**
     * Written only by checkPhone, and reused by sendSmsVcode and the unfreeze retry.
     */
    private String phone;
    private String vcode;
    private String password;
    /**
     * Only ever compared with TYPE_PRIMARY, and the result is passed as the boolean flag of both
     * login calls.
     */
    private int loginDialogType = RSLoginActivity.TYPE_PRIMARY;
    /**
     * False means SMS-code login, which is the mode shown first.
     */
    private boolean passwordMode = false;
    /**
     * Set when the picker is opened before any area data is cached; onAreaCodeLoaded clears it and
     * reopens the picker only when the loaded data has no default code.
     */
    private boolean areaCodeLoadPending = false;

    /**
     * Arguments are attached only when non-null; without them onCreate keeps TYPE_PRIMARY.
     */
    public static PhoneLoginFragment newInstance(Bundle arguments) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            loginDialogType = bundle.getInt(RSLoginActivity.EXTRA_DIALOG_TYPE, RSLoginActivity.TYPE_PRIMARY);
        }

        // The presenter must exist before onCreateView, because bindViews ends in applyLoginMode,
        // which calls presenter.loadAreaCodes.
        setPresenter(new MobileLoginPresenter(requireActivity(), this));
        resendFormat = getString(R.string.lorveren_sdk_resend) + " %ds";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_phone_login, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Without this, a countdown still pending would keep posting ticks after the view is gone.
        if (handler.hasMessages(MSG_RESEND_COUNTDOWN)) {
            handler.removeMessages(MSG_RESEND_COUNTDOWN);
        }
    }

    // Ticks the resend countdown on the vcode button once per second.
    @Override
    public boolean handleMessage(Message msg) {
        // Messages with any other what-code are left unhandled.
        if (msg.what != MSG_RESEND_COUNTDOWN) {
            return false;
        }
        if (getVcodeButton != null) {
            int countdown = msg.arg1;
            // Trace: onMobileVerified posts 60. Each tick shows N and posts N-1 one second later,
            // so the ticks run 60, 59 … 1 and then 0. At 0 the send text comes back and the button
            // is enabled again, about 60 seconds after the start. It stays disabled the whole time
            // because the click already disabled it.
            if (countdown == 0) {
                getVcodeButton.setText(R.string.lorveren_sdk_send);
                getVcodeButton.setEnabled(true);
                getVcodeButton.requestLayout();
            } else {
                getVcodeButton.setText(String.format(resendFormat, countdown));
                handler.sendMessageDelayed(handler.obtainMessage(MSG_RESEND_COUNTDOWN, countdown - 1, 0), 1000L);
            }
        }

        return true;
    }

    @Override
    public void onVcodeSendFailed(String error) {
        showTips(error);
        // A failed send stops any countdown and restores the button at once, so the user can retry
        // without waiting.
        if (handler.hasMessages(MSG_RESEND_COUNTDOWN)) {
            handler.removeMessages(MSG_RESEND_COUNTDOWN);
        }
        getVcodeButton.setText(R.string.lorveren_sdk_send);
        getVcodeButton.setEnabled(true);
        getVcodeButton.requestLayout();
    }

    @Override
    public void onCodeSent(String msg) {
        showTips(msg);
        getVcodeButton.requestLayout();
        // Focus moves to the code field so the user can type the received code straight away.
        vcodeEdit.requestFocus();
    }

    @Override
    public void onMobileVerified() {
        // Runs the captcha for the "sms_login" scene. On success the countdown starts at 60 before
        // the SMS request is made, using the phone captured by checkPhone and the captcha token.
        // On failure or cancel the button is only re-enabled and no countdown starts.
        CaptchaManager.getInstance().captchaVerify(requireActivity(), "sms_login", new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String token) {
                handler.sendMessage(handler.obtainMessage(MSG_RESEND_COUNTDOWN, 60, 0));
                presenter.sendSmsVcode(areaCode, phone, "login", token);
            }

            @Override
            public void onFailed(int code,String message) {
                getVcodeButton.setEnabled(true);
            }

            @Override
            public void onCanceled() {
                getVcodeButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        // The inputs are cleared before RESULT_OK is set and the screen exits.
        phoneEdit.setText("");
        pwdEdit.setText("");
        vcodeEdit.setText("");
        setResult(Activity.RESULT_OK);
        exit();
    }

    @Override
    public void onLoginError(String error) {
        // Both buttons are re-enabled so either login path can be tried again.
        getVcodeButton.setEnabled(true);
        signInButton.setEnabled(true);
        showTips(error);
    }

    @Override
    public void onUnfreezeResult(boolean byPassword) {
        if (byPassword) {
            showTips(getString(R.string.lorveren_sdk_unfroze_account_success));
            // Sign-in stays disabled while the automatic password retry runs; onLoginError or
            // onUnfreezeError enable it again.
            signInButton.setEnabled(false);
            // After a password login is unfrozen, it is retried with the phone and password saved by
            // the last checkPhone and checkPassword calls, so those fields must still hold the
            // values from that attempt.
            presenter.loginWithPassword(areaCode, phone, password, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
        } else {
            showTips(getString(R.string.lorveren_sdk_unfroze_account_success_and_resend_code));
            signInButton.setEnabled(true);
            // After a code login is unfrozen, any running countdown is stopped and the code
            // field reset so a new code can be requested at once.
            if (handler.hasMessages(MSG_RESEND_COUNTDOWN)) {
                handler.removeMessages(MSG_RESEND_COUNTDOWN);
            }
            vcodeEdit.setText("");
            getVcodeButton.setText(R.string.lorveren_sdk_send);
            getVcodeButton.setEnabled(true);
            getVcodeButton.requestLayout();
        }
    }

    @Override
    public void onUnfreezeError(boolean byPassword, String error) {
        // Both unfreeze paths end the same way on error: sign-in is enabled and the message is
        // shown.
        signInButton.setEnabled(true);
        showTips(error);
    }

    @Override
    public void onAreaCodeFailed(String error) {
        // On failure the button goes back to its prompt text and is usable again, while areaCode
        // keeps whatever it held before.
        areaCodeButton.setText(R.string.lorveren_sdk_choose_area_code);
        areaCodeButton.setEnabled(true);
    }

    @Override
    public void onAreaCodeLoaded(MobileAreaCodeData data) {
        // The button is enabled before the null check, so null data still releases the button
        // disabled by applyLoginMode or showAreaCodePicker.
        areaCodeButton.setEnabled(true);
        if (data == null) return;

        // With no server default, any earlier choice is cleared, so checkPhone will ask for an
        // area code.
        if (TextUtils.isEmpty(data.getDefault_area_code())) {
            areaCode = null;
            areaCodeButton.setText(R.string.lorveren_sdk_choose_area_code);
            phoneEdit.setHint(R.string.lorveren_sdk_please_input_phone);
            if (areaCodeLoadPending) {
                areaCodeLoadPending = false;
                showAreaCodePicker();
            }
        } else {
            // A server default overwrites a code the user picked earlier; because applyLoginMode
            // reloads on every mode switch, switching modes resets the area code to this default.
            areaCode = data.getDefault_area_code();
            areaCodeButton.setText(areaCode);
            String tips = data.getDefault_mobile_length_input_tip();
            if (TextUtils.isEmpty(tips)) {
                phoneEdit.setHint(R.string.lorveren_sdk_please_input_phone);
            } else {
                phoneEdit.setHint(tips);
            }
            InternalAPI.trackSdkDot(passwordMode ? "click_phonepassword_areacode" : "click_phonenumber_areacode");
        }
    }

    @Override
    public void onErrorTip(String error) {
        showTips(error);
    }

    @Override
    public void showTips(String message) {
        // Every tip is anchored to the same view, found in bindViews.
        showSnackbarTips(snackbarAnchor, message);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void setPresenter(PhoneBindContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void showDialog(String title, String url) {
        Activity activity = getActivity();
        // Does nothing once the activity is gone or finishing, so no dialog is opened on a dead
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FullWebviewDialog.show(activity, url, title);
    }

    /**
     * Finds every view, wires all clicks to onClick, sets up password masking, icons and the
     * agreement label, and ends by applying the current login mode.
     */
    private void bindViews(View contentView) {
        snackbarAnchor = contentView.findViewById(R.id.rs_gl_snackbar_tips_anchor);
        phoneInputBg = contentView.findViewById(R.id.rs_view_phone_input_bg);
        titleBar = contentView.findViewById(R.id.rs_tb_phone_login);
        phoneEdit = contentView.findViewById(R.id.rs_et_phone_login_phone);
        areaCodeButton = contentView.findViewById(R.id.rs_btn_phone_login_phone_area);
        pwdEdit = contentView.findViewById(R.id.rs_et_phone_login_pwd);
        vcodeEdit = contentView.findViewById(R.id.rs_et_phone_login_vcode);
        pwdVisibilityButton = contentView.findViewById(R.id.rs_ibtn_phone_login_pwd_visibility);
        getVcodeButton = contentView.findViewById(R.id.rs_btn_phone_login_get_vcode);
        signInButton = contentView.findViewById(R.id.rs_btn_phone_login_sign_in);
        changeTypeButton = contentView.findViewById(R.id.rs_btn_phone_login_change_type);
        forgetPwdButton = contentView.findViewById(R.id.rs_btn_phone_login_forget_pwd);

        phoneNumDesc = contentView.findViewById(R.id.rs_tv_phone_login_phone_num_desc);
        agreementCheck = contentView.findViewById(R.id.rs_cb_phone_login_agreements_check);
        agreementLabel = contentView.findViewById(R.id.rs_tv_phone_login_agreements_label);

        contentView.findViewById(R.id.rs_ibtn_phone_login_phone_clear).setOnClickListener(this);
        // Starts masked. The visibility button has no tag yet, so isPwdVisible reads false and
        // agrees with the mask.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(pwdEdit);
        signInButton.setOnClickListener(this);
        changeTypeButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        getVcodeButton.setOnClickListener(this);
        pwdVisibilityButton.setOnClickListener(this);
        areaCodeButton.setOnClickListener(this);


        pwdIcon = contentView.findViewById(R.id.rs_iv_phone_login_pwd_icon);
        vcodeIcon = contentView.findViewById(R.id.rs_iv_phone_login_vcode_icon);

        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

        vcodeEdit.addTextChangedListener(watcher);
        pwdEdit.addTextChangedListener(watcher);

        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag marks that the agreement event has been sent, so it fires at most once
                // for this checkbox view, however often the box is toggled.
                if (isChecked && (buttonView.getTag() == null || !(boolean) buttonView.getTag())) {
                    InternalAPI.trackSdkDot("click_phonenumber_agreement");
                    buttonView.setTag(true);
                }
            }
        });

        // Each InputIconWatcher is given one field's icon view with two drawables to switch
        // between as that field's text changes.
        vcodeEdit.addTextChangedListener(new InputIconWatcher(vcodeIcon, R.mipmap.lorveren_sdk_ic_input_vcode, R.mipmap.lorveren_sdk_ic_input_vcode_s));
        pwdEdit.addTextChangedListener(new InputIconWatcher(pwdIcon, R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s));
        String agreement = getString(R.string.lorveren_sdk_user_agreement_and_privacy_policy_text);
        // The two listeners are given in order; the first opens the user-agreement dialog and the
        // second the privacy-policy dialog.
        setAgreementsLabelWithClickableSpan(agreementLabel, agreement,
                new int[]{1, 3},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneLoginFragment.this.showDialog(ApiUrl.API_USER_PROTOCOL, null);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneLoginFragment.this.showDialog(ApiUrl.API_PRIVETE_PROTOCOL, null);
                    }
                }},
                getResourceColor(R.color.lorveren_sdk_color_999999),
                Color.argb(255, 39, 150, 255));
        // Sets which views show for the first mode and starts the area-code load, so it must run
        // after every view above is bound.
        applyLoginMode(passwordMode);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for any click before the branch for that view runs.
        super.onClick(v);
        CommonUtil.hideSoftKeyboard(v.getContext(), v);
        if (v.getId() == RSTitleBar.backButtonId) {
            phoneEdit.setText("");
            pwdEdit.setText("");
            InternalAPI.trackSdkDot(passwordMode ? "click_phonepassword_return" : "click_phonenumber_return");
            back(1);
        } else if (v.getId() == signInButton.getId()) {
            // The phone is checked first, so areaCode and phone are current. Password mode needs
            // only a password; code mode needs the code and then the ticked agreement, so a
            // missing code is reported before the agreement tip.
            if (checkPhone()) {
                if (passwordMode) {
                    if (checkPassword()) {
                        InternalAPI.trackSdkDot("click_phonepassword_login");
                        presenter.loginWithPassword(areaCode, phone, password, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
                    }
                } else if (checkVcode() && isAgreementChecked()) {
                    InternalAPI.trackSdkDot("click_phonenumber_login");
                    presenter.loginWithVcode(areaCode, phone, vcode, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
                }
            }
        } else if (v.getId() == changeTypeButton.getId()) {
            switchLoginMode();
        } else if (v.getId() == forgetPwdButton.getId()) {
            phoneEdit.setText("");
            pwdEdit.setText("");
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Writes into this fragment's own arguments Bundle when there is one, so these keys
            // are added to it as well.
            bundle.putInt("extra_type", ResetPwdVerifyFragment.TYPE_PHONE);
            bundle.putInt("param_back_level", 1);
            openNewFragmentWithoutAnimation(ResetPwdVerifyFragment.newInstance(bundle));
        } else if (v.getId() == pwdVisibilityButton.getId()) {
            if (isPwdVisible()) {
                pwdVisibilityButton.setTag(false);
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text in both branches.
                pwdEdit.setSelection(pwdEdit.getText().length());
                pwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
            } else {
                pwdVisibilityButton.setTag(true);
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEdit.setSelection(pwdEdit.getText().length());
                pwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
            }
        } else if (v.getId() == getVcodeButton.getId()) {
            // The code field is cleared even when the phone check fails. The button is disabled
            // only when the check passes, and it comes back through the captcha or send-failure
            // callbacks.
            vcodeEdit.setText("");
            if (checkPhone()) {
                getVcodeButton.setEnabled(false);
                InternalAPI.trackSdkDot("click_phonenumber_send");
                presenter.requestVcode(areaCode, phone);
            }
        } else if (R.id.rs_btn_phone_login_phone_area == v.getId()) {
            showAreaCodePicker();
        } else if (R.id.rs_ibtn_phone_login_phone_clear == v.getId()) {
            phoneEdit.setText("");
        }
    }

    /**
     * Reads the tag as text, so only a tag whose text is "true" counts as visible, and a missing
     * tag means hidden.
     */
    private boolean isPwdVisible() {
        Object isVisible = pwdVisibilityButton.getTag();
        if (isVisible == null) {
            return false;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(isVisible));
        } catch (Exception e) {
            return false;
        }
    }

    private void showAreaCodePicker() {
        MobileAreaCodeData mobileAreaCodeData = LorverenSdkCore.getInstance().getMobileAreaCodeData();
        // With nothing cached, the button is disabled and a load is requested with the pending
        // flag set, so onAreaCodeLoaded can reopen the picker.
        if (mobileAreaCodeData == null) {
            areaCodeButton.setEnabled(false);
            areaCodeLoadPending = true;
            presenter.loadAreaCodes(requireActivity());
            return;
        }
        areaCodeButton.setEnabled(false);
        // Copies the cached list so reordering never changes the cached data. For example, [A, B,
        // C] with C as the current code becomes [C, A, B].
        final List<AreaCode> areaCodes = new ArrayList<>(mobileAreaCodeData.getArea_code_country_data());
        AreaCode defaultAreaCode = null;
        if (!TextUtils.isEmpty(areaCode)) {
            for (AreaCode area : areaCodes) {
                if (areaCode.equals(area.getArea_code())) {
                    defaultAreaCode = area;
                    break;
                }
            }
            if (defaultAreaCode != null) {
                areaCodes.remove(defaultAreaCode);
                areaCodes.add(0, defaultAreaCode);
            }
        }
        // The area button stays disabled while the popup is up and is enabled again only by the
        // dismiss listener.
        AreaCodePopup.showAreaCodePopup(requireActivity(), areaCodes, 5, phoneInputBg,
                new AreaCodePopup.OnAreaCodeSelectListener() {
                    @Override
                    public void onAreaCodeSelected(int index, AreaCode area) {
                        areaCode = area.getArea_code();
                        areaCodeButton.setText(areaCode);
                        String tips = area.getMobile_length_input_tip();
                        if (TextUtils.isEmpty(tips)) {
                            phoneEdit.setHint(R.string.lorveren_sdk_please_input_phone);
                        } else {
                            phoneEdit.setHint(tips);
                        }

                        // Moves the chosen code to the front of this popup's list only; the next
                        // opening copies fresh from the cache.
                        areaCodes.remove(area);
                        areaCodes.add(0, area);
                        InternalAPI.trackSdkDot(passwordMode ? "click_phonepassword_areacode" : "click_phonenumber_areacode");
                    }
                },
                new AreaCodePopup.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        areaCodeButton.setEnabled(true);
                    }
                });
    }

    private boolean checkPhone() {
        // The area code is checked before the phone text is read, so with no code the phone field
        // is not captured.
        if (TextUtils.isEmpty(areaCode)) {
            showTips(getString(R.string.lorveren_sdk_mobile_area_code_invalid));
            return false;
        }
        // Only the trimmed phone is checked, and only for emptiness; length and format are not
        // checked here.
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showTips(getString(R.string.lorveren_sdk_please_input_phone));
            return false;
        }

        return true;
    }

    private boolean checkVcode() {
        vcode = vcodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            showTips(getString(R.string.lorveren_sdk_please_input_vcode));
            return false;
        }

        return true;
    }

    private boolean checkPassword() {
        password = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showTips(getString(R.string.lorveren_sdk_please_input_password));
            return false;
        }

        return true;
    }

    private boolean isAgreementChecked() {
        // A null checkbox counts as not agreed, and the tip is shown.
        if (agreementCheck != null && agreementCheck.isChecked()) {
            return true;
        }

        showSnackbarTips(snackbarAnchor, R.string.lorveren_sdk_tips_please_read_and_agree_protocol);
        return false;
    }

    private void switchLoginMode() {
        phoneEdit.setText("");
        pwdEdit.setText("");
        vcodeEdit.setText("");
        InternalAPI.trackSdkDot(passwordMode ? "click_phonepassword_verification" : "click_phonenumber_password");
        // The flag is flipped before the new mode is applied, and the old value picks which
        // tracking event is sent first.
        applyLoginMode(passwordMode = !passwordMode);

    }

    /**
     * INVISIBLE keeps each hidden view's layout space, so the layout does not shift when
     * switching. Each call ends by disabling the area button and reloading codes; onAreaCodeLoaded
     * or onAreaCodeFailed enables it again.
     */
    private void applyLoginMode(boolean mode) {
        if (mode) {
            vcodeEdit.setVisibility(View.INVISIBLE);
            vcodeIcon.setVisibility(View.INVISIBLE);
            getVcodeButton.setVisibility(View.INVISIBLE);
            phoneNumDesc.setVisibility(View.INVISIBLE);
            agreementCheck.setVisibility(View.INVISIBLE);
            agreementLabel.setVisibility(View.INVISIBLE);

            changeTypeButton.setText(R.string.lorveren_sdk_sign_in_vcode);
            pwdEdit.setVisibility(View.VISIBLE);
            pwdIcon.setVisibility(View.VISIBLE);
            pwdVisibilityButton.setVisibility(View.VISIBLE);
            forgetPwdButton.setVisibility(View.VISIBLE);
            titleBar.setTitle(R.string.lorveren_sdk_phone_login);
            InternalAPI.trackSdkDot("show_phonepassword_index");
        } else {
            vcodeEdit.setVisibility(View.VISIBLE);
            vcodeIcon.setVisibility(View.VISIBLE);
            getVcodeButton.setVisibility(View.VISIBLE);
            phoneNumDesc.setVisibility(View.VISIBLE);
            agreementCheck.setVisibility(View.VISIBLE);
            agreementLabel.setVisibility(View.VISIBLE);

            changeTypeButton.setText(R.string.lorveren_sdk_sign_in_password);
            pwdEdit.setVisibility(View.INVISIBLE);
            pwdIcon.setVisibility(View.INVISIBLE);
            pwdVisibilityButton.setVisibility(View.INVISIBLE);
            forgetPwdButton.setVisibility(View.INVISIBLE);
            titleBar.setTitle(R.string.lorveren_sdk_phone_register_or_login);
            InternalAPI.trackSdkDot("show_phonenumber_index");
        }

        areaCodeButton.setEnabled(false);
        // Reloading on every mode switch is what resets areaCode to the server default through
        // onAreaCodeLoaded.
        presenter.loadAreaCodes(requireContext());
    }
}
