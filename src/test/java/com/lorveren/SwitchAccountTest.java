package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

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
public class SwitchAccountTest {

    @Test
    public void switchLogsInAnotherAccount() throws Exception {
        // Both accounts are added before the phone is set up, and the id returned for the second
        // is what the final token must belong to.
        StandInServer.start().addAccount(null, "first_one", "secret12");
        String second = StandInServer.get().addAccount(null, "second_one", "secret34");
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        LoginScreens.signIn(phone, LoginScreens.openAccountScreen(phone), "first_one", "secret12");
        assertNotNull(phone.awaitEvent(1, 20000));
        phone.settle(300);

        LorverenSdkTW.userSwitch();
        Dialog ask = LoginScreens.awaitDialog(phone, 5000);
        assertNotNull("confirm sign out", ask);
        // The dialog must show the SDK's sign-out confirmation string; tapping the positive button
        // accepts it.
        assertEquals(phone.game.getString(R.string.lorveren_sdk_ask_confirm_sign_out), LoginScreens.message(ask));
        LoginScreens.tap(ask, true);
        JSONObject out = phone.awaitEvent(3, 20000);
        assertNotNull("logged out", out);
        // Confirming only logs out: event 3 arrives, and event 2 must not appear until the second
        // sign-in.
        assertNull("not yet switched", phone.awaitEvent(2, 300));

        RSLoginActivity login = LoginScreens.openAccountScreen(phone);
        LoginScreens.signIn(phone, login, "second_one", "secret34");
        JSONObject event = phone.awaitEvent(2, 20000);
        assertNotNull("switch event", event);
        assertEquals(1, event.getInt("result"));
        // The owner check proves the new session belongs to the second account and does not reuse
        // the first.
        assertEquals(second, StandInServer.get().tokenOwner(event.getString("token")));
    }
}
