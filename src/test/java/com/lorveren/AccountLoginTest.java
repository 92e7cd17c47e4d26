/*
 * Signs in by account name and password from start to finish and checks what follows. Before
 * signing in, it checks that the first login page shows all five login buttons. Afterwards, the
 * token in the login event must belong to the registered account, the dialog must close, a banner
 * must show the account name, and the float ball must appear.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager;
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
public class AccountLoginTest {

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        // uid is kept so it can be compared with the owner of the token in the login event.
        String uid = StandInServer.start().addAccount("ann@mail.example", "ann_player", "secret12");
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        // The account, phone and guest buttons and the two third-party sign-in buttons must all be
        // visible on the first page.
        for (int id : new int[]{R.id.rs_btn_login_account, R.id.rs_btn_login_phone, R.id.rs_btn_login_guest,
                R.id.rs_btn_login_google, R.id.rs_btn_login_facebook}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        LoginScreens.openAccountScreen(phone);
        LoginScreens.signIn(phone, login, "ann_player", "secret12");

        // The login event depends on the server's reply, so the wait is up to 20 s.
        JSONObject event = phone.awaitEvent(1, 20000);
        assertNotNull("no login event", event);
        // The event must report result 1, carry a token the server maps back to uid, and include a
        // non-empty openId.
        assertEquals(1, event.getInt("result"));
        assertEquals(uid, StandInServer.get().tokenOwner(event.getString("token")));
        assertTrue(event.getString("openId").length() > 0);
        phone.settle(300);
        assertNull("dialog closed", phone.find(RSLoginActivity.class));
        // The banner greets the player by the name used to sign in, not by the e-mail address.
        assertTrue("banner", LoginScreens.bannerShows("ann_player"));
        assertTrue("float ball", FloatManager.getInstance().isFloatBallShowing());
    }
}
