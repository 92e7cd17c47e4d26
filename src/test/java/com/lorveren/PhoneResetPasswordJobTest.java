package com.lorveren;

import static org.junit.Assert.assertEquals;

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
public class PhoneResetPasswordJobTest {
    @Test
    public void resetsPasswordByPhoneThenLogsInWithIt() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        StandInServer.get().addPhoneAccount("852-61234567", "oldpass1");
        LorverenSdkTW.userLogin();
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        login.findViewById(R.id.rs_btn_login_phone).performClick();
        phone.settle(300);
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
        Play.until(phone, "the new-password page", () -> login.findViewById(R.id.rs_et_set_pwd_pwd) != null);
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_pwd)).setText("newpass2");
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_again_pwd)).setText("newpass2");
        login.findViewById(R.id.rs_btn_set_pwd_submit).performClick();
        Play.until(phone, "the success page", () -> login.findViewById(R.id.rs_btn_success_page_back) != null);
        // its countdown returns to the phone page, still in password mode
        Play.until(phone, "the phone page", () -> login.findViewById(R.id.rs_et_phone_login_pwd) != null);
        ((EditText) login.findViewById(R.id.rs_et_phone_login_phone)).setText("61234567");
        ((EditText) login.findViewById(R.id.rs_et_phone_login_pwd)).setText("newpass2");
        login.findViewById(R.id.rs_btn_phone_login_sign_in).performClick();
        JSONObject event = phone.awaitEvent(1, 20000);
        assertEquals(1, event.getInt("result"));
    }
}
