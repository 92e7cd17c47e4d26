/*
 * Shows the floating-window account page: the user's name, masked email and phone, and a list of
 * rows for linking Google, Facebook or Huawei, binding or changing email and phone, setting or
 * changing the password, and PC scan and device management. onCreateView inflates the layout, and
 * bindViews wires the click handlers, creates the adapter and calls buildMenuItems. buildMenuItems
 * reads the account and bind state once and hands a fresh MenuItem list to AccountMenuAdapter. A
 * row click either opens another fragment with a Bundle of type extras or calls the
 * AuthDeviceContract presenter created in onCreate. The presenter answers through the View
 * callbacks, which show dialogs, toasts or snackbars, or open BindPhoneSuccessFragment after a
 * platform link.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.library.utils.ClipboardUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.dialog.AlertDialog;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.AuthDeviceContract;
import com.solrotra.sdk.oversea.hk.module.floatwindow.presenter.AccountSecurityPresenterImpl;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.AuthDeviceData;
import com.solrotra.sdk.oversea.na.user.entity.RevokeAuthData;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own buttons through onClick and as the view side of
 * AuthDeviceContract, so the presenter's results arrive in the callbacks further down.
 */
public class AccountManagerFragment extends BaseFragment implements AuthDeviceContract.View {

    /**
     * Every snackbar in this fragment is attached to this view. It is null until bindViews runs.
     */
    private View anchorView;
    private RSTitleBar titleBar;
    private ListView listView;
    private TextView tipsView;
    private TextView unameView;
    private TextView emailView;
    private TextView phoneView;

    /**
     * Recomputed from AccountInfo on each buildMenuItems call, and false when no AccountInfo
     * exists. It only decides the password row's wording when the phone is bound and the email is
     * not.
     */
    private boolean passwordSet = false;
    /**
     * Assigned in onCreate through setPresenter. The menu click handler and the revoke dialog call
     * it, so it must be set before any row can be tapped.
     */
    public AuthDeviceContract.Presenter presenter;

