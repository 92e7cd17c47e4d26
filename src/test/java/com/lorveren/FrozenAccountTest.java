/*
 * Checks that both freeze states set through StandInServer.freeze end in a completed login once
 * the player accepts the dialog. State 1 is met on a password sign-in. State 6 is met on the
 * silent login of the cached account after a logout. Each pass confirms that the new token belongs
 * to the same uid, and the first pass also checks that the server cleared the account's frozen
 * flag to "0".
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class FrozenAccountTest {

    @Test
    public void thawingAFrozenAccountGoesOnWithTheLogin() throws Exception {
        String uid = StandInServer.start().addAccount("ice@mail.example", "", "secret12");
        // Freeze state 1 is the one that produces the "This account is frozen" dialog asserted
        // below.
        StandInServer.get().freeze(uid, 1);
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        RSLoginActivity login = LoginScreens.openAccountScreen(phone);
        LoginScreens.signIn(phone, login, "ice@mail.example", "secret12");

        Dialog frozen = LoginScreens.awaitDialog(phone, 20000);
        assertNotNull("frozen dialog", frozen);
        assertEquals("This account is frozen", LoginScreens.message(frozen));
        // Tapping with true is the choice that lets the login go on, as the login event awaited
        // next shows.
        LoginScreens.tap(frozen, true);
        JSONObject event = phone.awaitEvent(1, 20000);
        assertNotNull("login goes on", event);
        assertEquals(uid, StandInServer.get().tokenOwner(event.getString("token")));
        assertEquals("0", StandInServer.get().account(uid).get("frozen"));

        // suspended (6002) while cached: the silent login's dialog thaws it and logs in again
        StandInServer.get().freeze(uid, 6);
        LorverenSdkTW.userLogout();
        assertNotNull(phone.awaitEvent(3, 20000));
        // Clearing the recorded messages after the logout event makes the next awaitEvent(1)
        // return only the new login, not the first one.
        UnityPlayer.clearMessages();
        LorverenSdkTW.userLogin();
        Dialog suspended = LoginScreens.awaitDialog(phone, 20000);
        assertNotNull("suspended dialog", suspended);
        assertEquals("This account is suspended, thaw it to continue", LoginScreens.message(suspended));
        LoginScreens.tap(suspended, true);
        JSONObject again = phone.awaitEvent(1, 20000);
        assertNotNull("silent login goes on", again);
        assertEquals(uid, StandInServer.get().tokenOwner(again.getString("token")));
    }
}
