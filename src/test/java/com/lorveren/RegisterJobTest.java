package com.lorveren;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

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
public class RegisterJobTest {
    @Test
    public void registersByEmailAndLogsIn() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        RSLoginActivity login = LoginScreens.openAccountScreen(phone);
        login.findViewById(R.id.rs_btn_account_login_register_account).performClick();
        phone.settle(300);
        ((EditText) login.findViewById(R.id.rs_et_account_register_account)).setText("newplayer");
        ((EditText) login.findViewById(R.id.rs_et_account_register_email)).setText("new@example.com");
        login.findViewById(R.id.rs_btn_account_register_get_code).performClick();
        // The code request is asynchronous, so the phone keeps running until the server has
        // recorded a code for this address; reading it any earlier would give null.
        Play.until(phone, "the mailed code", () -> StandInServer.get().lastCode("new@example.com") != null);
        ((EditText) login.findViewById(R.id.rs_et_account_register_verification_code))
                .setText(StandInServer.get().lastCode("new@example.com"));
        ((EditText) login.findViewById(R.id.rs_et_account_register_pwd)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.rs_cb_account_register_agreements_check)).setChecked(true);
        login.findViewById(R.id.rs_btn_account_register_register).performClick();
        // Registering also logs the player in, so event 1 must arrive within 20 s and carry result
        // 1.
        JSONObject event = phone.awaitEvent(1, 20000);
        assertEquals(1, event.getInt("result"));
        Map<String, String> account = StandInServer.get().account("new@example.com");
        // The stored account keeps the typed user name and marks the password as set.
        assertEquals("newplayer", account.get("uname"));
        assertEquals("true", account.get("password_set"));
    }
}
