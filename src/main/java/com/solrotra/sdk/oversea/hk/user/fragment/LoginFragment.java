/*
 * Shows the first login page and drives third-party and guest login through a presenter. onCreate
 * reads the dialog type from the arguments and creates the presenter. initViews decides which
 * buttons are shown and wires up the clicks, the agreement checkbox and the agreement links. A
 * login click calls the presenter only after the agreement is checked. The presenter reports back
 * through the View callbacks, which disable all six buttons while a login runs and re-enable them
 * with a snackbar tip when the login is cancelled, fails or errors.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.FullWebviewDialog;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.hk.user.contract.ThirdPartyLoginContract;
import com.solrotra.sdk.oversea.hk.user.presenter.LoginPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

/**
 * First page of the login dialog. Google, Facebook, Huawei and guest login start here once the
 * user agreement box is checked; the account (email) and phone buttons open their own login pages
 * with this page's arguments.
 */
public class LoginFragment extends BaseFragment implements ThirdPartyLoginContract.View {

    /**
     * Anchor for every snackbar tip on this page; it is set in initViews.
     */
    private View mAnchorView;

    private Button mGoogleButton, mFacebookButton, mHuaweiButton, mGuestButton, mAccountButton, mPhoneButton;

    private ThirdPartyLoginContract.Presenter mPresenter;

    /**
     * Starts false and changes only through the checkbox listener, so a login click made before
     * any check shows the agreement tip.
     */
    private boolean mIsAgreementChecked = false;

    /**
     * Defaults to login (1) when no arguments are given; 2 is the switch account dialog.
     */
    private int loginDialogType = RSLoginActivity.TYPE_PRIMARY;

    public static LoginFragment newInstance(Bundle bundle) {
        LoginFragment fragment = new LoginFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key also falls back to TYPE_PRIMARY.
            loginDialogType = arguments.getInt(RSLoginActivity.EXTRA_DIALOG_TYPE, RSLoginActivity.TYPE_PRIMARY);
        }
        // requireActivity throws if the fragment is not attached; the presenter gets the activity
        // and this fragment as its View.
        setPresenter(new LoginPresenter(requireActivity(), this));
        // The page-show dot is sent on every onCreate, including when the fragment is re-created.
        InternalAPI.trackSdkDot("show_loginhome_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_login, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void setPresenter(ThirdPartyLoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoginLoading(int type) {
        // One login at a time: the buttons stay disabled until the login ends.
        setLoginEnabled(false);
    }

    @Override
    public void onLoginSuccess(int type) {
        // The result is set before exit so the caller sees RESULT_OK.
        setResult(Activity.RESULT_OK, null);
        exit();
    }

    @Override
    public void onCancelled(int type) {
        // Each failure path re-enables the buttons that showLoginLoading disabled before it shows
        // its tip.
        setLoginEnabled(true);
        showSnackbarTips(mAnchorView, R.string.lorveren_sdk_user_canceled);
    }

    @Override
    public void onLoginFailed(int type, String errorTips) {
        setLoginEnabled(true);
        showSnackbarTips(mAnchorView, errorTips);
    }

    @Override
    public void onRequestError(String errorTips) {
        setLoginEnabled(true);
        showSnackbarTips(mAnchorView, errorTips);
    }

    @Override
    public void onUnfrozen() {
        // The buttons are re-enabled so the user can start a new login.
        setLoginEnabled(true);
        showSnackbarTips(mAnchorView, getString(R.string.lorveren_sdk_unfroze_account_success_and_relogin));
    }

