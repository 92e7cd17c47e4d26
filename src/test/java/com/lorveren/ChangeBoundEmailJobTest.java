/*
 * Drives the float window's change-bound-email flow end to end against the StandInServer. It signs
 * in by email, opens the account page and asks for a code with the address field left empty, so
 * the code goes to the bound address. It enters that code, then enters a new address, gets and
 * enters that address's code, and binds. Each code is read back with lastCode after a phone.until
 * wait, because the requests finish asynchronously. At the end the same uid must own the new
 * address, and the old address must map to no account.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindEmailFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.BindPhoneSuccessFragment;
import com.solrotra.sdk.oversea.hk.module.floatwindow.fragment.VerifyCodeFragment;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ChangeBoundEmailJobTest {
    @Test
    public void mailsTheBoundAddressThenBindsTheNewOne() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        // Keeps the uid so the rebind can be checked as a move of the same account, not the
        // creation of a new one.
        String uid = StandInServer.get().addAccount("alice@example.com", "alice", "alicepw1");
        LorverenSdkTW.userLogin();
        LoginScreens.signIn(phone, LoginScreens.openAccountScreen(phone), "alice@example.com", "alicepw1");
        assertNotNull(phone.awaitEvent(1, 20000));
        // Gives the work after login time to finish before the float window is opened.
        phone.settle(300);

        RSFloatWindowActivity panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        FloatPanel.tapRow(phone, panel, R.string.lorveren_sdk_change_bound_email);
        // The change row first asks to verify the current address.
        assertTrue(FloatPanel.page(panel) instanceof VerifyCodeFragment);
        // no address typed: the code goes to the bound one
        panel.findViewById(R.id.rs_btn_float_verify_code_send).performClick();
        assertTrue("code mailed to the bound address",
                phone.until(() -> StandInServer.get().lastCode("alice@example.com") != null, 10000));
        // lastCode stays null until the code arrives, and the wait above makes sure it has, so
        // this reads the code sent by the click.
        FloatPanel.type(panel, R.id.rs_et_float_verify_code_vcode, StandInServer.get().lastCode("alice@example.com"));
        panel.findViewById(R.id.rs_btn_float_verify_code_next).performClick();
        // Only an accepted code moves the panel on to the page for the new address.
        assertTrue("new address page", phone.until(() -> FloatPanel.page(panel) instanceof BindEmailFragment, 10000));

        FloatPanel.type(panel, R.id.rs_et_float_bind_email_email, "alice.new@example.com");
        panel.findViewById(R.id.rs_btn_float_bind_email_get_code).performClick();
        assertTrue("code mailed to the new address",
                phone.until(() -> StandInServer.get().lastCode("alice.new@example.com") != null, 10000));
        FloatPanel.type(panel, R.id.rs_et_float_bind_email_verification_code,
                StandInServer.get().lastCode("alice.new@example.com"));
        panel.findViewById(R.id.rs_btn_float_bind_email_bind).performClick();
        // The success page shown here is a BindPhoneSuccessFragment; its operation text is the row
        // title followed by " succeeded!".
        assertTrue("success page", phone.until(() -> FloatPanel.page(panel) instanceof BindPhoneSuccessFragment, 10000));
        assertEquals(panel.getString(R.string.lorveren_sdk_change_bound_email) + " succeeded!",
                FloatPanel.text(panel, R.id.rs_tv_float_success_page_operation));
        assertEquals(uid, StandInServer.get().account("alice.new@example.com").get("uid"));
        // The old address must be gone, not kept beside the new one.
        assertNull(StandInServer.get().account("alice@example.com"));
    }
}
