/*
 * Hosts the login dialog screen. onCreate reads the dialog type from the launching intent and
 * presets a cancelled result that carries this type. It then pushes one login fragment into the
 * container named by getContainerId: a Huawei login fragment when the only_huawei_login property,
 * the core's channel id check and Huawei user-component support all agree, otherwise the standard
 * LoginFragment. It also starts an early fetch of mobile area-code data, clears the provider's
 * dialog-showing flag on destroy and passes every activity result to RSCallbackManager.
 */
package com.solrotra.sdk.oversea.hk.user.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.hk.user.fragment.HuaweiLoginFragment;
import com.solrotra.sdk.oversea.hk.user.fragment.LoginFragment;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;

public class RSLoginActivity extends BaseActivity {

    // 对话框
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    /**
     * Key used three ways: read from the launching intent, put into the fragment arguments, and
     * carried back in the result intent.
     */
    public static final String EXTRA_DIALOG_TYPE = "extra_login_dialog_type";

    public static final String EXTRA_EMAIL = "extra_email";

    public static final String EXTRA_PHONE = "extra_phone";

    /**
     * Stays TYPE_PRIMARY when there is no intent or the intent has no dialog-type extra.
     */
    private int loginDialogType = TYPE_PRIMARY;

    @Override
    protected int getContainerId() {
        return R.id.lorveren_sdk_fl_login_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lorveren_sdk_activity_login);

        Intent intent = getIntent();

        if (intent != null) {
            loginDialogType = intent.getIntExtra(EXTRA_DIALOG_TYPE,TYPE_PRIMARY);
        }

        boolean onlyHuaweiLogin = RSProperties.getInstance().getBoolean("only_huawei_login",false);

        // #1.初始化Fragment
        Bundle extra = new Bundle();
        // The same bundle becomes the fragment's arguments and the extras of the preset result, so
        // both see the dialog type.
        extra.putInt(EXTRA_DIALOG_TYPE,loginDialogType);
        // Closing the dialog without a login reports a cancel of this dialog type (login or switch).
        finishWithResult(RESULT_CANCELED, extra);

        // #2.添加fragment
        if (loginDialogType == TYPE_PRIMARY
                || loginDialogType == TYPE_SECONDARY) {
            // All three checks must pass; the property defaults to false, so without it the
            // standard login fragment is used.
            if (onlyHuaweiLogin && "325".equals(LorverenSdkCore.getInstance().getCCHID()) && LorverenSdkCore.getInstance().isComponentSupported("HUAWEI", "USER")){
                HuaweiLoginFragment huaweiLoginFragment = HuaweiLoginFragment.newInstance(extra);
                addFragmentToStackWithoutAnimation(huaweiLoginFragment);
            } else {
                LoginFragment loginFragment = LoginFragment.newInstance(extra);
                addFragmentToStackWithoutAnimation(loginFragment);
            }
        } else {
            // Any other dialog type also gets the standard login fragment, never the Huawei one.
            LoginFragment loginFragment = LoginFragment.newInstance(extra);
            addFragmentToStackWithoutAnimation(loginFragment);
        }

        // 提前拉取手机区号数据
        LorverenSdkCore.getInstance().requestMobileAreaCodeData(getApplicationContext(), null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HkUserProvider.getInstance().setLoginDialogShowing(false);
    }

    @Override
    public void exit() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Only sets the result; the activity keeps running until finish is called, for example by
     * exit. A null bundle yields an intent with no extras.
     */
    public void finishWithResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
