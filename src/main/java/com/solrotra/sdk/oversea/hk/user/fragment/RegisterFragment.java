/*
 * Collects an optional account name, an email, an emailed verification code and a password, and
 * submits them to a RegisterPresenter that answers through the RegisterContract.View callbacks.
 * onCreate reads the dialog type, creates the presenter and builds the resend label format;
 * onCreateView then binds the views and listeners. The send-code click validates the email,
 * disables its button and starts a countdown that the main-thread Handler drives one message per
 * second. The register click validates email, code and password into fields, then either registers
 * at once or waits for an account-name check. onDestroyView drops any countdown message still
 * queued.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.FullWebviewDialog;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.hk.user.contract.RegisterContract;
import com.solrotra.sdk.oversea.hk.user.presenter.RegisterPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

/**
 * Drives a fragment-local 60-second resend countdown. It defers registration while an account-name
 * check is in flight and resumes it from onUserNameAvailable.
 */
public class RegisterFragment extends BaseFragment implements RegisterContract.View, Handler.Callback {

    /**
     * Handler message code for one countdown tick; arg1 carries the seconds still to show.
     */
    private static final int MSG_COUNTDOWN = 1;

    private View mAnchorView;
    private EditText mAccountEdit, mEmailEdit, mCodeEdit, mPwdEdit;
    private Button mSendCodeButton, mRegisterButton;
    private ImageButton mPwdVisibilityButton;

    private RegisterContract.Presenter mPresenter;

    /**
     * Trimmed field values captured by hasAccount, checkEmail, checkVerificationCode and
     * checkPassword. onUserNameAvailable submits these stored values rather than rereading the
     * fields.
     */
    private String mAccount, mEmail, mCode, mPassword;
    /**
     * Set in onCreate to the resend string plus " %ds". handleMessage formats it with the
     * remaining seconds; for example, 60 gives the resend text followed by " 60s".
     */
    private String mResendTextFormat = "";
    /**
     * Bound to the main looper with this fragment as its callback, so countdown ticks run
     * handleMessage on the UI thread, where the button can be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Read from the arguments in onCreate and turned into the primary flag for register, which is
     * true only for RSLoginActivity.TYPE_PRIMARY.
     */
    private int loginDialogType = RSLoginActivity.TYPE_PRIMARY;

    /**
     * Set when an account-name check starts after the account field loses focus. Cleared by
     * onUserNameAvailable or onUserNameRejected, so no more than one check runs at a time.
     */
    private boolean mIsCheckingUserName = false;
    /**
     * True when a register click is waiting for an account-name check. onUserNameAvailable consumes
     * it and then submits.
     */
    private boolean mIsPendingRegister = false;
    /**
     * Mirrors the agreement checkbox; while it is false, the register click stops with a tip.
     */
    private boolean mIsAgreementChecked = false;

    /**
     * 当前密码框的密码是否配置明文显示
     *
     * @return true, 密码肉眼可见; false, 密码在密码框中以星号代替
     */
    private boolean isPasswordVisible() {
        // 默认密码框的密码为不可见的状态, 即密码框中的密码是以星号代替的.
        Object tag = mPwdVisibilityButton.getTag();

        // No tag exists before the first toggle, and the password starts masked, so null means
        // hidden.
        if (tag == null) {
            return false;
        }
        try {
            // The click handler stores Boolean tags, and String.valueOf turns them into "true" or
            // "false"; any other tag parses as false.
            return Boolean.parseBoolean(String.valueOf(tag));
        } catch (Exception exp) {

            return false;
        }
    }


