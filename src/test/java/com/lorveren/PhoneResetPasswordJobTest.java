package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;

import example.ExampleApplication;
import example.Phone;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PhoneResetPasswordJobTest {
    @Test
    public void resetsPasswordByPhoneWithAnotherAccountCachedThenLogsInWithIt() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        StandInServer.get().addAccount("alice@example.com", "", "alicepw1");
        StandInServer.get().addPhoneAccount("852-61234567", "oldpass1");
        // Snapshot of the email account's fields before anything runs, compared at the end so the
        // reset must leave the cached account's record as it was.
        Map<String, String> alice = StandInServer.get().account("alice@example.com");
        // account A logs in and stays cached, then the player switches
        LorverenSdkTW.userLogin();
        LoginScreens.signIn(phone, LoginScreens.openAccountScreen(phone), "alice@example.com", "alicepw1");
        assertNotNull(phone.awaitEvent(1, 20000));
        phone.settle(300);
        LorverenSdkTW.userSwitch();
        // The switch asks for confirmation in a dialog; tapping its positive button is what lets
        // event 3 arrive below.
        LoginScreens.tap(LoginScreens.awaitDialog(phone, 5000), true);
        assertNotNull(phone.awaitEvent(3, 20000));
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        login.findViewById(R.id.rs_btn_login_phone).performClick();
        phone.settle(300);
        // Switches the phone page's login type before forget-password is pressed; after the reset
        // the page is expected back in this mode, showing the password field.
        login.findViewById(R.id.rs_btn_phone_login_change_type).performClick();
        login.findViewById(R.id.rs_btn_phone_login_forget_pwd).performClick();
        phone.settle(300);
        ((EditText) login.findViewById(R.id.rs_et_reset_pwd_phone)).setText("61234567");
        login.findViewById(R.id.rs_btn_reset_pwd_verify_get_code).performClick();
        Play.solvePuzzle(phone, null);
        Play.until(phone, "the texted code", () -> StandInServer.get().lastCode("852-61234567") != null);
        ((EditText) login.findViewById(R.id.rs_et_reset_pwd_verify_code))
                .setText(StandInServer.get().lastCode("852-61234567"));
        login.findViewById(R.id.rs_btn_reset_pwd_verify_next).performClick();
        // The pages swap inside the same activity, so each step polls for a view id of the next
        // page rather than for a new activity.
        Play.until(phone, "the new-password page", () -> login.findViewById(R.id.rs_et_set_pwd_pwd) != null);
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_pwd)).setText("newpass2");
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_again_pwd)).setText("newpass2");
        login.findViewById(R.id.rs_btn_set_pwd_submit).performClick();
        Play.until(phone, "the success page", () -> login.findViewById(R.id.rs_btn_success_page_back) != null);
        assertEquals(login.getString(R.string.lorveren_sdk_change_pwd) + " succeeded!",
                ((TextView) login.findViewById(R.id.rs_tv_success_page_operation)).getText().toString());
        // its countdown returns to the phone page, still in password mode
        Play.until(phone, "the phone page", () -> login.findViewById(R.id.rs_et_phone_login_pwd) != null);
        ((EditText) login.findViewById(R.id.rs_et_phone_login_phone)).setText("61234567");
        ((EditText) login.findViewById(R.id.rs_et_phone_login_pwd)).setText("newpass2");
        login.findViewById(R.id.rs_btn_phone_login_sign_in).performClick();
        JSONObject event = phone.awaitEvent(2, 20000);
        assertEquals(1, event.getInt("result"));
        assertEquals(StandInServer.get().account("852-61234567").get("uid"),
                StandInServer.get().tokenOwner(event.getString("token")));
        assertEquals(alice, StandInServer.get().account("alice@example.com"));
    }
}
