/*
 * Follows a guest through a login, a logout and a silent relogin. The server must mark the guest
 * account with visitor "true". The relogin must reuse the same uid and openId without showing the
 * dialog. The float ball must track the session: shown after each login and hidden after the
 * logout.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.hk.module.floatwindow.FloatManager;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Guest button, then logout, then the silent login of the cached guest on the next userLogin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class GuestSessionTest {

    @Test
    public void guestLoginLogoutAndSilentLogin() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        LoginScreens.tapGuest(phone);
        JSONObject guest = phone.awaitEvent(1, 20000);
        assertNotNull("guest login", guest);
        // tokenOwner maps the token back to its uid on the server, and this uid is what the silent
        // login is compared against later.
        String uid = StandInServer.get().tokenOwner(guest.getString("token"));
        assertEquals("true", StandInServer.get().account(uid).get("visitor"));
        // Gives the dialog time to close before checking that it is gone and that the ball is
        // showing.
        phone.settle(300);
        assertNull(phone.find(RSLoginActivity.class));
        assertTrue(FloatManager.getInstance().isFloatBallShowing());

        // logout: event 3, the ball hides
        LorverenSdkTW.userLogout();
        // Event 3 is the logout answer, and result 1 marks success.
        JSONObject out = phone.awaitEvent(3, 20000);
        assertNotNull("logout", out);
        assertEquals(1, out.getInt("result"));
        assertFalse(FloatManager.getInstance().isFloatBallShowing());

        // next login: the cached guest logs in silently, no dialog
        UnityPlayer.clearMessages();
        LorverenSdkTW.userLogin();
        JSONObject again = phone.awaitEvent(1, 20000);
        assertNotNull("silent login", again);
        assertEquals(uid, StandInServer.get().tokenOwner(again.getString("token")));
        // The openId must also match, not only the uid behind the token.
        assertEquals(guest.getString("openId"), again.getString("openId"));
        assertNull("no dialog", phone.find(RSLoginActivity.class));
        assertTrue(FloatManager.getInstance().isFloatBallShowing());
    }
}
