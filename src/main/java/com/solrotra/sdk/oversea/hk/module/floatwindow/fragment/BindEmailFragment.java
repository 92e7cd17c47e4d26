/*
 * Collects an email address, a verification code and, when the current account has no password, a
 * password, then asks the presenter to bind that email or replace an old one. onCreate installs
 * the presenter and reads the bind type, old email and back level from the arguments. initViews
 * attaches this fragment as click listener to the clear, send-code, visibility and bind buttons,
 * and onClick validates input through checkEmail, checkVcode and checkPassword before calling the
 * presenter. Sending a code starts a countdown on a main-looper Handler that re-posts itself each
 * second; onRequestFailed with step 1 and onDestroyView cancel it.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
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
import android.widget.TextView;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.VerifyCodeContract;
import com.solrotra.sdk.oversea.hk.module.floatwindow.presenter.EmailBindPresenterImpl;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

/**
 * Fragment for binding a new email, or changing the bound one, from the float window. Arguments
 * are read in onCreate, and the presenter reports back through the View callbacks.
 */
public class BindEmailFragment extends BaseFragment implements VerifyCodeContract.View, Handler.Callback {

    /**
     * Argument key for the bind mode; onCreate falls back to BIND_TYPE_NEW when it is absent.
     */
    public static final String PARAM_BIND_TYPE = "param_bind_type";

    public static final String PARAM_OLD_EMAIL = "param_old_email";

    /**
     * Argument key for the back level; onBindSuccess also writes it into the success screen's
     * bundle.
     */
    public static final String PARAM_BACK_LEVEL = "param_back_level";

    /**
     * Any bindType other than BIND_TYPE_CHANGE takes the new-bind path in onClick, sending purpose
     * "bind" and calling bindEmail.
     */
    public static final int BIND_TYPE_NEW = 1;

    public static final int BIND_TYPE_CHANGE = 2;

    /**
     * Message.what for countdown ticks; arg1 carries the seconds still to show.
     */
    private static final int MSG_COUNTDOWN = 1;

    private RSTitleBar titleBar;

    //输入邮箱
    private EditText emailInput;

    private EditText vcodeInput;
    private Button sendCodeButton;

    //设置密码
    private EditText passwordInput;
    private ImageButton pwdVisibilityButton;

    private TextView tipsView;

    //已经设置密码，则隐藏密码框
    private View pwdContainer;

    //需要发送验证码的邮箱
    private String email;

    /**
     * Trimmed code stored by checkVcode and read right after it by the bind call.
     */
    private String vcode;

    //设置帐号和密码绑定的邮箱时用
    private String password;

    /**
     * Holds one %d for the remaining seconds; it is built in onCreate, before any countdown can
     * run.
     */
    private String resendFormat = "";

    /**
     * Assigned in onCreate through setPresenter; onDestroyView calls unSubscribe on it, so it must
     * be set by then.
     */
    public VerifyCodeContract.Presenter presenter;

    /**
     * Bound to the main looper with this fragment as callback, so every countdown tick runs
     * handleMessage on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Decides once, in initViews, whether the password container is hidden, and checkPassword then
     * reads that visibility.
     */
    private boolean hasPassword = false;

    private int bindType = BIND_TYPE_NEW;

    private String oldEmail = "";

    /**
     * Defaults to 1 when no argument supplies it.
     */
    private int backLevel = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before arguments are read, and it receives this fragment as its
        // View.
        setPresenter(new EmailBindPresenterImpl(getActivity(), this));
        Bundle bundle = getArguments();
        if (bundle != null) {
            bindType = bundle.getInt(PARAM_BIND_TYPE, BIND_TYPE_NEW);
            oldEmail = bundle.getString(PARAM_OLD_EMAIL, "");
            backLevel = bundle.getInt(PARAM_BACK_LEVEL, 1);
        }
        // If the resend string were "Resend", the format becomes "Resend %ds", and a count of 59
        // displays as "Resend 59s".
        resendFormat = getString(R.string.lorveren_sdk_resend) + " %ds";

        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        // A missing account counts as having no password, so the password field is shown and
        // required.
        hasPassword = null != accountInfo && 0 != accountInfo.getIsPasswordSet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_bind_email, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unSubscribe();

