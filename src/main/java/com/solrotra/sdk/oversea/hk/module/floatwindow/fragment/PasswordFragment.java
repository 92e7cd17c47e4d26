package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

/**
 * "Change password" entry of the account page: the user picks how to prove the account, by a
 * code sent to the bound email (VerifyCodeFragment TYPE_FORGET_PWD) or to the bound phone
 * (TYPE_CHANGE_PWD). Only the bound ways are offered. The verify page then opens the password
 * form with back level 3, which leads back past this page to the account page.
 */
public class PasswordFragment extends BaseFragment {

    private View emailButton;
    private View phoneButton;

    public static PasswordFragment newInstance(Bundle bundle) {
        PasswordFragment fragment = new PasswordFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == RSTitleBar.backButtonId) {
            back();
        } else if (id == RSTitleBar.rightButtonId) {
            exit();
        } else if (id == R.id.rs_btn_float_password_by_email) {
            // 通过邮箱验证码修改密码
            openVerifyPage(VerifyCodeFragment.TYPE_FORGET_PWD);
        } else if (id == R.id.rs_btn_float_password_by_phone) {
            // 通过手机验证码修改密码
            openVerifyPage(VerifyCodeFragment.TYPE_CHANGE_PWD);
        }
    }

    private void openVerifyPage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(VerifyCodeFragment.EXTRA_TYPE, type);
        openNewFragmentWithoutAnimation(VerifyCodeFragment.newInstance(bundle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_password, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        RSTitleBar titleBar = view.findViewById(R.id.rs_tb_float_password);
        titleBar.setTitle(R.string.lorveren_sdk_change_pwd);
        emailButton = view.findViewById(R.id.rs_btn_float_password_by_email);
        phoneButton = view.findViewById(R.id.rs_btn_float_password_by_phone);
        emailButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);

        // 只显示已绑定的验证方式
        emailButton.setVisibility(LorverenSdkUser.getInstance().hadBoundAccount(4) ? View.VISIBLE : View.GONE);
        phoneButton.setVisibility(LorverenSdkUser.getInstance().hadBoundAccount(8) ? View.VISIBLE : View.GONE);
    }
}
