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
public class ResetPasswordJobTest {
    @Test
    public void resetsPasswordByEmail() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        // The account is seeded before userLogin, so the server already knows the address when the
        // code is requested.
        StandInServer.get().addAccount("forgot@example.com", "", "oldpass1");
        LorverenSdkTW.userLogin();
        RSLoginActivity login = LoginScreens.openAccountScreen(phone);
        login.findViewById(R.id.rs_btn_account_login_forget_pwd).performClick();
        phone.settle(300);
        ((EditText) login.findViewById(R.id.rs_et_reset_pwd_account)).setText("forgot@example.com");
        login.findViewById(R.id.rs_btn_reset_pwd_verify_get_code).performClick();
        Play.until(phone, "the mailed code", () -> StandInServer.get().lastCode("forgot@example.com") != null);
        ((EditText) login.findViewById(R.id.rs_et_reset_pwd_verify_code))
                .setText(StandInServer.get().lastCode("forgot@example.com"));
        login.findViewById(R.id.rs_btn_reset_pwd_verify_next).performClick();
        // Tapping next only moves on once the server accepts the code, so the test polls for the
        // new-password field instead of reading it at once.
        Play.until(phone, "the new-password page", () -> login.findViewById(R.id.rs_et_set_pwd_pwd) != null);
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_pwd)).setText("newpass2");
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_again_pwd)).setText("newpass2");
        login.findViewById(R.id.rs_btn_set_pwd_submit).performClick();
        Play.until(phone, "the success page", () -> login.findViewById(R.id.rs_btn_success_page_back) != null);
        // its 3 s countdown returns to the account login page
        Play.until(phone, "the account page", () -> login.findViewById(R.id.rs_et_account_login_pwd) != null);
        LoginScreens.signIn(phone, login, "forgot@example.com", "oldpass1");
        // The old password must be refused first; the check reads the last tip shown, and only
        // after that is the new password tried.
        Play.until(phone, "the old password refused", () -> "wrong password".equals(LoginScreens.lastTip()));
        LoginScreens.signIn(phone, login, "forgot@example.com", "newpass2");
        // Event 1 with result 1 for the new password is what proves the reset reached the server.
        JSONObject event = phone.awaitEvent(1, 20000);
        assertEquals(1, event.getInt("result"));
    }
}
