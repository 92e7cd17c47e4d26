/*
 * Final step of password recovery or change: the user types a new password twice, the two entries
 * are checked to match, and the result is submitted through ResetPwdPresenter. onCreate reads the
 * type and the email or phone passed by the previous step, initViews sets the title, hints and
 * masking, and onClick handles the visibility toggles and submit. onResetSuccess opens
 * SuccessPageFragment with the original arguments, and leaving by the title back button or the
 * system back key goes through a confirmation dialog.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.hk.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.hk.user.contract.SetPasswordContract;
import com.solrotra.sdk.oversea.hk.user.presenter.ResetPwdPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

/**
 * LorverenSDK Password Modification Fragment.
 *
 */
public class SetPwdFragment extends BaseFragment implements SetPasswordContract.View {

    /**
     * Uses the same key as ResetPwdVerifyFragment but its own numbering, where phone is 3 and 2
     * means a password change.
     */
    public static final String EXTRA_TYPE = "extra_type";

    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_CHANGE = 2;
    public static final int TYPE_PHONE = 3;

    private SetPasswordContract.Presenter presenter;

    private View snackbarAnchor;

    private EditText newPwdInput;

    private EditText confirmPwdInput;

    // Show or hide password
    private ImageButton newPwdToggle;
    private ImageButton confirmPwdToggle;

    private Button submitButton;

    private int type = TYPE_EMAIL;

