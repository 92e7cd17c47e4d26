/*
 * Takes one login dialog through its phone, registration and forgotten-password pages, checking
 * each refusal and the registration countdown. Each section returns with tapBack, which presses
 * the title-bar back button of the fragment on top, so the next section starts from the first
 * page. Refusals that come from the server are awaited with seeTip or Play.until; local refusals
 * are read right after the click.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;

import example.ExampleApplication;
import example.Phone;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The checks of the phone, registration and forgotten-password screens, and what the player sees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AccountScreensRulesTest {
    @Test
    public void screensShowTheirMessagesAndCountDown() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        // This one account supplies both the taken name for registration and the known e-mail for
        // the reset page.
        StandInServer.get().addAccount("known@example.com", "taken01", "oldpass1");
        LorverenSdkTW.userLogin();
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);

        // phone page: a number of the wrong length is refused by the server, and the get-code
        // button can be tapped again
        login.findViewById(R.id.rs_btn_login_phone).performClick();
        phone.settle(300);
        ((EditText) login.findViewById(R.id.rs_et_phone_login_phone)).setText("123");
        login.findViewById(R.id.rs_btn_phone_login_get_vcode).performClick();
        // The server refuses the number, and the button staying enabled shows that no countdown
        // started.
        seeTip(phone, "invalid mobile number for +852");
        assertTrue(login.findViewById(R.id.rs_btn_phone_login_get_vcode).isEnabled());
        tapBack(phone, login);

        // registration page
        login.findViewById(R.id.rs_btn_login_account).performClick();
        phone.settle(300);
        login.findViewById(R.id.rs_btn_account_login_register_account).performClick();
        phone.settle(300);
        EditText account = login.findViewById(R.id.rs_et_account_register_account);
        EditText email = login.findViewById(R.id.rs_et_account_register_email);
        Button send = login.findViewById(R.id.rs_btn_account_register_get_code);
        // a taken name, checked when the field loses focus
        account.requestFocus();
        account.setText("taken01");
        email.requestFocus();
        Play.until(phone, "the taken-name dialog", () -> LoginScreens.showingDialog() != null);
        Dialog taken = LoginScreens.showingDialog();
        assertEquals("this user name is taken", LoginScreens.message(taken));
        LoginScreens.tap(taken, true);
        login.findViewById(R.id.rs_ibtn_account_register_account_clear).performClick();
        // a malformed e-mail sends nothing
        email.setText("bad-email");
        send.performClick();
        // A malformed address is refused locally, so the tip is read at once and the button stays
        // enabled.
        assertEquals(login.getString(R.string.lorveren_sdk_please_input_email), LoginScreens.lastTip());
        assertTrue(send.isEnabled());
        // a code is mailed and the button counts down 60 s
        email.setText("rules@example.com");
        send.performClick();
        Play.until(phone, "the mailed code", () -> StandInServer.get().lastCode("rules@example.com") != null);
        // Right after sending, the button is disabled and shows the resend text followed by 0 to
        // 69 seconds; the resource text is quoted so its characters match literally.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().matches(
                java.util.regex.Pattern.quote(login.getString(R.string.lorveren_sdk_resend)) + " [1-6]?[0-9]s"));
        // Sixty one-second idles move the main looper's clock through the whole countdown, after
        // which the button shows the send text again and is enabled.
        for (int s = 0; s < 60; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(login.getString(R.string.lorveren_sdk_send), send.getText().toString());
        assertTrue(send.isEnabled());
        // a wrong code
        ((EditText) login.findViewById(R.id.rs_et_account_register_verification_code)).setText("000000");
        ((EditText) login.findViewById(R.id.rs_et_account_register_pwd)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.rs_cb_account_register_agreements_check)).setChecked(true);
        // Every other field is valid and the agreement box is checked, so only the code can be
        // refused; afterwards the server must hold no account for the address.
        login.findViewById(R.id.rs_btn_account_register_register).performClick();
        seeTip(phone, "verification code is wrong or expired");
        assertNull(StandInServer.get().account("rules@example.com"));
        tapBack(phone, login);

        // forgotten password: an unknown e-mail, then two different new passwords
        login.findViewById(R.id.rs_btn_account_login_forget_pwd).performClick();
        phone.settle(300);
        EditText resetEmail = login.findViewById(R.id.rs_et_reset_pwd_account);
        // An unregistered address is refused by the server and leaves the get-code button enabled.
        resetEmail.setText("nobody@example.com");
        login.findViewById(R.id.rs_btn_reset_pwd_verify_get_code).performClick();
        seeTip(phone, "this e-mail is not registered");
        assertTrue(login.findViewById(R.id.rs_btn_reset_pwd_verify_get_code).isEnabled());
        resetEmail.setText("known@example.com");
        login.findViewById(R.id.rs_btn_reset_pwd_verify_get_code).performClick();
        Play.until(phone, "the mailed code", () -> StandInServer.get().lastCode("known@example.com") != null);
        ((EditText) login.findViewById(R.id.rs_et_reset_pwd_verify_code))
                .setText(StandInServer.get().lastCode("known@example.com"));
        login.findViewById(R.id.rs_btn_reset_pwd_verify_next).performClick();
        // The new-password page is detected when its field appears in the view tree, not by
        // fragment type.
        Play.until(phone, "the new-password page", () -> login.findViewById(R.id.rs_et_set_pwd_pwd) != null);
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_pwd)).setText("newpass2");
        ((EditText) login.findViewById(R.id.rs_et_set_pwd_again_pwd)).setText("newpass3");
        login.findViewById(R.id.rs_btn_set_pwd_submit).performClick();
        phone.settle(300);
        // Passwords that differ are refused locally; the submit button still being found shows the
        // page did not change.
        assertEquals(login.getString(R.string.lorveren_sdk_two_times_pwd_no_match), LoginScreens.lastTip());
        assertNotNull("still on the new-password page", login.findViewById(R.id.rs_btn_set_pwd_submit));
    }

    private static void seeTip(Phone phone, String tip) {
        Play.until(phone, "the tip " + tip, () -> tip.equals(LoginScreens.lastTip()));
    }

    /** The title bar's back button of the page on top. */
    private static void tapBack(Phone phone, RSLoginActivity login) {
        // This expects the top fragment in the login container to have a view that holds the title
        // bar.
        View top = login.getSupportFragmentManager().findFragmentById(R.id.lorveren_sdk_fl_login_container).getView();
        top.findViewById(com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar.backButtonId).performClick();
        phone.settle(300);
    }
}
