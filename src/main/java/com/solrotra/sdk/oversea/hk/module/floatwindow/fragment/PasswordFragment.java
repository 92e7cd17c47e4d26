/*
 * Lets the user change the password from the floating window. The fragment is the View of a
 * presenter it creates in onCreate. A submit click validates both fields locally and then calls
 * the presenter, which answers through the View callbacks below. Errors and notices share one tips
 * line, which every click hides again.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.AccountSecurityContract;
import com.solrotra.sdk.oversea.hk.module.floatwindow.presenter.PasswordChangePresenterImpl;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;

/**
 * "Change password" entry of the account page: the old and the new password, submitted through
 * AccountSecurityContract.Presenter.submitNewPassword. On success it opens the success page one
 * level deeper, whose back returns to the account page.
 */
public class PasswordFragment extends BaseFragment implements AccountSecurityContract.View {

    /**
     * These views are bound in onCreateView; onClick and showSecurityError assume the view already
     * exists.
     */
    private EditText oldPwdEdit, newPwdEdit;
    private TextView tipsView;
    private AccountSecurityContract.Presenter presenter;

    public static PasswordFragment newInstance(Bundle bundle) {
        PasswordFragment fragment = new PasswordFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before any view exists and receives this fragment as its View.
        setPresenter(new PasswordChangePresenterImpl(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_password, container, false);
        oldPwdEdit = view.findViewById(R.id.rs_et_float_password_old_pwd);
        newPwdEdit = view.findViewById(R.id.rs_et_float_password_new_pwd);
        tipsView = view.findViewById(R.id.rs_tv_float_password_tips);
        view.findViewById(R.id.rs_btn_float_password_submit).setOnClickListener(this);
        // Both password fields go through the base class's forbidCNInput before the user can type.
        forbidCNInput(oldPwdEdit);
        forbidCNInput(newPwdEdit);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Hiding the tips first clears a stale error on any click, including back and close.
        tipsView.setVisibility(View.GONE);
        final int id = v.getId();
        if (id == RSTitleBar.backButtonId) {
            back();
        } else if (id == RSTitleBar.rightButtonId) {
            exit();
        } else if (id == R.id.rs_btn_float_password_submit) {
            // Values are trimmed, so leading and trailing spaces are never sent and a field of
            // only spaces counts as empty. The old password is checked first, so when both fields
            // are empty only its prompt shows.
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String newPwd = newPwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(oldPwd)) {
                showSecurityError(getString(R.string.lorveren_sdk_enter_old_pwd));
            } else if (TextUtils.isEmpty(newPwd)) {
                showSecurityError(getString(R.string.lorveren_sdk_enter_new_pwd));
            } else {
                // The keyboard is hidden only while the fragment is attached to an activity; the
                // submit call is made either way.
                if (getActivity() != null) {
                    CommonUtil.hideSoftKeyboard(getActivity(), v);
                }
                presenter.submitNewPassword(oldPwd, newPwd);
            }
        }
    }

    @Override
    public void setPresenter(AccountSecurityContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSecurityStatus(int statusType) {
    }

    @Override
    public void showSecurityError(String message) {
        tipsView.setText(message);
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter's success callback: opens the "password changed" page.
     */
    @Override
    public void onPasswordChanged() {
        Bundle bundle = new Bundle();
        // The bind-phone success page is reused in its change-password mode.
        bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_CHANGE_PWD);
        // The success page sits one back level deeper: if this page has mBackLevel 1, the new page
        // receives 2.
        bundle.putInt(PARAM_BACK_LEVEL, mBackLevel + 1);
        openNewFragmentWithoutAnimation(BindPhoneSuccessFragment.newInstance(bundle));
    }

    @Override
    public void showSecurityNotice(String content) {
        // A notice uses the same tips line as an error, so it replaces any error already shown.
        showSecurityError(content);
    }
}
