/*
 * Checks that the account sign-in page refuses bad input and keeps the player on it. An empty
 * account and a blank password each show their own prompt. A wrong password shows the server's
 * message, produces no login event, leaves the dialog open and leaves the sign-in button enabled.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.hk.R;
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
public class AccountLoginRefusalTest {

    @Test
    public void wrongPasswordAndEmptyFieldsStayOnTheScreen() throws Exception {
        // The server knows only this account, so in the final step only the password is wrong.
        StandInServer.start().addAccount(null, "bob_player", "secret12");
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        RSLoginActivity login = LoginScreens.openAccountScreen(phone);

        LoginScreens.signIn(phone, login, "", "secret12");
        phone.settle(300);
        assertEquals(login.getString(R.string.lorveren_sdk_please_input_account_or_email), LoginScreens.lastTip());
        // A password of only spaces must show the same missing-password prompt as an empty field.
        LoginScreens.signIn(phone, login, "bob_player", "  ");
        phone.settle(300);
        assertEquals(login.getString(R.string.lorveren_sdk_please_input_password), LoginScreens.lastTip());

        LoginScreens.signIn(phone, login, "bob_player", "wrong-one");
        // Unlike the two checks above, this refusal needs a server reply, so the wait for the tip
        // is up to 20 s.
        assertEquals("wrong password", LoginScreens.awaitTip(phone, "wrong password", 20000));
        // The refusal is already on screen, so a short 500 ms window is enough to show that no
        // login event followed.
        assertNull("no login event", phone.awaitEvent(1, 500));
        assertNotNull("dialog stays", phone.find(RSLoginActivity.class));
        // The button must be enabled again so the player can retry.
        assertTrue(login.findViewById(R.id.rs_btn_account_login_sign_in).isEnabled());
    }
}