    /**
     * 校验输入的验证码
     *
     * @return true, 校验通过; false, 校验未通过, 输入的验证码不合法;
     */
    private boolean checkVerificationCode() {
        // Also stores the trimmed code in mCode, which a deferred register in onUserNameAvailable
        // later reuses.
        mCode = mCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mCode)) {
            this.showTip(getString(R.string.lorveren_sdk_please_input_vcode));
            return false;
        }
        return true;
    }

    /**
     * 是否存在有效的账号
     *
     * @return true, 有效, 即账号不为空;
     */
    private boolean hasAccount() {
        // Stores the trimmed account even when it is empty. An empty account is allowed, and the
        // register click then submits it without a name check.
        mAccount = this.mAccountEdit.getText().toString().trim();
        return !TextUtils.isEmpty(mAccount);
    }

    /**
     * 校验输入的邮箱地址 {@link #mEmail} 的合法性
     *
     * @return false, 非法
     */
    private boolean checkEmail() {
        this.mEmail = this.mEmailEdit.getText().toString().trim();
        // The emptiness test comes first and RegexUtils.isEmail then rejects malformed addresses;
        // both cases show the same tip and return false.
        if (TextUtils.isEmpty(this.mEmail) || !RegexUtils.isEmail(this.mEmail)) {
            this.showTip(getString(R.string.lorveren_sdk_please_input_email));
            return false;
        }
        return true;
    }

    @Override
    public void onCodeSent(String msg) {

        this.showTip(msg);
        // Moves focus to the code field for the emailed code; the countdown started by the click
        // keeps running.
        this.mCodeEdit.requestFocus();
    }

    @Override
    public void onSendCodeFailed(String msg) {
        this.showTip(msg);
        // Stops the countdown chain and restores the button at once, so a failed send can be
        // retried without waiting out the 60 seconds.
        if (this.handler != null && this.handler.hasMessages(MSG_COUNTDOWN)) {
            this.handler.removeMessages(MSG_COUNTDOWN);
        }
        this.mSendCodeButton.setText(R.string.lorveren_sdk_send);
        this.mSendCodeButton.setEnabled(true);
        this.mSendCodeButton.requestLayout();
    }

    @Override
    public void onUserNameAvailable() {
        // Clearing the flag lets a later focus loss on the account field start a new check.
        this.mIsCheckingUserName = false;
        this.mSendCodeButton.requestLayout();
        if (this.mIsPendingRegister) {
            // Registration deferred by the click resumes here with the values validated then. The
            // pending flag is cleared after the call, so a later answer does not submit again
            // unless another click sets it.
            this.mPresenter.register(mAccount, mEmail, mPassword, mCode, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
            this.mIsPendingRegister = false;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // Each tick shows the count and posts the next tick one second later with the count
            // minus one. Example: the click sends 60, so labels from 60s down to 1s show for a
            // second each. The message carrying 0 arrives about 60 seconds after the click,
            // restores the send text and enables the button.
            case MSG_COUNTDOWN:
                // Skips the tick if initViews has not bound the button.
                if (mSendCodeButton != null) {
                    int count = message.arg1;
                    if (count == 0) {
                        this.mSendCodeButton.setText(R.string.lorveren_sdk_send);
                        this.mSendCodeButton.setEnabled(true);
                        this.mSendCodeButton.requestLayout();
                    } else {
                        this.mSendCodeButton.setText(String.format(this.mResendTextFormat, count));
                        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_COUNTDOWN, count - 1, 0), 1000);
                    }
                }
                break;
            default:
                // Returning false leaves unknown messages to the Handler's own handling.
                return false;
        }
        return true;
    }

    @Override
    public void onRegisterSuccess() {
        this.setResult(Activity.RESULT_OK, null);
        this.exit();
    }

    @Override
    public void onRegisterError(String msg) {
        this.showTip(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click handled here first hides the soft keyboard.
        CommonUtil.hideSoftKeyboard(v.getContext(), v);
        int id = v.getId();


        if (id == RSTitleBar.backButtonId) {
            this.mEmailEdit.setText("");
            this.mPwdEdit.setText("");
            this.back();
        } else if (id == R.id.rs_ibtn_account_register_account_clear) {
            this.mAccountEdit.setText("");
        } else if (id == R.id.rs_ibtn_account_register_email_clear) {
            this.mEmailEdit.setText("");
        } else if (id == mSendCodeButton.getId()) {
            // The code field is cleared and focused before validation, so even a rejected email
            // leaves an empty, focused code field.
            this.mCodeEdit.setText("");
            this.mCodeEdit.requestFocus();
            if (this.checkEmail()) {
                // The button is disabled before the request. It stays disabled until the countdown
                // reaches 0 or onSendCodeFailed restores it. The first tick is sent with no delay,
                // so the label changes at once.
                this.mSendCodeButton.setEnabled(false);
                this.handler.sendMessage(this.handler.obtainMessage(MSG_COUNTDOWN, 60, 0));
                // The email is re-read and trimmed here; checkEmail has just stored the same value
                // in mEmail.
                this.mPresenter.sendRegisterEmailCode(mEmailEdit.getText().toString().trim());
                InternalAPI.trackSdkDot("click_email_register_send");
            }

        } else if (id == mPwdVisibilityButton.getId()) {
            // 密码可见与不可见状态切换
            boolean visible = this.isPasswordVisible();
            // 若当前密码密码框已经显示了明文, 则设置它的Tag为false, 并将密码框的光标设置为末尾, 同时将该按钮的图标设置为"不可见图标"
            if (visible) {
                this.mPwdVisibilityButton.setTag(false);
                this.mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // 将光标置尾
                this.mPwdEdit.setSelection(this.mPwdEdit.getText().length());
                this.mPwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
            } else {
                this.mPwdVisibilityButton.setTag(true);
                this.mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // 将光标置尾
                this.mPwdEdit.setSelection(this.mPwdEdit.getText().length());
                this.mPwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
            }
        } else if (id == this.mRegisterButton.getId()) {
            // The agreement is checked before any field is read, so nothing is validated or stored
            // while it is unticked.
            if (!this.mIsAgreementChecked) {
                this.showSnackbarTips(this.mAnchorView, R.string.lorveren_sdk_tips_please_read_and_agree_protocol);
                return;
            }
            // Short-circuit order is email, then code, then password. Only the first failure shows
            // a tip and the later fields are not read; for example, a bad email leaves mCode and
            // mPassword as an earlier attempt stored them.
            if (!this.checkEmail() || !this.checkVerificationCode() || !this.checkPassword()) {
                this.mIsPendingRegister = false;
                return;
            }
            // An account check from a focus loss is still running. Registration resumes in
            // onUserNameAvailable with the values just validated.
            if (this.mIsCheckingUserName) {
                this.mIsPendingRegister = true;
                return;
            }

            // Set before the check so that onUserNameAvailable submits when the answer comes back;
            // the else branch clears it again and registers directly.
            this.mIsPendingRegister = true;
            InternalAPI.trackSdkDot("click_email_register");

            // 账号不为空时触发校验, 由校验完成的回调 {@see onUserNameAvailable} 触发注册流程
            if (this.hasAccount()) {
                // hasAccount has just stored the trimmed name in mAccount, which
                // onUserNameAvailable later passes to register.
                this.mPresenter.checkUserName(this.mAccount);
            } else {
                this.mIsPendingRegister = false;
                // With no account name, the presenter gets an empty mAccount and no name check is
                // made.
                this.mPresenter.register(mAccount, mEmail, mPassword, mCode, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
            }
        }
    }


    @Override
    public void onRegisterStart() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            loginDialogType = arguments.getInt(RSLoginActivity.EXTRA_DIALOG_TYPE, RSLoginActivity.TYPE_PRIMARY);

        }
        // The presenter must exist before onCreateView, because the focus listener and the clicks
        // call it.
        setPresenter(new RegisterPresenter(requireActivity(), this));
        this.mResendTextFormat = getString(R.string.lorveren_sdk_resend) + " %ds";

        InternalAPI.trackSdkDot("show_email_register_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_account_register, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the queued tick ends the self-posting chain, so no later tick reaches
        // mSendCodeButton after its view is gone.
        if (handler.hasMessages(MSG_COUNTDOWN)) {
            this.handler.removeMessages(MSG_COUNTDOWN);
        }
    }


    @Override
    public void onUserNameRejected(String message) {

        // Clearing the flag lets the next focus loss check the name again.
        this.mIsCheckingUserName = false;
        Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The dialog is shown only while the activity is alive. Its confirm button returns
            // focus to the account field, so leaving the field again starts a new check.
            new AlertDialog(this.getActivity())
                    .setMessage(message)
                    .setPositiveButtonRes(R.string.lorveren_sdk_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAccountEdit.requestFocus();
                        }
                    }).show();
        }
        this.mSendCodeButton.requestLayout();
    }

    private void showDialog(String url, String title) {
        // Skips the dialog when the fragment is detached or its activity is finishing.
        Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            FullWebviewDialog.show(activity, title, url);
        }
    }

    public static RegisterFragment newInstance(Bundle bundle) {
        RegisterFragment fragment = new RegisterFragment();
        // A null bundle leaves the arguments unset, so onCreate keeps TYPE_PRIMARY.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void showTip(String msg) {
        // Every tip, including presenter messages, goes to the snackbar anchored at mAnchorView,
        // which initViews binds.
        this.showSnackbarTips(this.mAnchorView, msg);
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void initViews(View root) {
        this.mAnchorView = root.findViewById(R.id.rs_gl_snackbar_tips_anchor);
        this.mAccountEdit = root.findViewById(R.id.rs_et_account_register_account);
        this.mEmailEdit = root.findViewById(R.id.rs_et_account_register_email);
        this.mCodeEdit = root.findViewById(R.id.rs_et_account_register_verification_code);
        this.mSendCodeButton = root.findViewById(R.id.rs_btn_account_register_get_code);
        this.mPwdEdit = root.findViewById(R.id.rs_et_account_register_pwd);
        this.mPwdVisibilityButton = root.findViewById(R.id.rs_ibtn_account_register_pwd_visibility);
        this.mRegisterButton = root.findViewById(R.id.rs_btn_account_register_register);

        View accountClearBtn = root.findViewById(R.id.rs_ibtn_account_register_account_clear);
        View emailClearBtn = root.findViewById(R.id.rs_ibtn_account_register_email_clear);
        accountClearBtn.setOnClickListener(this);
        emailClearBtn.setOnClickListener(this);

        this.mEmailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // 默认的密码输入是不可见的，所以要把 TransformationMethod 设置为 PasswordTransformationMethod 的实例
        this.mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 将密码框的内容中"不能输入中文"
        this.forbidCNInput(this.mPwdEdit);

        // 各输入框左侧对应的图标
        ImageView accountIcon = root.findViewById(R.id.rs_iv_account_register_account_icon);
        ImageView emailIcon = root.findViewById(R.id.rs_iv_account_register_email_icon);
        ImageView verificationCodeIcon = root.findViewById(R.id.rs_iv_account_register_vcode_icon);
        ImageView pwdIcon = root.findViewById(R.id.rs_iv_account_register_pwd_icon);

        String tips = getString(R.string.lorveren_sdk_please_input_account);
        String nullable = getString(R.string.lorveren_sdk_nullable);
        // The hint is the account prompt followed by the optional marker in parentheses, which
        // matches the register path that accepts an empty account.
        this.mAccountEdit.setHint(String.format("%s(%s)", tips, nullable));

        this.mSendCodeButton.setOnClickListener(this);

        this.mPwdVisibilityButton.setOnClickListener(this);
        this.mRegisterButton.setOnClickListener(this);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int textStart, int textCount, int textAfter) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // 根据不同的输入框在获得焦点后的输入框中的不同，调整输入框左侧的icon
        this.mAccountEdit.addTextChangedListener(watcher);
        this.mEmailEdit.addTextChangedListener(watcher);
        this.mCodeEdit.addTextChangedListener(watcher);
        this.mPwdEdit.addTextChangedListener(watcher);
        this.mAccountEdit.addTextChangedListener(new InputIconWatcher(accountIcon, R.mipmap.lorveren_sdk_ic_input_account, R.mipmap.lorveren_sdk_ic_input_account_s));
        this.mEmailEdit.addTextChangedListener(new InputIconWatcher(emailIcon, R.mipmap.lorveren_sdk_ic_input_email, R.mipmap.lorveren_sdk_ic_input_email_s));
        this.mCodeEdit.addTextChangedListener(new InputIconWatcher(verificationCodeIcon, R.mipmap.lorveren_sdk_ic_input_vcode, R.mipmap.lorveren_sdk_ic_input_vcode_s));
        this.mPwdEdit.addTextChangedListener(new InputIconWatcher(pwdIcon, R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s));

        // 对于账号的输入, 当失去焦点的时候发起账号校验
        this.mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on focus loss only when no check is in flight and the field is non-empty.
                // hasAccount also refreshes mAccount, which a deferred register later submits.
                if (!hasFocus && !mIsCheckingUserName && hasAccount()) {
                    // 避免重复提交
                    mIsCheckingUserName = true;
                    mPresenter.checkUserName(mAccountEdit.getText().toString().trim());
                }
            }
        });

        // 同意用户协议复选框
        ((CheckBox) root.findViewById(R.id.rs_cb_account_register_agreements_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tracking dot here fires on every tick of the box, not only the first.
                mIsAgreementChecked = isChecked;
                if (isChecked) {
                    InternalAPI.trackSdkDot("click_email_register_agreement");
                }
            }
        });

        TextView agreementsLabel = root.findViewById(R.id.rs_tv_account_register_agreements_label);


        // 设置高亮字符对应的 ClickEvent
        String accentText = getString(R.string.lorveren_sdk_user_agreement_and_privacy_policy_text);
        // Paired by index with the two listeners below. The first opens ApiUrl.API_USER_PROTOCOL
        // and the second ApiUrl.API_PRIVETE_PROTOCOL, each in a full web view without a title.
        int[] spanPositions = new int[]{1, 3};

        setAgreementsLabelWithClickableSpan(
                agreementsLabel,
                accentText,
                spanPositions,
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(ApiUrl.API_USER_PROTOCOL, null);
                            }
                        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(ApiUrl.API_PRIVETE_PROTOCOL, null);
                    }
                }
                },
                getResourceColor(R.color.lorveren_sdk_color_999999),
                Color.argb(255, 39, 150, 255)
        );
    }


    /**
     * 校验输入的密码的合法性
     *
     * @return false 密码非法
     */
    private boolean checkPassword() {
        // Only emptiness is checked, so a non-empty trimmed password of any length passes, and
        // register receives the trimmed value.
        mPassword = this.mPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mPassword)) {
            this.showTip(getString(R.string.lorveren_sdk_please_input_password));
            return false;
        }
        return true;
    }
}
