package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.FacebookActivity;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Facebook login from the login dialog's Facebook button, through the Facebook login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class FacebookLoginTest {
    @Test
    public void facebookButtonLogsInAfterACancelledLogin() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        // Waits up to 20 s for event 0 so that init has finished before the login dialog is
        // requested.
        assertNotNull(phone.awaitEvent(0, 20000));
        LorverenSdkTW.userLogin();
        phone.settle(1000);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        assertNotNull("no login dialog", login);
        // The agreements box is ticked before either Facebook tap below.
        login.findViewById(R.id.rs_cb_login_agreements_check).performClick();
        View facebook = login.findViewById(R.id.rs_btn_login_facebook);

        // the user closes Facebook's screen: 2003, the dialog stays and the button works again
        FacebookActivity.setTestCancel();
        facebook.performClick();
        // The cancel result comes back asynchronously, so this polls in 50 ms settles, for up to
        // 20 s, until the button is enabled again.
        long end = System.currentTimeMillis() + 20000;
        while (!facebook.isEnabled() && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertTrue(facebook.isEnabled());
        // The same dialog instance must still be showing: a cancel does not close or recreate it.
        assertSame(login, phone.find(RSLoginActivity.class));
        // A 10 ms wait for event 1 must come back empty, because the cancelled attempt sends no
        // login event to the game.
        assertNull(phone.awaitEvent(1, 10));

        // The test user id 100042 set here is the value later expected in the server account's
        // face_book field.
        FacebookActivity.setTestUser("100042", "Bob", "Lee");
        facebook.performClick();
        JSONObject event = phone.awaitEvent(1, 20000);
        assertNotNull("no login event", event);
        // A result of 1 marks the successful login; token and openId must both be non-empty.
        assertEquals(1, event.getInt("result"));
        assertFalse(event.getString("token").isEmpty());
        assertFalse(event.getString("openId").isEmpty());
        // Gives the dialog 500 ms to close after the login event before checking that it is gone.
        phone.settle(500);
        assertNull("login dialog still open", phone.find(RSLoginActivity.class));
        // the stand-in server logged in a new account bound to this Facebook user
        String uid = LorverenSdkUser.getInstance().getAccountInfo().getUserDetail().getUid();
        assertEquals("100042", StandInServer.get().account(uid).get("face_book"));
        assertTrue(LorverenSdkUser.getInstance().hadBoundAccount(3));

        // the channel's logout answers the caller that waits on it
        LorverenResult[] logout = new LorverenResult[1];
        ((RSAbsUser) ComponentFactory.createComponent("FACEBOOK", "USER")).logout(r -> logout[0] = r);
        assertEquals(StatusCode.SDK_LOGOUT, logout[0].code);
    }
}
