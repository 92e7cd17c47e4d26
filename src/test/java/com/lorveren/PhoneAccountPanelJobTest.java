/*
 * Walks a phone-number account through the floating account panel: sign in by SMS code, set a
 * password, then move the account to a new phone number. SMS codes are read back from
 * StandInServer, which keeps the last code sent to each number. It also holds the account records
 * checked after each step. The phone and panel fields are shared with the two helpers, so the
 * panel must be open before verifyBySms or successThenBack runs.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.AccountManagerFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindPhoneFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindPhoneSuccessFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.ResetPasswordFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.VerifyCodeFragment;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PhoneAccountPanelJobTest {
    private Phone phone;
    private RSFloatWindowActivity panel;

    @Test
    public void setsAPasswordThenChangesTheBoundPhone() throws Exception {
        phone = LoginScreens.initedPhone();
        // Turned off so the phone login gets to the SMS code step without a captcha.
        StandInServer.get().setCaptchaShown(false);
        LorverenSdkTW.userLogin();
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        login.findViewById(R.id.rs_btn_login_phone).performClick();
        phone.settle(500);
        // The number is typed as 91230000, while the server's lookups below use the key
        // 852-91230000.
        FloatPanel.type(login, R.id.rs_et_phone_login_phone, "91230000");
        login.findViewById(R.id.rs_btn_phone_login_get_vcode).performClick();
        phone.until(() -> StandInServer.get().lastCode("852-91230000") != null, 10000);
        FloatPanel.type(login, R.id.rs_et_phone_login_vcode, StandInServer.get().lastCode("852-91230000"));
        ((CheckBox) login.findViewById(R.id.rs_cb_phone_login_agreements_check)).setChecked(true);
        login.findViewById(R.id.rs_btn_phone_login_sign_in).performClick();
        // Event 1 marks the login as finished, and the new account record shows no password yet.
        assertNotNull(phone.awaitEvent(1, 20000));
        assertEquals("false", StandInServer.get().account("852-91230000").get("password_set"));

        // set a password: SMS code to the bound phone, then the new password twice
        panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        // The set-password row first opens the verify page, so the bound phone must be proved
        // before a password can be set.
        FloatPanel.tapRow(phone, panel, R.string.lorveren_sdk_set_pwd);
        assertTrue(FloatPanel.page(panel) instanceof VerifyCodeFragment);
        verifyBySms("852-91230000");
        // Waits up to 10 s after next, since the code check goes through the server before the
        // page changes.
        assertTrue(phone.until(() -> FloatPanel.page(panel) instanceof ResetPasswordFragment, 10000));
        FloatPanel.type(panel, R.id.rs_et_float_change_pwd_pwd, "phone123");
        FloatPanel.type(panel, R.id.rs_et_float_change_pwd_confirm_pwd, "phone123");
        panel.findViewById(R.id.rs_btn_float_change_pwd_submit).performClick();
        // Setting a password ends on the same success page as binding a phone, and back returns to
        // the account page.
        successThenBack();
        assertEquals("true", StandInServer.get().account("852-91230000").get("password_set"));

        // change the phone: SMS code to the old one, then bind the new one
        FloatPanel.tapRow(phone, panel, R.string.lorveren_sdk_change_phone);
        // A second code to the same number; verifyBySms waits until it differs from the first.
        verifyBySms("852-91230000");
        assertTrue(phone.until(() -> FloatPanel.page(panel) instanceof BindPhoneFragment, 10000));
        FloatPanel.type(panel, R.id.rs_et_float_bind_phone_phone, "91239999");
        panel.findViewById(R.id.rs_btn_float_bind_phone_send_vcode).performClick();
        assertTrue(phone.until(() -> StandInServer.get().lastCode("852-91239999") != null, 10000));
        FloatPanel.type(panel, R.id.rs_et_float_bind_phone_verification_code, StandInServer.get().lastCode("852-91239999"));
        panel.findViewById(R.id.rs_btn_float_bind_phone_bind).performClick();
        successThenBack();
        // The old number's record is gone, so the account now lives only under the new number.
        assertNull(StandInServer.get().account("852-91230000"));
        assertEquals("852-91239999", StandInServer.get().account("852-91239999").get("mobile"));
        // The panel shows the new number; only its last digits are checked.
        assertTrue(FloatPanel.text(panel, R.id.rs_tv_float_bind_manager_phone).endsWith("9999"));
    }

    /** Taps send on the verify page, types the code texted to the phone and taps next. */
    private void verifyBySms(String phoneNumber) {
        // The code already sent to this number, kept so a second verify to the same number waits
        // for a fresh one.
        String before = StandInServer.get().lastCode(phoneNumber);
        panel.findViewById(R.id.rs_btn_float_verify_code_send).performClick();
        assertTrue("SMS code", phone.until(() -> {
            String code = StandInServer.get().lastCode(phoneNumber);
            return code != null && !code.equals(before);
        }, 10000));
        // Reads the newest code again after the wait, the same one the condition saw.
        FloatPanel.type(panel, R.id.rs_et_float_verify_code_vcode, StandInServer.get().lastCode(phoneNumber));
        panel.findViewById(R.id.rs_btn_float_verify_code_next).performClick();
    }

    private void successThenBack() {
        // Both the password change and the phone change land on BindPhoneSuccessFragment.
        assertTrue("success page", phone.until(() -> FloatPanel.page(panel) instanceof BindPhoneSuccessFragment, 10000));
        panel.findViewById(R.id.rs_btn_float_success_page_back).performClick();
        phone.settle(300);
        // Later steps tap account rows, so the panel must be back on AccountManagerFragment.
        assertTrue("back to the account page", FloatPanel.page(panel) instanceof AccountManagerFragment);
    }
}