    /**
     * Defaults to empty so missing extras give "" rather than null; submit passes these values to
     * the presenter as they are.
     */
    private String email    = "";
    private String phone    = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            type = data.getInt(EXTRA_TYPE, TYPE_EMAIL);
            email = data.getString("extra_email", "");
            phone = data.getString("extra_phone", "");
        }

        if (TYPE_PHONE == type) {
            InternalAPI.trackSdkDot("show_forgetpassword_set_index");
        }

        // The presenter is created after the arguments are read.
        setPresenter(new ResetPwdPresenter(requireActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.lorveren_sdk_fragment_set_pwd, container, false);
        initViews(view);
        return view;
    }

    public static SetPwdFragment newInstance(Bundle data) {
        SetPwdFragment fragment = new SetPwdFragment();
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
    public void onError(int error, String errorMsg) {
        // Errors only show a tip; submit is never disabled here, so there is no button state to
        // restore.
        showTips(errorMsg);
    }

    @Override
    public void onResetSuccess(int action) {
        // Clear view
        newPwdInput.setText("");
        confirmPwdInput.setText("");

        // Starts a fresh bundle that copies every argument, so type, email and phone carry on,
        // then overrides the success view type and back level.
        Bundle data = new Bundle();
        Bundle param = getArguments();
        if (null != param) {
            data.putAll(param);
        }
        // Param, success view type
        data.putInt(SuccessPageFragment.PARAM_SUCCESS_VIEW_TYPE, SuccessPageFragment.TYPE_CHANGE_PWD);
        data.putInt("param_back_level", mBackLevel + 1);

        openNewFragmentWithoutAnimation(SuccessPageFragment.newInstance(data));
    }

    @Override
    public void setPresenter(SetPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(View view) {
        snackbarAnchor = view.findViewById(R.id.rs_gl_snackbar_tips_anchor);

        RSTitleBar title = view.findViewById(R.id.rs_tb_set_pwd);
        newPwdInput = view.findViewById(R.id.rs_et_set_pwd_pwd);
        newPwdToggle = view.findViewById(R.id.rs_ibtn_set_pwd_pwd_visibility);
        confirmPwdInput = view.findViewById(R.id.rs_et_set_pwd_again_pwd);
        confirmPwdToggle = view.findViewById(R.id.rs_ibtn_set_pwd_again_pwd_visibility);
        submitButton = view.findViewById(R.id.rs_btn_set_pwd_submit);

        // TYPE_CHANGE sets only the title and keeps the layout's default hints.
        if (TYPE_EMAIL == type) {
            title.setTitle(R.string.lorveren_sdk_forget_password);
            newPwdInput.setHint(R.string.lorveren_sdk_enter_new_pwd);
            confirmPwdInput.setHint(R.string.lorveren_sdk_enter_new_pwd_again);
        } else if (TYPE_CHANGE == type) {
            title.setTitle(R.string.lorveren_sdk_change_pwd);
        } else if (TYPE_PHONE == type) {
            title.setTitle(R.string.lorveren_sdk_forget_password);
            newPwdInput.setHint(R.string.lorveren_sdk_enter_new_pwd);
            confirmPwdInput.setHint(R.string.lorveren_sdk_enter_new_pwd_again);
        }

        // Both fields start masked; the toggle tags start null, which isPasswordVisible reads as
        // hidden, so the first tap reveals the text.
        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        forbidCNInput(newPwdInput);
        forbidCNInput(confirmPwdInput);

        newPwdToggle.setOnClickListener(this);
        confirmPwdToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Set different text icon when editing input
        ImageView newPwdIcon     = view.findViewById(R.id.rs_iv_set_pwd_pwd_icon);
        ImageView confirmPwdIcon = view.findViewById(R.id.rs_iv_set_pwd_again_pwd_icon);

        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        newPwdInput.addTextChangedListener(inputWatcher);
        confirmPwdInput.addTextChangedListener(inputWatcher);

        // Each password field gets its own icon watcher, which switches the icon between its two
        // images as the input changes.
        InputIconWatcher passwordWatcher = new InputIconWatcher(newPwdIcon,
                R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s);
        newPwdInput.addTextChangedListener(passwordWatcher);
        InputIconWatcher againWatcher = new InputIconWatcher(confirmPwdIcon,
                R.mipmap.lorveren_sdk_ic_input_pwd, R.mipmap.lorveren_sdk_ic_input_pwd_s);
        confirmPwdInput.addTextChangedListener(againWatcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The inputs are cleared before the dialog appears, so they stay empty even if the user
        // chooses to continue.
        if (v.getId() == RSTitleBar.backButtonId) {
            // Clear all input
            newPwdInput.setText("");
            confirmPwdInput.setText("");

            showExitDialog();
        } else if (v.getId() == newPwdToggle.getId()) {
            // The toggle's tag holds a Boolean for the current state: true swaps in the plain
            // transformation and false restores masking. Each branch moves the cursor to the end
            // of the text and swaps the eye icon.
            if (isPasswordVisible(newPwdToggle)) {
                newPwdToggle.setTag(false);
                newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPwdInput.setSelection(newPwdInput.getText().length());
                newPwdToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
            } else {
                newPwdToggle.setTag(true);
                newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newPwdInput.setSelection(newPwdInput.getText().length());
                newPwdToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
            }
        } else if (v.getId() == confirmPwdToggle.getId()) {
            if (isPasswordVisible(confirmPwdToggle)) {
                confirmPwdToggle.setTag(false);
                confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                confirmPwdToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye_2);
            } else {
                confirmPwdToggle.setTag(true);
                confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                confirmPwdToggle.setImageResource(R.mipmap.lorveren_sdk_ic_input_eye);
            }
        } else if (v.getId() == submitButton.getId()) {
            // Both entries are trimmed before they are compared, and the trimmed new password is
            // what gets submitted.
            if (checkPasswords()) {
                if (TYPE_EMAIL == type) {
                    // Email resets use resetPwd, while TYPE_CHANGE uses resetPwdByEmail with the
                    // same email argument.
                    presenter.resetPwd(email, newPwdInput.getText().toString().trim());
                } else if (TYPE_CHANGE == type) {
                    presenter.resetPwdByEmail(email, newPwdInput.getText().toString().trim());
                } else if (TYPE_PHONE == type) {
                    presenter.resetPwdByMobile(phone, newPwdInput.getText().toString().trim());

                    InternalAPI.trackSdkDot("click_forgetpassword_set_submit");
                }
            }
        }
    }

    /**
     * Returning true consumes the back key, so the fragment leaves only through the dialog's
     * negative button.
     */
    @Override
    public boolean onBackPressed() {
        // Intercept back keycode, return true
        showExitDialog();

        return true;
    }

    /**
     * The tag goes through String.valueOf and parseBoolean, so Boolean.TRUE or the string "true"
     * count as visible and any other tag counts as hidden; parseBoolean returns false on text it
     * does not recognize.
     */
    private boolean isPasswordVisible(View button) {
        Object tagObject = button.getTag();
        if (null == tagObject) {
            return false;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(tagObject));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The negative button calls back(); the positive button's handler is empty and leaves the user
     * on this page.
     */
    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog(getActivity());
        dialog.setMessageRes(R.string.lorveren_sdk_not_reset_password_yet)
                .setNegativeButtonRes(R.string.lorveren_sdk_reset_next_time,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Back step
                        SetPwdFragment.this.back();
                    }
                }).setPositiveButtonRes(R.string.lorveren_sdk_continue_reset_password,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Checks run in order: new password empty, confirmation empty, then a mismatch, each with its
     * own tip. Example: "abc " and "abc" match after trimming.
     */
    private boolean checkPasswords() {
        final String password = newPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showTips(getString(R.string.lorveren_sdk_enter_new_pwd));
            return false;
        }

        final String passwordAgain = confirmPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(passwordAgain)) {
            showTips(getString(R.string.lorveren_sdk_enter_new_pwd_again));
            return false;
        }

        if (!passwordAgain.equals(password)) {
            showTips(getString(R.string.lorveren_sdk_two_times_pwd_no_match));
            return false;
        }

        return true;
    }
}
