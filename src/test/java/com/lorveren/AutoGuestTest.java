/*
 * Runs three logins with enableAutoGuestRegister turned on. The first registers a guest without
 * showing a dialog. The second logs that guest in silently and shows the visitor tip, and
 * confirming the tip opens the account page. The third shows no tip. Between logins the test waits
 * for the logout event and clears UnityPlayer's messages, so each wait sees only events from the
 * new login.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** enableAutoGuestRegister: the first login registers a guest; its silent login shows the visitor tip once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AutoGuestTest {

    @Test
    public void autoGuestRegistrationAndVisitorTip() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        // The flag is set after initedPhone and before the first userLogin, so that first login
        // takes the auto-guest path.
        RSProperties.getInstance().set("enableAutoGuestRegister", true);
        LorverenSdkTW.userLogin();
        JSONObject guest = phone.awaitEvent(1, 20000);
        assertNotNull("auto guest login", guest);
        assertNull("no dialog", phone.find(RSLoginActivity.class));
        // The server's record for the token's owner must carry the visitor flag, stored as the
        // string "true".
        String uid = StandInServer.get().tokenOwner(guest.getString("token"));
        assertEquals("true", StandInServer.get().account(uid).get("visitor"));
        // No tip appears right after registration; it appears only on the later silent login.
        assertNull("no tip on registration", LoginScreens.showingDialog());

        LorverenSdkTW.userLogout();
        assertNotNull(phone.awaitEvent(3, 20000));
        UnityPlayer.clearMessages();
        LorverenSdkTW.userLogin();
        assertNotNull("silent login", phone.awaitEvent(1, 20000));
        // The tip is a dialog, awaited for up to 5 s after the login event.
        Dialog tip = LoginScreens.awaitDialog(phone, 5000);
        assertNotNull("visitor tip", tip);
        assertEquals(phone.game.getString(R.string.lorveren_sdk_guest_sl_login_tips), LoginScreens.message(tip));
        // Confirming the tip opens the float panel's account page, which is closed before the next
        // round.
        LoginScreens.tap(tip, true);
        phone.settle(500);
        assertNotNull("account page", phone.find(RSFloatWindowActivity.class));
        phone.find(RSFloatWindowActivity.class).finish();
        phone.settle(300);

        // shown once per account
        LorverenSdkTW.userLogout();
        assertNotNull(phone.awaitEvent(3, 20000));
        UnityPlayer.clearMessages();
        LorverenSdkTW.userLogin();
        assertNotNull(phone.awaitEvent(1, 20000));
        phone.settle(300);
        // The absence of a dialog on this third login shows the tip appears only once per account.
        assertNull(LoginScreens.showingDialog());
    }
}
