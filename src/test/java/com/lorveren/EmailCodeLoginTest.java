/*
 * Logs in with an emailed code instead of a password. The change-type button switches the login
 * screen to code login, and the get-vcode button asks the StandInServer to mail a code. Sign-in is
 * pressed first with no code to check the prompt, then with the code read back from the server.
 * The login event's token must belong to the account's uid on the server.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;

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
public class EmailCodeLoginTest {

    @Test
    public void mailedCodeLogsIn() throws Exception {
        String uid = StandInServer.start().addAccount("cody@mail.example", "", "secret12");
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        RSLoginActivity login = LoginScreens.openAccountScreen(phone);
        // Switches the account screen to the code login mode the steps below use.
        login.findViewById(R.id.rs_btn_account_login_change_type).performClick();
        ((EditText) login.findViewById(R.id.rs_et_account_login_account)).setText("cody@mail.example");
        login.findViewById(R.id.rs_btn_account_login_get_vcode).performClick();
        // awaitTip waits up to 20 seconds for this tip text, so the code has been sent before it
        // is read.
        String sent = LoginScreens.awaitTip(phone, "The verification code has been sent to cody@mail.example", 20000);
        assertEquals("The verification code has been sent to cody@mail.example", sent);

        login.findViewById(R.id.rs_btn_account_login_sign_in).performClick();
        // A short settle lets the tip for the missing code appear before lastTip reads it.
        phone.settle(200);
        assertEquals(login.getString(R.string.lorveren_sdk_please_input_vcode), LoginScreens.lastTip());
        ((EditText) login.findViewById(R.id.rs_et_account_login_vcode)).setText(StandInServer.get().lastCode("cody@mail.example"));
        login.findViewById(R.id.rs_btn_account_login_sign_in).performClick();
        JSONObject event = phone.awaitEvent(1, 20000);
        assertNotNull("no login event", event);
        // tokenOwner maps the token back to a uid, so this proves the login is for this account.
        assertEquals(uid, StandInServer.get().tokenOwner(event.getString("token")));
    }
}
