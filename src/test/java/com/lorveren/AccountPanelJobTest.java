/*
 * Takes a guest through three jobs on the float panel's account page, in order: binding an e-mail
 * with a mailed code, opening the freeze page, and changing the password. The steps depend on each
 * other. The password set while binding is the old password for the change, and the new password
 * is then used to sign in after switching account. awaitSuccessAndGoBack is the shared check that
 * a job ended on the success page and that its back button returns to the account page.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.AccountManagerFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindEmailFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindPhoneSuccessFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.PasswordFragment;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.user.delete.DeleteAccountActivity;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AccountPanelJobTest {
    /**
     * This is a field, not a local, so awaitSuccessAndGoBack can wait on the same phone.
     */
    private Phone phone;

    @Test
    public void bindsAnEmailOpensTheFreezePageAndChangesThePassword() throws Exception {
        phone = FloatPanel.guest();
        RSFloatWindowActivity panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        // A guest sees the switch-account tip on the account page.
        assertEquals(panel.getString(R.string.lorveren_sdk_guest_switch_account_tips), FloatPanel.text(panel, R.id.rs_tv_float_account_manager_tips));

        // bind e-mail: code, bind, success page, back to the account page
        FloatPanel.tapRow(phone, panel, R.string.lorveren_sdk_email_name);
        assertTrue(FloatPanel.page(panel) instanceof BindEmailFragment);
        FloatPanel.type(panel, R.id.rs_et_float_bind_email_email, "ann@example.com");
        panel.findViewById(R.id.rs_btn_float_bind_email_get_code).performClick();
        // The code is read from StandInServer, so waiting for it to exist shows the get-code
        // request reached the server.
        assertTrue("code mailed", phone.until(() -> StandInServer.get().lastCode("ann@example.com") != null, 10000));
        FloatPanel.type(panel, R.id.rs_et_float_bind_email_verification_code, StandInServer.get().lastCode("ann@example.com"));
        FloatPanel.type(panel, R.id.rs_et_float_bind_email_pwd, "first123");
        panel.findViewById(R.id.rs_btn_float_bind_email_bind).performClick();
        awaitSuccessAndGoBack(panel);
        // The bind is checked three ways: the SDK's bind flag, the server's account record and the
        // address shown on the page.
        assertEquals("1", LorverenSdkTW.isBind("email"));
        assertEquals("ann@example.com", StandInServer.get().account("ann@example.com").get("email"));
        // Only the end of the address is compared, so the page may shorten or mask the part before
        // the domain.
        assertTrue(FloatPanel.text(panel, R.id.rs_tv_float_bind_manager_email).endsWith("@example.com"));

        // the freeze page opens from the account page, which closes
        panel.findViewById(R.id.rs_ibtn_float_account_manager_delete_account).performClick();
        phone.settle(500);
        // Opening the freeze page closes the panel, so the panel is reopened below for the
        // password change.
        assertNull(phone.find(RSFloatWindowActivity.class));
        DeleteAccountActivity freeze = phone.find(DeleteAccountActivity.class);
        assertNotNull("freeze page", freeze);
        freeze.finish();
        phone.settle(300);

        // change the password: a wrong old one is refused with the server's word, the right one works
        panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        FloatPanel.tapRow(phone, panel, R.string.lorveren_sdk_change_pwd);
        assertTrue(FloatPanel.page(panel) instanceof PasswordFragment);
        FloatPanel.type(panel, R.id.rs_et_float_password_old_pwd, "wrong123");
        FloatPanel.type(panel, R.id.rs_et_float_password_new_pwd, "second123");
        panel.findViewById(R.id.rs_btn_float_password_submit).performClick();
        // panel is reassigned above and is not effectively final, so the lambda uses this final
        // copy.
        final Activity pwdPanel = panel;
        // The wrong old password must bring up the server's message in the page's tip view. The
        // correct old password, tried next, is the one set while binding.
        assertTrue(phone.until(() -> FloatPanel.text(pwdPanel, R.id.rs_tv_float_password_tips).contains("old password is wrong"), 10000));
        FloatPanel.type(panel, R.id.rs_et_float_password_old_pwd, "first123");
        panel.findViewById(R.id.rs_btn_float_password_submit).performClick();
        awaitSuccessAndGoBack(panel);

        // switch account from the panel, and the new password signs in
        panel.findViewById(R.id.rs_btn_float_account_manager_switch_account).performClick();
        // Confirming the switch-account dialog must produce event 3 before the login page is
        // opened again.
        LoginScreens.tap(LoginScreens.awaitDialog(phone, 5000), true);
        assertNotNull(phone.awaitEvent(3, 10000));
        RSLoginActivity login = LoginScreens.openAccountScreen(phone);
        // The e-mail bound above now works as the account name, together with the changed
        // password.
        LoginScreens.signIn(phone, login, "ann@example.com", "second123");
        // This sign-in after a switch waits for event 2, not the event 1 awaited after userLogin.
        JSONObject event = phone.awaitEvent(2, 20000);
        assertNotNull("signed in with the new password", event);
        assertEquals(1, event.getInt("result"));
    }

    private void awaitSuccessAndGoBack(Activity panel) {
        RSFloatWindowActivity p = (RSFloatWindowActivity) panel;
        // The success page appears only after the server replies, so the check polls for up to 10
        // s.
        assertTrue("success page", phone.until(() -> FloatPanel.page(p) instanceof BindPhoneSuccessFragment, 10000));
        panel.findViewById(R.id.rs_btn_float_success_page_back).performClick();
        phone.settle(300);
        assertTrue("back to the account page", FloatPanel.page(p) instanceof AccountManagerFragment);
    }
}