    /**
     * Arguments are attached only when params is non-null. onCreate reads an optional
     * "extra_flow_view_type" Serializable from them to jump straight to phone binding.
     */
    public static AccountManagerFragment newInstance(Bundle params) {
        AccountManagerFragment fragment = new AccountManagerFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The title bar's right button closes the page.
        if (v.getId() == RSTitleBar.rightButtonId) {
            exit();
        } else if (v.getId() == R.id.rs_ibtn_float_account_manager_delete_account) {
            // Requests the freeze-account page and then leaves this page by calling exit().
            LorverenSDKProxy.getInstance().openFreezeAccountPage(requireActivity());
            exit();
        } else if (v.getId() == R.id.rs_btn_float_account_manager_switch_account) {
            // Sign-out goes through a confirmation dialog instead of acting at once.
            showSignOutDialog();
        } else if (v.getId() == R.id.rs_tv_float_account_manager_uname) {
            // The tag holds the raw user name set in buildMenuItems, not the styled "label: name"
            // text, so only the name is copied. The tag stays null when no UserDetail was found,
            // and then the click does nothing.
            String value = (String) v.getTag();
            if (!TextUtils.isEmpty(value)) {
                ClipboardUtils.copyText(requireContext(), value);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    // Android 12L（API 32）及以下版本提示复制成功
                    showSnackbarTips(anchorView, R.string.lorveren_sdk_copy_success);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before the view exists. Callbacks that need the view rely
        // on isAdded checks or on anchorView, which bindViews sets later.
        setPresenter(new AccountSecurityPresenterImpl(getActivity(), this));

        Bundle params = getArguments();
        // A caller can pass RSFunctionTypeBindPhone under this key to open BindPhoneFragment at
        // once. The redirect is skipped only when enablePhoneLogin is false. That property is read
        // with a default of true, so a missing value allows it.
        if (params != null && params.containsKey("extra_flow_view_type")) {
            RSFunctionViewType viewType = (RSFunctionViewType) params.getSerializable("extra_flow_view_type");
            if (RSFunctionViewType.RSFunctionTypeBindPhone == viewType
                    && RSProperties.getInstance().getBoolean("enablePhoneLogin", true)) {
                Bundle bundle = new Bundle();
                bundle.putInt("param_bind_type", BindPhoneFragment.TYPE_BIND);
                openNewFragmentWithoutAnimation(BindPhoneFragment.newInstance(bundle));
            }
        }
        // Tracked once per fragment creation, not on each view rebuild.
        InternalAPI.trackSdkDot("show_account_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_account_manager, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Must run before buildMenuItems, which writes into titleBar, tipsView and the three text
     * views looked up here.
     */
    private void bindViews(View view) {
        anchorView = view.findViewById(R.id.rs_gl_snackbar_tips_anchor);
        titleBar = view.findViewById(R.id.rs_tb_float_account_manager);
        listView = view.findViewById(R.id.rs_lv_float_account_manager_content);
        tipsView = view.findViewById(R.id.rs_tv_float_account_manager_tips);
        unameView = view.findViewById(R.id.rs_tv_float_account_manager_uname);
        emailView = view.findViewById(R.id.rs_tv_float_bind_manager_email);
        phoneView = view.findViewById(R.id.rs_tv_float_bind_manager_phone);

        unameView.setOnClickListener(this);
        view.findViewById(R.id.rs_ibtn_float_account_manager_delete_account).setOnClickListener(this);
        view.findViewById(R.id.rs_btn_float_account_manager_switch_account).setOnClickListener(this);

        // 账号管理菜单
        AccountMenuAdapter adapter = new AccountMenuAdapter(requireContext());
        listView.setAdapter(adapter);
        // Each row's action code decides what happens, not its position, because buildMenuItems
        // changes which rows exist and their order to match the account's bind state.
        listView.setOnItemClickListener((parent, view1, position, id1) -> {
            // 点击菜单事件
            switch (adapter.getItem(position).action) {
                case MenuItem.ACTION_DEVICE_MANAGER:
                    InternalAPI.trackSdkDot("click_account_security_pc_control_oversea");
                    // The result comes back later in onAuthDevicesLoaded.
                    presenter.loadAuthDevices();
                    break;
                case MenuItem.ACTION_QR_SCAN:
                    LorverenSDKProxy.getInstance().scanQRCode(requireActivity());
                    break;
                case MenuItem.ACTION_BIND_GOOGLE:
                    // The bound check is repeated at click time because a linked row stays in the
                    // list with its bound label. Tapping that row only shows a notice.
                    if (LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_GP)) {
                        showSnackbarTips(anchorView, R.string.lorveren_sdk_already_bound_google);
                    } else {
                        // The platform name and bind-type code travel together. Google is 2,
                        // Facebook 3 and Huawei 325, matching the hadBoundAccount checks in
                        // buildMenuItems and the codes handled in onPlatformBound.
                        presenter.bindPlatform("GOOGLE", SDKConstants.BIND_TYPE_GP);
                    }
                    break;
                case MenuItem.ACTION_BIND_FACEBOOK:
                    if (LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_FB)) {
                        showSnackbarTips(anchorView, R.string.lorveren_sdk_already_bound_facebook);
                    } else {
                        presenter.bindPlatform("FACEBOOK", SDKConstants.BIND_TYPE_FB);
                    }
                    break;
                case MenuItem.ACTION_BIND_HUAWEI:
                    if (LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_HUAWEI)) {
                        showSnackbarTips(anchorView, R.string.lorveren_sdk_already_bound_huawei);
                    } else {
                        presenter.bindPlatform("HUAWEI", SDKConstants.BIND_TYPE_HUAWEI);
                    }
                    break;
                case MenuItem.ACTION_EMAIL:
                    // 绑定邮箱
                    openNewFragmentWithoutAnimation(BindEmailFragment.newInstance(null));
                    break;
                case MenuItem.ACTION_CHANGE_EMAIL:
                    // 更换已绑定邮箱
                    Bundle bundle1 = new Bundle();
                    // VerifyCodeFragment takes its mode from "extra_type". The change-email,
                    // change-phone and set-password rows all reuse it with different type
                    // constants, while BindPhoneFragment reads "param_bind_type" instead.
                    bundle1.putInt("extra_type", VerifyCodeFragment.TYPE_CHANGE_BIND);
                    openNewFragmentWithoutAnimation(VerifyCodeFragment.newInstance(bundle1));
                    break;
                case MenuItem.ACTION_PHONE:
                    // 绑定手机号码
                    InternalAPI.trackSdkDot("click_account_phone");
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("param_bind_type", BindPhoneFragment.TYPE_BIND);
                    openNewFragmentWithoutAnimation(BindPhoneFragment.newInstance(bundle2));
                    break;
                case MenuItem.ACTION_CHANGE_PHONE:
                    // 更换已绑定手机号码
                    InternalAPI.trackSdkDot("click_account_changephone");
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("extra_type", VerifyCodeFragment.TYPE_CHANGE_PHONE);
                    openNewFragmentWithoutAnimation(VerifyCodeFragment.newInstance(bundle3));
                    break;
                case MenuItem.ACTION_CHANGE_PASSWORD:
                    // 修改密码
                    openNewFragmentWithoutAnimation(PasswordFragment.newInstance(null));
                    break;
                case MenuItem.ACTION_SET_PASSWORD:
                    // 设置密码
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("extra_type", VerifyCodeFragment.TYPE_SET_PWD);
                    openNewFragmentWithoutAnimation(VerifyCodeFragment.newInstance(bundle4));
                    break;
            }
        });

        // 根据用户帐号信息，动态改变菜单选项
        buildMenuItems(adapter);
    }

    /**
     * Rebuilds the whole menu from current state. It reads AccountInfo and the bind flags once,
     * fills the name, email and phone text, and sets the title and tip. It then assembles rows in
     * a fixed order (Huawei, Google, Facebook, password, email, phone, then the scan header and
     * its two rows) and replaces the adapter's list. Each call creates new MenuItem objects.
     */
    public void buildMenuItems(AccountMenuAdapter adapter) {
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        // A null AccountInfo or UserDetail leaves the name, email and phone lines as they are, and
        // then passwordSet becomes false.
        UserDetail userDetail = (accountInfo == null) ? null : accountInfo.getUserDetail();
        if (userDetail != null) {
            String uname = String.format("%s: %s", getString(R.string.lorveren_sdk_text_account), userDetail.getUname());
            SpannableString unameSpan = new SpannableString(uname);
            // The argb color covers only the label before the colon, and the name keeps the view's
            // own color. For a label "Account" and name "abc", the text is "Account: abc",
            // indexOf(":") is 7, and the span covers indices 0 to 6.
            unameSpan.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x66, 0x66, 0x66)), 0, uname.indexOf(":"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            unameView.setText(unameSpan);
            unameView.setTag(userDetail.getUname());
        }
        boolean hadBoundEmail = LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_EMAIL);
        boolean hadBoundGoogle = LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_GP);
        boolean hadBoundFacebook = LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_FB);
        boolean hadBoundHuawei = LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_HUAWEI);
        boolean hadBoundPhone = LorverenSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_MOBILE);
        // Any non-zero getIsPasswordSet value counts as a set password.
        passwordSet = accountInfo != null && accountInfo.getIsPasswordSet() != 0;
        // The Google and Facebook rows depend only on the component being supported for "USER".
        // Huawei has an extra channel check.
        boolean enableGLogin = LorverenSdkCore.getInstance().isComponentSupported("GOOGLE", "USER");
        boolean enableFBLogin = LorverenSdkCore.getInstance().isComponentSupported("FACEBOOK", "USER");
        // Huawei binding needs both the component and the channel id "325". The number 325 is also
        // the Huawei bind type passed to hadBoundAccount and bindPlatform.
        boolean enableHWLogin = LorverenSdkCore.getInstance().isComponentSupported("HUAWEI", "USER") && "325".equals(LorverenSdkCore.getInstance().getCCHID());
        // 1.提示信息
        List<MenuItem> items = new ArrayList<>();
        // Visitors always get the bind-account title and the guest tip, whatever their bind state.
        // Other users see a tip only when neither email nor phone is bound.
        if (LorverenSdkUser.getInstance().isVisitor()) {
            titleBar.setTitle(R.string.lorveren_sdk_bind_account);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.lorveren_sdk_guest_switch_account_tips);
        } else {
            titleBar.setTitle(R.string.lorveren_sdk_account_manager);
            if (!hadBoundEmail && !hadBoundPhone) {
                tipsView.setText(R.string.lorveren_sdk_permit_bind_email_or_phone);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }
        // 2.其他平台绑定
        if (enableHWLogin) {
            // Each platform row follows one rule. A bound platform is shown with a bracketed bound
            // label. An unbound platform is shown only when no other Google, Facebook, Huawei,
            // email or phone binding exists. For example, a user with only email bound sees none
            // of the three link rows, and a user with only Google bound sees the labelled Google
            // row and no Huawei or Facebook row.
            MenuItem menuItem = new MenuItem(MenuItem.TYPE_LINK, R.drawable.lorveren_sdk_btn_huawei_red_selector, R.mipmap.lorveren_sdk_ic_login_huawei, R.string.lorveren_sdk_huawei, null, MenuItem.ACTION_BIND_HUAWEI);
            if (hadBoundHuawei) {
                menuItem.label = String.format("(%s)", getString(R.string.lorveren_sdk_bound));
                items.add(menuItem);
            } else if (!(hadBoundGoogle | hadBoundFacebook | hadBoundEmail | hadBoundPhone)) {
                items.add(menuItem);
            }
        }
        if (enableGLogin) {
            MenuItem menuItem = new MenuItem(MenuItem.TYPE_LINK, R.drawable.lorveren_sdk_btn_google_blue_selector, R.mipmap.lorveren_sdk_ic_login_google, R.string.lorveren_sdk_google_sign_in, null, MenuItem.ACTION_BIND_GOOGLE);
            if (hadBoundGoogle) {
                menuItem.label = String.format("(%s)", getString(R.string.lorveren_sdk_bound));
                items.add(menuItem);
            } else if (!(hadBoundHuawei | hadBoundFacebook | hadBoundEmail | hadBoundPhone)) {
                items.add(menuItem);
            }
        }
        if (enableFBLogin) {
            MenuItem menuItem = new MenuItem(MenuItem.TYPE_LINK, R.drawable.lorveren_sdk_btn_facebook_blue_selector, R.mipmap.lorveren_sdk_ic_login_facebook, R.string.lorveren_sdk_facebook_name, null, MenuItem.ACTION_BIND_FACEBOOK);
            if (hadBoundFacebook) {
                menuItem.label = String.format("(%s)", getString(R.string.lorveren_sdk_bound));
                items.add(menuItem);
            } else if (!(hadBoundHuawei | hadBoundGoogle | hadBoundEmail | hadBoundPhone)) {
                items.add(menuItem);
            }
        }
        // 3.邮箱绑定
        MenuItem changePwdMenuItem = new MenuItem(MenuItem.TYPE_ACTION, R.drawable.lorveren_sdk_btn_lorveren_blue_selector, R.mipmap.lorveren_sdk_ic_pwd_blue, R.string.lorveren_sdk_change_pwd, null, MenuItem.ACTION_CHANGE_PASSWORD);
        // Both items start with default titles and actions, which are rewritten below through
        // MenuItem's mutable fields.
        MenuItem emailMenuItem = new MenuItem(MenuItem.TYPE_ACTION, R.drawable.lorveren_sdk_btn_lorveren_blue_selector, R.mipmap.lorveren_sdk_ic_email_blue, R.string.lorveren_sdk_email_name, null, MenuItem.ACTION_EMAIL);
        if (hadBoundEmail) {
            // The email text comes from UserDetail under the "email" key and passes through
            // SDKUtils.encryptEmail before display. An empty value hides the line.
            if (userDetail != null) {
                String boundEmail = userDetail.getBind_v("email");
                if (TextUtils.isEmpty(boundEmail)) {
                    emailView.setVisibility(View.GONE);
                } else {
                    emailView.setVisibility(View.VISIBLE);
                    boundEmail = String.format("%s: %s", getString(R.string.lorveren_sdk_email_name), SDKUtils.encryptEmail(boundEmail));
                    SpannableString emailSpan = new SpannableString(boundEmail);
                    emailSpan.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x66, 0x66, 0x66)), 0, boundEmail.indexOf(":"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    emailView.setText(emailSpan);
                }
            }
            // changePwdMenuItem was just created, so this check is false here. When email is
            // bound, the row is therefore always added with the change-password action, whatever
            // passwordSet is. The later check in the phone branch finds the same object already
            // listed, because contains compares MenuItem by identity, so the row is never added
            // twice.
            if (!items.contains(changePwdMenuItem)) {
                changePwdMenuItem.titleRes = R.string.lorveren_sdk_change_pwd;
                changePwdMenuItem.action = MenuItem.ACTION_CHANGE_PASSWORD;
                items.add(changePwdMenuItem);
            }
            emailMenuItem.titleRes = R.string.lorveren_sdk_change_bound_email;
            emailMenuItem.action = MenuItem.ACTION_CHANGE_EMAIL;
        } else {
            emailMenuItem.titleRes = R.string.lorveren_sdk_email_name;
            emailMenuItem.action = MenuItem.ACTION_EMAIL;
        }
        // The email row is always listed, as change-email when bound and as bind-email otherwise.
        // It comes after the password row.
        items.add(emailMenuItem);
        // 4.手机号码绑定
        if (RSProperties.getInstance().getBoolean("enablePhoneLogin", true)) {
            // The whole phone section, including the phone text line, is skipped when
            // enablePhoneLogin is false. The property defaults to true.
            MenuItem phoneMenuItem = new MenuItem(MenuItem.TYPE_ACTION, R.drawable.lorveren_sdk_btn_phone_blue_selector, R.mipmap.lorveren_sdk_ic_phone_blue, R.string.lorveren_sdk_phone_number, null, MenuItem.ACTION_PHONE);
            if (hadBoundPhone) {
                if (userDetail != null) {
                    // The phone value comes from LorverenSdkUser with bind type 8, while email comes
                    // from UserDetail. The phone line is still shown only when userDetail is
                    // non-null.
                    String boundPhone = LorverenSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE);
                    // An empty phone value hides the phone line. Otherwise the line shows the
                    // value masked by SDKUtils.encryptPhone, with the same colored label prefix as
                    // the name and email.
                    if (TextUtils.isEmpty(boundPhone)) {
                        phoneView.setVisibility(View.GONE);
                    } else {
                        phoneView.setVisibility(View.VISIBLE);
                        boundPhone = String.format("%s: %s", getString(R.string.lorveren_sdk_phone_number), SDKUtils.encryptPhone(boundPhone));
                        SpannableString phoneSpan = new SpannableString(boundPhone);
                        phoneSpan.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x66, 0x66, 0x66)), 0, boundPhone.indexOf(":"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        phoneView.setText(phoneSpan);
                    }
                }
                if (!items.contains(changePwdMenuItem)) {
                    // Reached only when email is not bound. Here passwordSet chooses between
                    // change-password and set-password, and set-password goes through
                    // VerifyCodeFragment instead of PasswordFragment.
                    changePwdMenuItem.titleRes = passwordSet ? R.string.lorveren_sdk_change_pwd : R.string.lorveren_sdk_set_pwd;
                    changePwdMenuItem.action = passwordSet ? MenuItem.ACTION_CHANGE_PASSWORD : MenuItem.ACTION_SET_PASSWORD;
                    items.add(changePwdMenuItem);
                }
                phoneMenuItem.titleRes = R.string.lorveren_sdk_change_phone;
                phoneMenuItem.action = MenuItem.ACTION_CHANGE_PHONE;
            } else {
                phoneMenuItem.titleRes = R.string.lorveren_sdk_phone_number;
                phoneMenuItem.action = MenuItem.ACTION_PHONE;
            }
            items.add(phoneMenuItem);
        }
        // 5.设备管理
        if (LorverenSdkUser.getInstance().isShowPCScanMenu()) {
            // Header rows reuse the iconRes slot for extra top padding. getView adds this 25 to
            // the category view's current top padding, in pixels, and the title string labels the
            // section.
            items.add(new MenuItem(MenuItem.TYPE_HEADER, 0, 25, R.string.lorveren_sdk_account_manager, null, MenuItem.NO_ACTION));
            items.add(new MenuItem(MenuItem.TYPE_LINK, R.drawable.lorveren_sdk_btn_facebook_blue_selector, R.mipmap.lorveren_sdk_ic_qrcode_scan_gray, R.string.lorveren_sdk_qrcode_scan_top_txt, null, MenuItem.ACTION_QR_SCAN));
            items.add(new MenuItem(MenuItem.TYPE_LINK, R.drawable.lorveren_sdk_btn_device_manager_blue_selector, R.mipmap.lorveren_sdk_ic_pc_blue, R.string.lorveren_sdk_login_device_manager, null, MenuItem.ACTION_DEVICE_MANAGER));
        }
        // Tracked on every menu build, even when the scan section is hidden.
        InternalAPI.trackSdkDot("show_account_security_pc_control_index_oversea");
        // The adapter copies the list and notifies the ListView, so the rows redraw.
        adapter.setItems(items);
    }

    /**
     * Does nothing when no user is logged in or the fragment has no activity.
     */
    private void showSignOutDialog() {
        if (LorverenSdkUser.getInstance().hadLogin()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The no-argument hadBoundAccount() picks the message. It shows the sign-out
            // confirmation when true, and otherwise the guest switch tip also used in
            // buildMenuItems.
            new AlertDialog(activity)
                    .setTitleRes(R.string.lorveren_sdk_prompt)
                    .setMessageRes(LorverenSdkUser.getInstance().hadBoundAccount()
                            ? R.string.lorveren_sdk_ask_confirm_sign_out
                            : R.string.lorveren_sdk_guest_switch_account_tips)
                    .setPositiveButtonRes(R.string.lorveren_sdk_confirm, (dialog, which) -> {
                        // The activity is fetched again inside the click because the fragment may
                        // have been detached while the dialog was open. exit() runs before
                        // logoutAndSwitchAccount, so this page is left first.
                        FragmentActivity hostActivity = getActivity();
                        if (hostActivity != null) {
                            exit();
                            HkUserProvider.getInstance().logoutAndSwitchAccount(hostActivity,
                                    "", LorverenSdkCore.getInstance().getGlobalCallback());
                        }
                    })
                    .setNegativeButtonRes(R.string.lorveren_sdk_cancel, (dialog, which) -> {
                    })
                    .show();
        }
    }

    @Override
    public void setPresenter(AuthDeviceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAuthDevicesLoaded(int code, String msg, List<AuthDeviceData> data) {
        // Results can arrive after the fragment is removed. Without this guard, requireActivity
        // and getString below would throw on a detached fragment.
        if (!isAdded()) {
            return;
        }
        // Only code 200 counts as success. Any other code shows the server's message as it is.
        if (200 == code) {
            // 是否存在PC设备
            boolean hadPC = false;
            if (data != null) {
                // Only the presence of at least one PC entry matters, so the loop stops at the
                // first match and ignores other platform types. A null list is treated like an
                // empty one.
                for (AuthDeviceData item : data) {
                    if (SDKConstants.PF_TYPE_PC.equals(item.getPf_type())) {
                        hadPC = true;
                        break;
                    }
                }
            }
            if (hadPC) {
                InternalAPI.trackSdkDot("show_account_security_pc_control_sure_index_oversea");
                // Confirming starts revocation, whose result comes back in onRevokeAuthResult.
                // Cancelling only records a tracking event.
                new AlertDialog(requireActivity())
                        .setMessageRes(R.string.lorveren_sdk_revoke_device_tips)
                        .setPositiveButtonRes(R.string.lorveren_sdk_confirm, (dialog, which) -> {
                            InternalAPI.trackSdkDot("click_account_security_pc_control_sure_index_yes_oversea");
                            // Revocation is submitted for the whole PC platform, with no device
                            // id.
                            presenter.revokeAuth(SDKConstants.PF_TYPE_PC, null);
                        })
                        .setNegativeButtonRes(R.string.lorveren_sdk_cancel, (dialog, which) -> {
                            InternalAPI.trackSdkDot("click_account_security_pc_control_sure_index_no_oversea");
                        })
                        .show();
            } else {
                // 没有PC设备授权记录
                showShortToastTips(getString(R.string.lorveren_sdk_no_device_can_revoke));
            }
        } else {
            showShortToastTips(msg);
        }
    }

    @Override
    public void onRevokeAuthResult(int code, String msg, RevokeAuthData data) {
        // Same guard as onAuthDevicesLoaded, because getString needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        // On code 200 the outcome comes from data.isCancel_auth_state(): true shows the success
        // toast and false the failure toast. On another code with msg "timeout", the toast reads
        // the failure string, a newline, then "timeout".
        if (200 == code) {
            if (data.isCancel_auth_state()) {
                showShortToastTips(getString(R.string.lorveren_sdk_revoke_authorization_success));
            } else {
                showShortToastTips(getString(R.string.lorveren_sdk_revoke_authorization_failed));
            }
        } else {
            // The server's message is appended on a new line only when it is non-empty.
            showShortToastTips(getString(R.string.lorveren_sdk_revoke_authorization_failed) + (TextUtils.isEmpty(msg) ? "" : "\n" + msg));
        }
    }

    /**
     * No reaction is defined for this callback, so the code is ignored.
     */
    @Override
    public void onLoadFailed(int code) {
    }

    @Override
    public void displayNotice(String msg) {
        // Presenter notices appear as snackbars on anchorView, so they need the view to have been
        // created.
        showSnackbarTips(anchorView, msg);
    }

    @Override
    public void onPlatformBound(int bindType) {
        Bundle bundle = new Bundle();
        // Maps bind types to success views: Google 2 to 2, Facebook 3 to 3, Huawei 325 to 6. Any
        // other bind type opens the success fragment with an empty bundle.
        if (SDKConstants.BIND_TYPE_GP == bindType) {
            bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_BIND_GOOGLE);
        } else if (SDKConstants.BIND_TYPE_FB == bindType) {
            bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_BIND_FACEBOOK);
        } else if (SDKConstants.BIND_TYPE_HUAWEI == bindType) {
            bundle.putInt(BindPhoneSuccessFragment.EXTRA_VIEW_TYPE, BindPhoneSuccessFragment.TYPE_BIND_HUAWEI);

        }
        openNewFragmentWithoutAnimation(BindPhoneSuccessFragment.newInstance(bundle));
    }

    @Override
    public void onRevokeFailed(int action) {
        // The action argument is not used. Every revoke failure reports the user-canceled message.
        showSnackbarTips(anchorView, R.string.lorveren_sdk_user_canceled);
    }

    /**
     * Holds its own list of rows, so later changes to the list passed to setItems do not reach the
     * ListView. Item ids are simply positions.
     */
    private static class AccountMenuAdapter extends BaseAdapter {

        private final List<MenuItem> items = new ArrayList<>();
        private final Context context;

        AccountMenuAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null or empty list clears every row. notifyDataSetChanged runs in both cases so the
         * ListView redraws.
         */
        public void setItems(List<MenuItem> menuItems) {
            items.clear();
            if (menuItems != null && !menuItems.isEmpty()) {
                items.addAll(menuItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern. A new row is inflated, its five child views are cached in
         * a MenuItemHolder and stored as the tag, and a recycled convertView reuses that holder. A
         * recycled row may have shown another row type, so both branches set the visibility of all
         * five child views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder;
            View view;
            if (convertView == null) {
                holder = new MenuItemHolder();
                view = View.inflate(context, R.layout.lorveren_sdk_item_float_account_manager, null);
                holder.categoryView = view.findViewById(R.id.rs_tv_item_float_account_manager_category);
                holder.iconView = view.findViewById(R.id.rs_iv_item_float_account_manager_icon);
                holder.titleView = view.findViewById(R.id.rs_tv_item_float_account_manager_title);
                holder.labelView = view.findViewById(R.id.rs_tv_item_float_account_manager_label);
                holder.arrowView = view.findViewById(R.id.rs_iv_item_float_account_manager_arrow);
                view.setTag(holder);
            } else {
                holder = ((MenuItemHolder) convertView.getTag());
                view = convertView;
            }
            MenuItem item = getItem(position);
            if (MenuItem.TYPE_HEADER == item.type) {
                holder.categoryView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                // Header rows drop the row background and show only the category text.
                view.setBackgroundResource(0);
                holder.categoryView.setText(item.titleRes);
                // For headers, iconRes is a padding amount, not a drawable. With a current top
                // padding of 10 and iconRes 25, the new top padding is 35. The value is added to
                // the view's current padding, not to a fixed base.
                holder.categoryView.setPadding(holder.categoryView.getPaddingLeft(), holder.categoryView.getPaddingTop() + item.iconRes,
                        holder.categoryView.getPaddingRight(), holder.categoryView.getPaddingBottom());
            } else {
                holder.categoryView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
                // Non-header rows use backgroundRes as their selector and iconRes as the image.
                view.setBackgroundResource(item.backgroundRes);
                holder.iconView.setImageResource(item.iconRes);
                // 标题
                holder.titleView.setText(item.titleRes);
                // Link rows show an optional label in place of the arrow, and a null or empty
                // label hides it. Action rows always show the arrow and no label.
                if (item.type == MenuItem.TYPE_LINK) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.label)) {
                        holder.labelView.setVisibility(View.GONE);
                    } else {
                        holder.labelView.setVisibility(View.VISIBLE);
                        holder.labelView.setText(item.label);
                    }
                } else {
                    holder.labelView.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

    /**
     * Caches a row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    private static class MenuItemHolder {
        TextView categoryView;
        ImageView iconView;
        TextView titleView;
        TextView labelView;
        ImageView arrowView;
    }

    /**
     * A plain mutable record with no equals or hashCode, so list lookups compare object identity.
     * buildMenuItems relies on that in its contains checks.
     */
    private static class MenuItem {
        // 菜单类型
        static final int TYPE_LINK = 0; // 绑定关联菜单
        static final int TYPE_ACTION = 1; // 操作性菜单
        static final int TYPE_HEADER = 2; // 分类标题
        // 菜单动作
        static final int NO_ACTION = -1;
        static final int ACTION_BIND_GOOGLE = 0;
        static final int ACTION_BIND_FACEBOOK = 1;
        static final int ACTION_BIND_HUAWEI= 2;
        static final int ACTION_EMAIL = 3;
        static final int ACTION_CHANGE_EMAIL = 4;
        static final int ACTION_PHONE = 5;
        static final int ACTION_CHANGE_PHONE = 6;
        static final int ACTION_SET_PASSWORD = 7;
        static final int ACTION_CHANGE_PASSWORD = 8;
        static final int ACTION_DEVICE_MANAGER = 9;
        static final int ACTION_QR_SCAN = 10;
        // 菜单属性
        int type;
        /**
         * For header rows this holds a padding amount instead of a drawable id.
         */
        int iconRes;
        int titleRes;
        /**
         * Null for most rows. Only bound link rows set it, and getView hides the label view when
         * it is empty.
         */
        String label;
        int action;
        int backgroundRes;

        /**
         * Arguments come in the order type, background, icon, title, label, action, which differs
         * from the field declaration order.
         */
        MenuItem(int type, int backgroundRes, int iconRes, int titleRes, String label, int action) {
            this.type = type;
            this.backgroundRes = backgroundRes;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.label = label;
            this.action = action;
        }
    }
}
