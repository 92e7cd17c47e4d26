/*
 * Email or account login screen with two modes, password and emailed code; the mode lives in the
 * change-type button's tag, where true means password. Click handlers validate and store the
 * inputs, then call an EmailLoginPresenter made in onCreate. The presenter answers through the
 * View callbacks, which re-enable sign-in, show snackbar tips, retry after an unfreeze, or clear
 * the inputs and exit with RESULT_OK. A main-looper Handler runs a 60-second resend countdown on
 * the code button by posting one message per second to itself. The dialog type from the arguments
 * becomes the isPrimary flag of every login call.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.hk.user.contract.AccountLoginContract;
import com.solrotra.sdk.oversea.hk.user.presenter.EmailLoginPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

public class AccountLoginFragment extends BaseFragment implements AccountLoginContract.View, Handler.Callback {

    private EditText emailInput, passwordInput, verifyCodeInput;

    private Button signInButton, getCodeButton, changeTypeButton, forgetPasswordButton, registerButton;

    private ImageButton passwordToggle, clearButton;

    private AccountLoginContract.Presenter presenter;

    private View snackbarAnchor;

    /**
     * Last trimmed values read by the check methods; onUnfreezeResult sends email and password
     * again, so they still hold the inputs of the preceding login.
     */
    private String email, password, verifyCode;

    private ImageView emailIcon ,passwordIcon ,verifyCodeIcon;

    private static final int MSG_COUNTDOWN = 1;

    /**
     * Set in onCreate to the localized resend text plus " %ds"; with 42 seconds left handleMessage
     * shows that text followed by " 42s".
     */
    private String resendTextFormat = "";

    /**
     * Bound to the main looper with this fragment as callback, so countdown ticks run
     * handleMessage on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Compared with TYPE_PRIMARY to build the isPrimary argument of both login calls; stays
     * primary when there are no arguments or no dialog-type key.
     */
    private int loginDialogType = RSLoginActivity.TYPE_PRIMARY;

    public static AccountLoginFragment newInstance(Bundle extra) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        // With a null bundle no arguments are set, so onCreate keeps the primary default and
        // openRegister passes null on.
        if (extra != null) {
            fragment.setArguments(extra);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle param = getArguments();
        if (param != null) {
            loginDialogType = param.getInt(RSLoginActivity.EXTRA_DIALOG_TYPE,RSLoginActivity.TYPE_PRIMARY);
        }
        // The presenter is made here, before bindViews has set the view fields that the callbacks
        // use.
        setPresenter(new EmailLoginPresenter(requireActivity(), this));
        resendTextFormat = getString(R.string.lorveren_sdk_resend) + " %ds";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.lorveren_sdk_fragment_account_login, container, false);
        // bindViews also sets the starting login mode, so each new view opens in password mode.
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending tick so the countdown stops with the view instead of posting further
        // ticks.
        if (handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Override
    public void showTips(String tips) {
        showSnackbarTips(snackbarAnchor, tips);
    }

    @Override
    public void onUnfreezeResult(boolean byPassword) {
        // For a password login the stored email and password are sent again right away, with sign-in
        // disabled until a result comes back.
        if (byPassword) {
            showTips(getString(R.string.lorveren_sdk_unfroze_account_success));
            signInButton.setEnabled(false);
            // Resends the saved email and password with the same isPrimary flag; sign-in stays
            // disabled until the next result callback.
            presenter.loginWithPassword(email, password, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
        } else {
            showTips(getString(R.string.lorveren_sdk_unfroze_account_success_and_resend_code));
            // Code login: sign-in is re-enabled and the countdown is cancelled so a new code can
            // be requested at once.
            signInButton.setEnabled(true);
            // 停止倒计时，恢复发送按钮
            if (handler.hasMessages(MSG_COUNTDOWN)) {
                handler.removeMessages(MSG_COUNTDOWN);
            }
            verifyCodeInput.setText("");
            getCodeButton.setText(R.string.lorveren_sdk_send);
            getCodeButton.setEnabled(true);
            getCodeButton.requestLayout();
        }
    }

    @Override
    public void onLoginError(boolean byPassword, String error) {
        // Re-enables the sign-in button that the click handler or onUnfreezeResult disabled before
        // the request.
        signInButton.setEnabled(true);
        showTips(error);
    }

    @Override
    public void onCodeSent(String msg) {
        // The countdown was already started by the click, so only the tip and focus change here;
        // the button stays disabled until the count reaches zero.
        showTips(msg);
        getCodeButton.requestLayout();
        verifyCodeInput.requestFocus();
    }

    @Override
    public void onSignInFailed(String error) {
        // Same reset as onLoginError; both end the disabled state started by a login click.
        signInButton.setEnabled(true);
        showTips(error);
    }

    @Override
    public void onCodeSendFailed(String error) {
        showTips(error);
        // Cancels the countdown so the button gets its send label back and is enabled right away
        // instead of after the remaining seconds.
        if (handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
        getCodeButton.setText(R.string.lorveren_sdk_send);
        getCodeButton.setEnabled(true);
        getCodeButton.requestLayout();
    }

    /**
     * Ends the screen with RESULT_OK.
     */
    @Override
    public void onLoginSuccess() {
        // 清空已填内容
        emailInput.setText("");
        passwordInput.setText("");
        verifyCodeInput.setText("");
        setResult(Activity.RESULT_OK);
        exit();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves other message codes to the Handler's own handleMessage.
        if (msg.what != MSG_COUNTDOWN) {
            return false;
        }
        if (getCodeButton != null) {
            // arg1 holds the seconds left. A click posts 60, which shows 60s and schedules 59 one
            // second later, and so on; the message with 0 restores the send label and enables the
            // button, about 60 seconds after the click.
            int time = msg.arg1;
            if (time == 0) {
                getCodeButton.setText(R.string.lorveren_sdk_send);
                getCodeButton.setEnabled(true);
                getCodeButton.requestLayout();
            } else {
                getCodeButton.setText(String.format(resendTextFormat, time));
                handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNTDOWN, time - 1, 0), 1000);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden for every click before the branch on the view id.
        CommonUtil.hideSoftKeyboard(v.getContext(), v);

        if (v.getId() == RSTitleBar.backButtonId) {
            // back按钮
            // 清空已填内容
            emailInput.setText("");
            passwordInput.setText("");
            back(1);
        } else if (v.getId() == signInButton.getId()) {
            // 登录按钮
            if (checkEmailInput()) {
                // isPasswordMode() is true in password mode, so this branch checks the password; the
                // other branch checks the code.
                if (isPasswordMode()) {
                    // checkEmailInput has already stored the trimmed email; checkPasswordInput
                    // stores the trimmed password the same way before the request goes out.
                    if (checkPasswordInput()) {
                        // Disabled to block repeat submits until onLoginError, onSignInFailed,
                        // onUnfreezeResult or success answers.
                        signInButton.setEnabled(false);
                        presenter.loginWithPassword(email, password, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
                        InternalAPI.trackSdkDot("click_emailpassword_login");
                    }
                } else {
                    if (checkVerifyCodeInput()) {
                        signInButton.setEnabled(false);
                        presenter.loginWithEmailCode(email, verifyCode, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
                        InternalAPI.trackSdkDot("click_emailsend_login");
                    }
                }
            }
        } else if (v.getId() == changeTypeButton.getId()) {
            // 切换登录方式按钮
            switchLoginMode();
        } else if (v.getId() == forgetPasswordButton.getId()) {
            // 忘记密码
            // 清空已填内容
            emailInput.setText("");
            passwordInput.setText("");
            // Reuses this fragment's own arguments bundle, so the reset screen also gets the
            // dialog type; the two keys are written into that same bundle object.
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("extra_type", ResetPwdVerifyFragment.TYPE_EMAIL);
            bundle.putInt("param_back_level", 1);
            openNewFragmentWithoutAnimation(ResetPwdVerifyFragment.newInstance(bundle));
        } else if (v.getId() == passwordToggle.getId()) {
            // 切换显示密码
            if (isPasswordVisible()) {
                // The tag records visibility for isPasswordVisible; the eye icon and the
                // transformation method change with it.
                passwordToggle.setTag(false);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the transformation method can move the cursor, so it is put back after
                // the last character.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
            } else {
                passwordToggle.setTag(true);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().length());
                passwordToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
            }
        } else if (v.getId() == getCodeButton.getId()) {
            // 发送验证码按钮
            verifyCodeInput.setText("");
            // The old code is cleared even when the email check fails. This button is shown only
            // in code mode, so the check here requires a well-formed email.
            if (checkEmailInput()) {
                // Disabled until the countdown reaches zero or onCodeSendFailed or
                // onUnfreezeResult re-enables it; the first tick, 60, is sent without delay so the
                // count shows at once.
                getCodeButton.setEnabled(false);
                // 开始倒计时
                handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN, 60, 0));
                // The countdown starts at the click, before the presenter answers;
                // onCodeSendFailed cancels it if sending fails.
                presenter.sendEmailCode(email);
                InternalAPI.trackSdkDot("click_emailsend_send");
            }
        } else if (v.getId() == registerButton.getId()) {
            // 注册账号按钮
            openRegister();
        } else if (v.getId() == R.id.rs_ibtn_account_login_account_clear) {
            emailInput.setText("");
        }
    }

    @Override
    public void setPresenter(AccountLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 绑定事件监听器和UI组件
     *
     * @param contentView
     */
    private void bindViews(View contentView) {
        snackbarAnchor = contentView.findViewById(R.id.rs_gl_snackbar_tips_anchor);
        emailInput = contentView.findViewById(R.id.rs_et_account_login_account);
        passwordInput = contentView.findViewById(R.id.rs_et_account_login_pwd);
        verifyCodeInput = contentView.findViewById(R.id.rs_et_account_login_vcode);
        passwordToggle = contentView.findViewById(R.id.rs_ibtn_account_login_pwd_visibility);
        getCodeButton = contentView.findViewById(R.id.rs_btn_account_login_get_vcode);
        signInButton = contentView.findViewById(R.id.rs_btn_account_login_sign_in);
        changeTypeButton = contentView.findViewById(R.id.rs_btn_account_login_change_type);
        registerButton = contentView.findViewById(R.id.rs_btn_account_login_register_account);
        forgetPasswordButton = contentView.findViewById(R.id.rs_btn_account_login_forget_pwd);
        clearButton = contentView.findViewById(R.id.rs_ibtn_account_login_account_clear);

        clearButton.setOnClickListener(this);

        // The text class and variation are set; the password is masked by the transformation method
        // below.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(passwordInput);

        // 设置按钮点击事件
        signInButton.setOnClickListener(this);
        changeTypeButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // 设置输入图标
        emailIcon = contentView.findViewById(R.id.rs_iv_account_login_account_icon);
        passwordIcon = contentView.findViewById(R.id.rs_iv_account_login_pwd_icon);
        verifyCodeIcon = contentView.findViewById(R.id.rs_iv_account_login_vcode_icon);

        // 空的输入监听，不做任何处理
        TextWatcher emptyWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        };
        emailInput.addTextChangedListener(emptyWatcher);
        verifyCodeInput.addTextChangedListener(emptyWatcher);
        passwordInput.addTextChangedListener(emptyWatcher);

        verifyCodeInput.addTextChangedListener(new InputIconWatcher(verifyCodeIcon, R.mipmap.lorveren_sdk_ic_input_vcode, R.mipmap.lorveren_sdk_ic_input_vcode_s));
        passwordInput.addTextChangedListener(new InputIconWatcher(passwordIcon, R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s));

        // Tag false makes isPasswordMode report code mode, so the switchLoginMode call below takes
        // its else branch and opens the screen in password mode with the tag set to true.
        changeTypeButton.setTag(false);
        switchLoginMode();
    }

    /**
     * 切换登录模式
     */
    private void switchLoginMode() {
        // 清空已填内容
        emailInput.setText("");
        passwordInput.setText("");
        verifyCodeInput.setText("");
        // Reads the mode before the switch: true (password) leads to code mode with tag false,
        // false leads to password mode with tag true. Forgot-password stays visible in both modes.
        if (isPasswordMode()) {
            // 切换到验证码登录
            emailIcon.setImageResource(R.mipmap.lorveren_sdk_ic_input_email);
            emailInput.addTextChangedListener(new InputIconWatcher(emailIcon, R.mipmap.lorveren_sdk_ic_input_email, R.mipmap.lorveren_sdk_ic_input_email_s));
            passwordInput.setVisibility(View.GONE);
            passwordIcon.setVisibility(View.GONE);
            passwordToggle.setVisibility(View.GONE);
            verifyCodeInput.setVisibility(View.VISIBLE);
            verifyCodeIcon.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.VISIBLE);
            forgetPasswordButton.setVisibility(View.VISIBLE);
            changeTypeButton.setText(R.string.lorveren_sdk_sign_in_password);
            emailInput.setHint(R.string.lorveren_sdk_please_input_email);
            changeTypeButton.setTag(false);
            InternalAPI.trackSdkDot("click_email_send");
        } else {
            // 切换到密码登录
            emailIcon.setImageResource(R.mipmap.lorveren_sdk_ic_input_account);
            emailInput.addTextChangedListener(new InputIconWatcher(emailIcon, R.mipmap.lorveren_sdk_ic_input_account, R.mipmap.lorveren_sdk_ic_input_account_s));
            passwordInput.setVisibility(View.VISIBLE);
            passwordIcon.setVisibility(View.VISIBLE);
            passwordToggle.setVisibility(View.VISIBLE);
            verifyCodeInput.setVisibility(View.GONE);
            verifyCodeIcon.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.GONE);
            forgetPasswordButton.setVisibility(View.VISIBLE);
            changeTypeButton.setText(R.string.lorveren_sdk_sign_in_vcode);
            emailInput.setHint(R.string.lorveren_sdk_please_input_account_or_email);
            changeTypeButton.setTag(true);
            InternalAPI.trackSdkDot("click_email_password");
        }
    }

    /**
     * 打开注册界面
     */
    private void openRegister() {
        // Returns early when the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        // Hands on this fragment's arguments, so the register screen sees the same dialog type.
        openNewFragmentWithoutAnimation(RegisterFragment.newInstance(getArguments()));
    }

    /**
     * 判断当前是否为密码登录模式（无标记时视为是）
     *
     * @return
     */
    private boolean isPasswordMode() {
        // A missing tag counts as password mode; any tag whose text is not "true" (ignoring case)
        // counts as code mode.
        Object tag = changeTypeButton.getTag();
        if (tag == null) {
            return true;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(tag));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 判断是否需要显示输入的密码
     *
     * @return
     */
    private boolean isPasswordVisible() {
        // No tag, or any tag text other than "true", means the password is currently masked.
        Object tag = passwordToggle.getTag();
        if (tag == null) {
            return false;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(tag));
        } catch (Exception e) {
            return false;
        }
    }

    private boolean checkVerifyCodeInput() {
        // Trimmed first, so a code of only spaces is treated as empty.
        verifyCode = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showTips(getString(R.string.lorveren_sdk_please_input_vcode));
            return false;
        }
        return true;
    }

    private boolean checkEmailInput() {
        // The trimmed text is saved to email before validation, so the field changes even when the
        // check fails.
        email = emailInput.getText().toString().trim();
        // Password mode accepts any non-empty account name or email; code mode also requires
        // RegexUtils.isEmail. For example, "player01" passes in password mode but shows the
        // incorrect-email tip in code mode.
        if (isPasswordMode()) {
            // 邮箱或账号登录
            if (!TextUtils.isEmpty(email)) {
                return true;
            }
            showTips(getString(R.string.lorveren_sdk_please_input_account_or_email));
        } else {
            // 邮箱验证码登录
            if (!TextUtils.isEmpty(email) && RegexUtils.isEmail(email)) {
                return true;
            }
            showTips(getString(R.string.lorveren_sdk_email_incorrect_tips));
            return false;
        }
        return false;
    }

    private boolean checkPasswordInput() {
        // Surrounding spaces are removed, so the password sent to the presenter is the trimmed
        // text.
        password = passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(password)) {
            return true;
        }
        showTips(getString(R.string.lorveren_sdk_please_input_password));
        return false;
    }

}
