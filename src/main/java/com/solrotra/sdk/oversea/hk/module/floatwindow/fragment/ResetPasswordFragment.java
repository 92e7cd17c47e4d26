/*
 * Lets the user type a new password twice and submits it through a presenter. The mode comes from
 * the arguments: a verified change tied to an email, a plain change, or setting a first password.
 * The fragment is the view side of AccountSecurityContract: clicks validate the input and call the
 * presenter, and the presenter answers through showSecurityError, showSecurityNotice and
 * onPasswordChanged. On success the fragment logs a tracking event and opens the success screen
 * with the matching type and a back level one deeper than its own. Both back and close ask for
 * confirmation first.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.AccountSecurityContract;
import com.solrotra.sdk.oversea.hk.module.floatwindow.presenter.PasswordChangePresenterImpl;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

public class ResetPasswordFragment extends BaseFragment implements AccountSecurityContract.View {
    /**
     * Modes read from EXTRA_TYPE. The mode picks the title, the hints, the tracking events and
     * which presenter call a submit makes.
     */
    public static final int TYPE_VERIFIED_CHANGE = 1;
    public static final int TYPE_CHANGE = 2;
    public static final int TYPE_SET = 3;
    /**
     * Filled from "extra_email" in the arguments. It stays null when there are no arguments and
     * becomes "" when the key is absent. Only the verified change mode sends it to the presenter.
     */
    public String email = null;

    private EditText pwdEdit, confirmPwdEdit;
    private ImageButton pwdToggle, confirmToggle;
    private TextView tipsView;
    private Button submitButton;

    private int type = TYPE_VERIFIED_CHANGE;
    private AccountSecurityContract.Presenter presenter;
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Status codes are not shown on this screen.
     */
    @Override
    public void onSecurityStatus(int statusCode) {

    }

    @Override
    public void showSecurityError(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after the presenter reports success. It clears both fields and the tip and logs the set
     * or change event, then maps the mode to a success type: TYPE_CHANGE_PWD for both change modes
     * and TYPE_SET_PWD for setting.
     */
    @Override
    public void onPasswordChanged() {
        pwdEdit.setText("");
        confirmPwdEdit.setText("");
        tipsView.setVisibility(View.GONE);

        if (TYPE_SET == type) {
            InternalAPI.trackSdkDot("submit_setpassword_success");
        } else if (TYPE_CHANGE == type || TYPE_VERIFIED_CHANGE == type) {
            InternalAPI.trackSdkDot("submit_changepassword_success");
        }

        Bundle bundle = new Bundle();
        if (TYPE_VERIFIED_CHANGE == type || TYPE_CHANGE == type) {
            bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_CHANGE_PWD);
        } else if (TYPE_SET == type) {
            bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_SET_PWD);
        }
        // The next screen's back level is this screen's level plus one; for example, an mBackLevel
        // of 1 passes 2.
        bundle.putInt("param_back_level", mBackLevel + 1);
        openNewFragmentWithoutAnimation(BindPhoneSuccessFragment.newInstance(bundle));
    }

    /**
     * Notices use the same tip view and visibility as errors.
     */
    @Override
    public void showSecurityNotice(String tips) {
        showSecurityError(tips);
    }

    /**
     * Always consumes the back key and shows the confirmation. Leaving happens only through the
     * dialog's negative button.
     */
    @Override
    public boolean onBackPressed() {
        showExitDialog();
        return true;
    }

    /**
     * Checks in order that the first field is not empty, that the second is not empty, and that
     * both match after trimming; the first failure sets its tip and returns false. For example,
     * "abc " and "abc" pass because both trim to "abc", while "abc" and "abd" show the mismatch
     * tip.
     */
    private boolean validateInput() {
        String pwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            tipsView.setText(R.string.lorveren_sdk_enter_new_pwd);
            tipsView.setVisibility(View.VISIBLE);
            return false;
        }
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            tipsView.setText(R.string.lorveren_sdk_enter_new_pwd_again);
            tipsView.setVisibility(View.VISIBLE);
            return false;
        }
        if (!pwd.equals(confirmPwd)) {
            tipsView.setText(R.string.lorveren_sdk_two_times_pwd_no_match);
            tipsView.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * The negative button leaves with back(). The positive button's listener does nothing, so the
     * user stays on the form.
     */
    private void showExitDialog() {
        new AlertDialog(getActivity())
                .setMessageRes(R.string.lorveren_sdk_not_reset_password_yet)
                .setNegativeButtonRes(R.string.lorveren_sdk_reset_next_time, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        back();
                    }
                })

                .setPositiveButtonRes(R.string.lorveren_sdk_continue_reset_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the tip and the keyboard, so a tip from validation or from the
        // presenter clears as soon as the user acts again.
        tipsView.setVisibility(View.GONE);
        if (getActivity() != null) {
            CommonUtil.hideSoftKeyboard(getActivity(), v);
        }

        final int id = v.getId();
        if (id == RSTitleBar.backButtonId) {
            showExitDialog();
        } else if (v.getId() == RSTitleBar.rightButtonId) {
            // Same confirmation as for back, except the negative button calls exit instead of
            // back.
            new AlertDialog(getActivity())
                    .setMessageRes(R.string.lorveren_sdk_not_reset_password_yet)
                    .setNegativeButtonRes(R.string.lorveren_sdk_reset_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exit();
                        }
                    })

                    .setPositiveButtonRes(R.string.lorveren_sdk_continue_reset_password, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else if (id == R.id.rs_ibtn_float_change_pwd_pwd_visibility) {
            // the toggle's tag holds whether the password is currently shown
            Object tag = pwdToggle.getTag();
            // A missing tag counts as hidden, which matches the masked state set in initViews, so
            // the first tap reveals the text. The selection is moved to the end so the cursor
            // stays after the last character when the transformation changes.
            if (tag != null && (boolean) tag) {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEdit.setSelection(pwdEdit.getText().length());
                pwdToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
                pwdToggle.setTag(false);
            } else {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEdit.setSelection(pwdEdit.getText().length());
                pwdToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
                pwdToggle.setTag(true);
            }
        } else if (id == R.id.rs_ibtn_float_change_pwd_confirm_pwd_visibility) {
            // Same toggle logic as above, applied to the confirm field with its own tag.
            Object tag = confirmToggle.getTag();
            if (tag != null && (boolean) tag) {
                confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                confirmToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
                confirmToggle.setTag(false);
            } else {
                confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                confirmToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
                confirmToggle.setTag(true);
            }
        } else if (id == R.id.rs_btn_float_change_pwd_submit) {
            if (validateInput()) {
                // After validation the confirm value equals the first one. Only the verified flow
                // sends the email; the other two pass null to setPassword.
                if (TYPE_VERIFIED_CHANGE == type) {
                    presenter.resetPasswordByEmail(email, confirmPwdEdit.getText().toString().trim());
                } else if (TYPE_CHANGE == type) {
                    // Click events are tracked only in the change and set modes; a verified change
                    // logs nothing on submit.
                    InternalAPI.trackSdkDot("click_changepassword_submit");
                    presenter.setPassword(null, confirmPwdEdit.getText().toString().trim());
                } else if (TYPE_SET == type) {
                    InternalAPI.trackSdkDot("click_setpassword_submit");
                    presenter.setPassword(null, confirmPwdEdit.getText().toString().trim());
                }
                if (getActivity() != null) {
                    CommonUtil.hideSoftKeyboard(getActivity(), submitButton);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, email and type keep their field defaults, null and
        // TYPE_VERIFIED_CHANGE.
        Bundle bundle = getArguments();
        if (bundle != null) {
            email = bundle.getString("extra_email", "");

            type = bundle.getInt(EXTRA_TYPE, TYPE_VERIFIED_CHANGE);
        }

        // Created in onCreate, before any view exists, so the presenter is in place before the
        // first click can reach it.
        setPresenter(new PasswordChangePresenterImpl(getActivity(), this));

        // Page-shown events are logged only for set and change; the verified change mode logs
        // none.
        if (TYPE_SET == type) {
            InternalAPI.trackSdkDot("show_setpassword_index");
        } else if (TYPE_CHANGE == type) {
            InternalAPI.trackSdkDot("show_changepassword_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_change_pwd, container, false);
        initViews(view);
        return view;
    }

    public static ResetPasswordFragment newInstance(Bundle bundle) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void setPresenter(AccountSecurityContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(View view) {
        RSTitleBar titleBar = (RSTitleBar) view.findViewById(R.id.rs_tb_float_change_pwd);
        pwdEdit = (EditText) view.findViewById(R.id.rs_et_float_change_pwd_pwd);
        confirmPwdEdit = (EditText) view.findViewById(R.id.rs_et_float_change_pwd_confirm_pwd);
        pwdToggle = (ImageButton) view.findViewById(R.id.rs_ibtn_float_change_pwd_pwd_visibility);
        confirmToggle = (ImageButton) view.findViewById(R.id.rs_ibtn_float_change_pwd_confirm_pwd_visibility);
        tipsView = (TextView) view.findViewById(R.id.rs_float_change_pwd_tips);
        submitButton = (Button) view.findViewById(R.id.rs_btn_float_change_pwd_submit);

        // Both fields start masked. This matches the toggles' missing tags, which onClick reads as
        // the hidden state.
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        pwdToggle.setOnClickListener(this);
        confirmToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // One watcher is shared by both fields and hides the tip whenever either field's text
        // changes.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tipsView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        pwdEdit.addTextChangedListener(watcher);
        confirmPwdEdit.addTextChangedListener(watcher);

        ImageView pwdIcon = (ImageView) view.findViewById(R.id.rs_iv_float_change_pwd_pwd_icon);
        ImageView confirmPwdIcon = (ImageView) view.findViewById(R.id.rs_iv_float_change_pwd_confirm_pwd_icon);
        pwdEdit.addTextChangedListener(new InputIconWatcher(pwdIcon, R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s));
        confirmPwdEdit.addTextChangedListener(new InputIconWatcher(confirmPwdIcon, R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s));

        //根据type显示视图
        forbidCNInput(pwdEdit);
        forbidCNInput(confirmPwdEdit);

        // Both change modes share the change-password title and the new-password hints, while set
        // mode uses its own. Any other type keeps the layout's title and hints.
        if (TYPE_VERIFIED_CHANGE == type || TYPE_CHANGE == type) {
            titleBar.setTitle(R.string.lorveren_sdk_change_pwd);
            pwdEdit.setHint(R.string.lorveren_sdk_enter_new_pwd);
            confirmPwdEdit.setHint(R.string.lorveren_sdk_enter_new_pwd_again);
        } else if (TYPE_SET == type) {
            titleBar.setTitle(R.string.lorveren_sdk_set_pwd);
            pwdEdit.setHint(R.string.lorveren_sdk_please_input_password);
            confirmPwdEdit.setHint(R.string.lorveren_sdk_please_input_password_again);
        }
    }
}