        // Drops any pending tick, so the countdown stops posting once the view is gone.
        if (handler.hasMessages(MSG_COUNTDOWN)) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
    }

    public static BindEmailFragment newInstance(Bundle bundle) {
        // A null bundle leaves arguments unset, so onCreate keeps the defaults: new bind, empty
        // old email, back level 1.
        BindEmailFragment fragment = new BindEmailFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Opens the success screen. View type 1 is used
     * for a new bind and 5 for any other bind type. The back level is raised by one because the
     * success screen sits one level deeper.
     */
    @Override
    public void onBindSuccess() {
        Bundle bundle = new Bundle();
        if (bindType == BIND_TYPE_NEW) {
            bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_BIND_EMAIL);
        } else {
            bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_CHANGE_BOUND_EMAIL);
        }
        bundle.putInt(PARAM_BACK_LEVEL, backLevel + 1);
        openNewFragmentWithoutAnimation(BindPhoneSuccessFragment.newInstance(bundle));
    }

    @Override
    public void hideCountdown() {

    }

    @Override
    public void showTips(String msg) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(msg);
    }

    @Override
    public void onCodeSent(String msg) {
        // Focus moves to the code field so the user can type the code that was just sent.
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(msg);
        vcodeInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Every click hides the tip first; a failed check below shows it again with its own
        // message.
        tipsView.setVisibility(View.GONE);
        int id = v.getId();
        if (id == RSTitleBar.backButtonId) {
            if (null != getActivity()) {
                // The keyboard is hidden before back() so it does not stay open over the previous
                // screen.
                CommonUtil.hideSoftKeyboard(getActivity(), titleBar);
            }
            back();
        } else if (id == RSTitleBar.rightButtonId) {
            exit();
        } else if (id == R.id.rs_ibtn_float_bind_email_email_clear) {
            emailInput.setText("");
        } else if (id == R.id.rs_btn_float_bind_email_get_code) {
            if (checkEmail()) {
                // The button is disabled and the countdown started before the request goes out. A
                // failure reported through onRequestFailed with step 1 stops the countdown and
                // re-enables the button.
                sendCodeButton.setEnabled(false);
                // Trace: arg1 60 makes handleMessage show 60 at once, then post 59 after 1000 ms,
                // and so on; the tick with 0 restores the button about 60 s later.
                handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN, 60, 0));
                if (BIND_TYPE_CHANGE == bindType) {
                    // Only the purpose string differs between the change and new-bind code
                    // requests.
                    presenter.sendEmailCode(email, "change_bind");
                } else {
                    presenter.sendEmailCode(email, "bind");
                }
            }
        } else if (id == R.id.rs_ibtn_float_bind_email_pwd_visibility) {
            // The tag records whether the password is visible; a null tag, as on the first tap,
            // counts as hidden, so that tap reveals it.
            Object object = pwdVisibilityButton.getTag();
            if (null != object && (boolean) object) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
                pwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
                pwdVisibilityButton.setTag(false);
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().length());
                pwdVisibilityButton.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
                pwdVisibilityButton.setTag(true);
            }
        } else if (id == R.id.rs_btn_float_bind_email_bind) {
            if (null != getActivity()) {
                CommonUtil.hideSoftKeyboard(getActivity(), passwordInput);
            }
            // Checks run in order and stop at the first failure, so only one tip shows; each one
            // also stores its trimmed value in the field used below.
            if (checkEmail() && checkVcode() && checkPassword()) {
                if (BIND_TYPE_CHANGE == bindType) {
                    // When the password container is hidden, checkPassword never assigns password,
                    // so it reaches the presenter as null.
                    presenter.changeBoundEmail(oldEmail, email, vcode, password);
                } else {
                    presenter.bindEmail(email, vcode, password);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(int step, String msg) {
        //发送验证码失败：显示提示并恢复发送按钮
        if (1 == step) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(msg);
            // Removing the pending tick stops the countdown from overwriting the restored button
            // text a second later.
            if (handler.hasMessages(MSG_COUNTDOWN)) {
                handler.removeMessages(MSG_COUNTDOWN);
            }
            sendCodeButton.setText(R.string.lorveren_sdk_send);
            sendCodeButton.setEnabled(true);
            sendCodeButton.requestLayout();
        }
    }

    @Override
    public void setPresenter(VerifyCodeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only countdown messages are handled; any other what returns false.
        boolean result = false;
        switch (msg.what) {
            case MSG_COUNTDOWN:
                result = true;
                //每秒更新一次倒计时，结束后恢复发送按钮
                if (null != sendCodeButton) {
                    int count = msg.arg1;
                    // A count of zero ends the chain because no further message is posted.
                    if (0 == count) {
                        sendCodeButton.setText(R.string.lorveren_sdk_send);
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.requestLayout();
                    } else {
                        sendCodeButton.setText(String.format(resendFormat, count));
                        // Each tick posts the next one with the count lowered by one, 1000 ms
                        // later.
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNTDOWN, count - 1, 0), 1000L);
                    }
                }
                break;
        }
        return result;
    }

    private void initViews(View view) {
        titleBar = (RSTitleBar) view.findViewById(R.id.rs_tb_float_bind_email);
        //输入邮箱
        emailInput = (EditText) view.findViewById(R.id.rs_et_float_bind_email_email);
        //验证码
        vcodeInput = (EditText) view.findViewById(R.id.rs_et_float_bind_email_verification_code);
        sendCodeButton = (Button) view.findViewById(R.id.rs_btn_float_bind_email_get_code);
        passwordInput = (EditText) view.findViewById(R.id.rs_et_float_bind_email_pwd);
        pwdVisibilityButton = (ImageButton) view.findViewById(R.id.rs_ibtn_float_bind_email_pwd_visibility);

        tipsView = (TextView) view.findViewById(R.id.rs_tv_float_bind_email_tips);

        //输入邮箱 clear icon
        view.findViewById(R.id.rs_ibtn_float_bind_email_email_clear).setOnClickListener(this);

        //已经设置密码，隐藏密码框
        pwdContainer = view.findViewById(R.id.rs_ll_float_bind_email_pwd_content);
        // Visibility is set only here, and checkPassword treats GONE as already satisfied.
        pwdContainer.setVisibility(hasPassword ? View.GONE : View.VISIBLE);

        sendCodeButton.setOnClickListener(this);
        pwdVisibilityButton.setOnClickListener(this);

        //绑定邮箱按钮
        view.findViewById(R.id.rs_btn_float_bind_email_bind).setOnClickListener(this);

        //密码框 禁止输入中文
        forbidCNInput(passwordInput);

        //监听输入监听关闭提示信息
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in the watched fields hides the current tip.
                tipsView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // One shared watcher serves all three inputs.
        emailInput.addTextChangedListener(textWatcher);
        vcodeInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        ImageView iconEmail = (ImageView) view.findViewById(R.id.rs_iv_float_bind_email_email_icon);
        ImageView iconVCode = (ImageView) view.findViewById(R.id.rs_iv_float_bind_email_vcode_icon);
        ImageView iconPassword = (ImageView) view.findViewById(R.id.rs_iv_float_bind_email_pwd_icon);
        // Each input gets its own InputIconWatcher, paired with its icon view and two icon
        // resources.
        InputIconWatcher emailIconWatcher = new InputIconWatcher(iconEmail, R.mipmap.lorveren_sdk_ic_input_email, R.mipmap.lorveren_sdk_ic_input_email_s);
        InputIconWatcher vcodeIconWatcher = new InputIconWatcher(iconVCode, R.mipmap.lorveren_sdk_ic_input_vcode, R.mipmap.lorveren_sdk_ic_input_vcode_s);
        InputIconWatcher passwordIconWatcher = new InputIconWatcher(iconPassword, R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s);

        emailInput.addTextChangedListener(emailIconWatcher);
        vcodeInput.addTextChangedListener(vcodeIconWatcher);
        passwordInput.addTextChangedListener(passwordIconWatcher);

        // The password starts masked, which matches the null tag that the visibility button treats
        // as hidden.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        tipsView.setVisibility(View.GONE);

        // Bind types other than 1 or 2 leave the title from the layout unchanged.
        if (bindType == BIND_TYPE_NEW) {
            titleBar.setTitle(R.string.lorveren_sdk_bind_email);
        } else if (bindType == BIND_TYPE_CHANGE) {
            titleBar.setTitle(R.string.lorveren_sdk_change_bound_email);
        }
    }

    /**
     * Stores the trimmed text in email even when it is invalid; empty text or a failed
     * RegexUtils.isEmail shows the input-email tip and returns false.
     */
    private boolean checkEmail() {
        boolean result = false;
        email = emailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email) && RegexUtils.isEmail(email)) {
            result = true;
        } else {
            tipsView.setText(R.string.lorveren_sdk_please_input_email);
            tipsView.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Accepts any non-empty trimmed code; format and length are not checked here.
     */
    private boolean checkVcode() {
        boolean result = false;
        vcode = vcodeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(vcode)) {
            result = true;
        } else {
            tipsView.setText(R.string.lorveren_sdk_please_input_vcode);
            tipsView.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Passes without reading the input when the container is hidden; otherwise it needs a
     * non-empty trimmed password.
     */
    private boolean checkPassword() {
        boolean result = false;
        if (View.GONE == pwdContainer.getVisibility()) {
            result = true;
        } else {
            password = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(password)) {
                result = true;
            } else {
                tipsView.setText(R.string.lorveren_sdk_please_input_password);
                tipsView.setVisibility(View.VISIBLE);
            }
        }
        return result;
    }
}
