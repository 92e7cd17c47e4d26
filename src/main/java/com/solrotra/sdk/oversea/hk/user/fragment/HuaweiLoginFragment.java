/*
 * Shows one Huawei login button and an agreement checkbox, and hands the login to a LoginPresenter
 * that reports back through the ThirdPartyLoginContract.View callbacks. onCreate must run first:
 * it reads the dialog type from the arguments and creates the presenter. onCreateView then binds
 * the views that every click and callback uses. A click starts login only while the checkbox is
 * ticked; otherwise a snackbar asks the user to agree. The failure, cancel, unfreeze and
 * request-error callbacks enable the button and show a tip on the anchor view, while success
 * returns RESULT_OK and exits.
 */
package com.solrotra.sdk.oversea.hk.user.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.hk.user.contract.ThirdPartyLoginContract;
import com.solrotra.sdk.oversea.hk.user.presenter.LoginPresenter;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

public class HuaweiLoginFragment extends BaseFragment implements ThirdPartyLoginContract.View {

    private Button mLoginButton;

    private View mAnchorView;

    private ThirdPartyLoginContract.Presenter mPresenter;
    /**
     * Mirrors the agreement checkbox. Only its listener in initViews updates it, and onClick reads
     * it before login starts. It starts false, so a click before the box is ticked only shows a
     * tip.
     */
    private boolean mIsAgreementChecked = false;

    /**
     * Read from the arguments in onCreate. onClick turns it into the boolean for startLogin, which
     * is true only for RSLoginActivity.TYPE_PRIMARY. It stays TYPE_PRIMARY when there are no
     * arguments or the key is missing.
     */
    private int loginDialogType = RSLoginActivity.TYPE_PRIMARY;


    private static class IntTriple {
        int firstValue;
        int secondValue;
        int thirdValue;

        public IntTriple(int firstValue, int secondValue, int thirdValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
        }
    }

    /**
     * Replaces the button's right compound drawable with a transparent one whose bounds are copied
     * from the left drawable. The right side keeps a blank slot of the same size, and the left,
     * top and bottom drawables stay as they were. It reads index 0 of getCompoundDrawables, so the
     * layout's button needs a left drawable.
     */
    private void removeRightDrawable() {
        Drawable[] compoundDrawables = this.mLoginButton.getCompoundDrawables();
        Drawable drawableRight = new ColorDrawable(Color.TRANSPARENT);
        drawableRight.setBounds(compoundDrawables[0].getBounds());
        this.mLoginButton.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawableRight, compoundDrawables[3]);
    }


    @Override
    public void showLoginLoading(int type) {

    }

    @Override
    public void onLoginFailed(int type, String msg) {
        this.showSnackbarTips(this.mAnchorView, msg);
        this.setLoginEnabled(true);
    }

    @Override
    public void onUnfrozen() {
        this.setLoginEnabled(true);
        String msg = getString(R.string.lorveren_sdk_unfroze_account_success_and_relogin);
        this.showSnackbarTips(this.mAnchorView, msg);
    }

    @Override
    public void onCancelled(int type) {
        this.setLoginEnabled(true);
        this.showSnackbarTips(this.mAnchorView, R.string.lorveren_sdk_user_canceled);
    }

    @Override
    public void onLoginSuccess(int type) {
        this.setResult(Activity.RESULT_OK, null);
        this.exit();
    }

    @Override
    public void onRequestError(String msg) {
        this.setLoginEnabled(true);
        this.showSnackbarTips(this.mAnchorView, msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rs_btn_login_huawei == id) {
            if (this.mIsAgreementChecked) {

                // Example: an argument of TYPE_PRIMARY gives startLogin(LOGIN_TYPE_HUAWEI, true);
                // any other dialog type passes false.
                this.mPresenter.startLogin(SDKConstants.LOGIN_TYPE_HUAWEI, loginDialogType == RSLoginActivity.TYPE_PRIMARY);
            } else {
                this.showSnackbarTips(this.mAnchorView, R.string.lorveren_sdk_tips_please_read_and_agree_protocol);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            loginDialogType = arguments.getInt(RSLoginActivity.EXTRA_DIALOG_TYPE, RSLoginActivity.TYPE_PRIMARY);
        }
        // The presenter is created here, before onCreateView, so mPresenter is set by the time the
        // login button can be clicked.
        setPresenter(new LoginPresenter(requireActivity(), this));
        InternalAPI.trackSdkDot("show_loginhome_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_huawei_login, container, false);
        initViews(view);
        return view;
    }


    /**
     * A null bundle leaves the arguments unset, so onCreate keeps the TYPE_PRIMARY default.
     */
    public static HuaweiLoginFragment newInstance(Bundle bundle) {
        HuaweiLoginFragment fragment = new HuaweiLoginFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 设置登录按钮的可点击状态
     *
     * @param enabled 状态
     */
    private void setLoginEnabled(boolean enabled) {
        mLoginButton.setEnabled(enabled);
    }

    private void showDialog(String url, String title) {
        Activity activity = this.getActivity();
        // Skips the dialog when the fragment is detached (null activity) or its activity is
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            FullWebviewDialog.show(activity, title, url);
        }
    }

    @Override
    public void setPresenter(ThirdPartyLoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void initViews(View root) {
        this.mAnchorView = root.findViewById(R.id.rs_gl_snackbar_tips_anchor);
        this.mLoginButton = root.findViewById(R.id.rs_btn_login_huawei);
        // The fragment itself is the click listener, and onClick dispatches on the
        // rs_btn_login_huawei id.
        this.mLoginButton.setOnClickListener(this);

        // 同意用户协议复选框
        ((CheckBox) root.findViewById(R.id.rs_cb_login_agreements_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsAgreementChecked = isChecked;

                if (isChecked) {
                    // The tag records that this checkbox has been ticked once, so the tracking dot
                    // fires only on the first tick and unticking then reticking sends nothing
                    // more.
                    Object tag = buttonView.getTag();
                    if (tag == null || !(Boolean) tag) {
                        InternalAPI.trackSdkDot("click_loginhome_agreement");
                        buttonView.setTag(true);
                    }
                }
            }
        });

        removeRightDrawable();
        TextView agreementsLabel = root.findViewById(R.id.rs_tv_login_agreements_label);

        // 设置高亮字符对应的 ClickEvent
        String accentText = getString(R.string.lorveren_sdk_user_agreement_and_privacy_policy_text);
        // Paired by index with the two listeners below. The first opens ApiUrl.API_USER_PROTOCOL
        // and the second ApiUrl.API_PRIVETE_PROTOCOL, each in a full web view with no title.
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
                Color.argb(255, 214, 21, 24)
        );
    }
}