    @Override
    public void onClick(View v) {
        // Every click also reaches the base class first.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rs_btn_login_account) {
            // The account and phone pages open without the agreement check and get this page's
            // arguments, so the dialog type carries over.
            openNewFragmentWithoutAnimation(AccountLoginFragment.newInstance(getArguments()));
        } else if (id == R.id.rs_btn_login_phone) {
            openNewFragmentWithoutAnimation(PhoneLoginFragment.newInstance(getArguments()));
        } else if (id == R.id.rs_btn_login_google) {
            startLogin(SDKConstants.LOGIN_TYPE_GOOGLE);
        } else if (id == R.id.rs_btn_login_facebook) {
            startLogin(SDKConstants.LOGIN_TYPE_FACEBOOK);
        } else if (id == R.id.rs_btn_login_huawei) {
            startLogin(SDKConstants.LOGIN_TYPE_HUAWEI);
        } else if (id == R.id.rs_btn_login_guest) {
            startLogin(SDKConstants.LOGIN_TYPE_GUEST);
        }
    }

    /**
     * Without agreement only a tip is shown and no login request is made.
     */
    private void startLogin(int type) {
        if (mIsAgreementChecked) {
            // The second argument is true only for TYPE_PRIMARY; the switch account dialog passes
            // false.
            mPresenter.startLogin(type, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
        } else {
            showSnackbarTips(mAnchorView, R.string.lorveren_sdk_tips_please_read_and_agree_protocol);
        }
    }

    private void setLoginEnabled(boolean enabled) {
        // The account and phone buttons are toggled too, so no other login page can be opened
        // while a login runs.
        mGoogleButton.setEnabled(enabled);
        mFacebookButton.setEnabled(enabled);
        mHuaweiButton.setEnabled(enabled);
        mGuestButton.setEnabled(enabled);
        mAccountButton.setEnabled(enabled);
        mPhoneButton.setEnabled(enabled);
    }

    private void showDialog(String url, String title) {
        Activity activity = getActivity();
        // The page opens only while the activity exists and is not finishing; otherwise the click
        // does nothing.
        if (activity != null && !activity.isFinishing()) {
            FullWebviewDialog.show(activity, title, url);
        }
    }

    private void initViews(View root) {
        mAnchorView = root.findViewById(R.id.rs_gl_snackbar_tips_anchor);

        RSTitleBar titleBar = root.findViewById(R.id.rs_tb_login);
        // Only TYPE_SECONDARY shows the switch account title; any other type shows the login
        // title.
        titleBar.setTitle(loginDialogType == RSLoginActivity.TYPE_SECONDARY
                ? R.string.lorveren_sdk_switch_account : R.string.lorveren_sdk_login);

        mGoogleButton = root.findViewById(R.id.rs_btn_login_google);
        mFacebookButton = root.findViewById(R.id.rs_btn_login_facebook);
        mHuaweiButton = root.findViewById(R.id.rs_btn_login_huawei);
        mGuestButton = root.findViewById(R.id.rs_btn_login_guest);
        mAccountButton = root.findViewById(R.id.rs_btn_login_account);
        mPhoneButton = root.findViewById(R.id.rs_btn_login_phone);

        // Third-party logins are offered only when their USER component is available; Huawei
        // also needs the Huawei channel id "325".
        LorverenSdkCore core = LorverenSdkCore.getInstance();
        // Visibility is decided once, here; this code never hides the guest, account or phone
        // buttons.
        mGoogleButton.setVisibility(core.isComponentSupported("GOOGLE", "USER") ? View.VISIBLE : View.GONE);
        mFacebookButton.setVisibility(core.isComponentSupported("FACEBOOK", "USER") ? View.VISIBLE : View.GONE);
        mHuaweiButton.setVisibility(core.isComponentSupported("HUAWEI", "USER") && "325".equals(core.getCCHID())
                ? View.VISIBLE : View.GONE);

        // Hidden buttons still get listeners, but a view that is gone receives no clicks.
        mGoogleButton.setOnClickListener(this);
        mFacebookButton.setOnClickListener(this);
        mHuaweiButton.setOnClickListener(this);
        mGuestButton.setOnClickListener(this);
        mAccountButton.setOnClickListener(this);
        mPhoneButton.setOnClickListener(this);

        // 同意用户协议复选框
        ((CheckBox) root.findViewById(R.id.rs_cb_login_agreements_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the flag as well, so later login clicks show the tip again.
                mIsAgreementChecked = isChecked;
                if (isChecked) {
                    Object tag = buttonView.getTag();
                    // The agreement dot is sent once per checkbox view.
                    if (tag == null || !(Boolean) tag) {
                        InternalAPI.trackSdkDot("click_loginhome_agreement");
                        buttonView.setTag(true);
                    }
                }
            }
        });

        TextView agreementsLabel = root.findViewById(R.id.rs_tv_login_agreements_label);
        // The first listener opens the user agreement page and the second opens the privacy page,
        // both without a title. The index array {1, 3} and the two colours, a grey resource and an
        // opaque blue, are handed to the base helper as they stand.
        setAgreementsLabelWithClickableSpan(
                agreementsLabel,
                getString(R.string.lorveren_sdk_user_agreement_and_privacy_policy_text),
                new int[]{1, 3},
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
}
