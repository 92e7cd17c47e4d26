/*
 * Runs a Google sign-in from the login dialog twice, driven by the Play services provider's static
 * test hooks. A cancelled chooser must leave the same dialog open, re-enable the button and send
 * no login event. A test account must then send a successful login event with a token and openId,
 * close the dialog, and leave the server account with a google_play binding.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;

import standin.StandInServer;

/** Google login from the login dialog's Google button, through the Credential Manager stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class GoogleLoginTest {
    @Test
    public void googleButtonLogsInAfterACancelledChooser() throws Exception {
        // This phone has no framework credential service, so Credential Manager asks the provider
        // the manifest names (Play services).
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        // Service availability is set before the Phone and the SDK are created, so Credential
        // Manager sees no framework service from the start.
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        LorverenSdkTW.userLogin();
        phone.settle(1000);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        assertNotNull("no login dialog", login);
        login.findViewById(R.id.rs_cb_login_agreements_check).performClick();
        View google = login.findViewById(R.id.rs_btn_login_google);

        // the user dismisses the account chooser: 2003, the dialog stays and the button works again
        CredentialProviderPlayServicesImpl.setTestCancel();
        google.performClick();
        // The button disables itself as soon as it is clicked, so it already reads false on this
        // line.
        assertFalse(google.isEnabled());
        // Polls in 50 ms steps for up to 20 s for the button to come back, which marks the end of
        // the cancelled attempt.
        long end = System.currentTimeMillis() + 20000;
        while (!google.isEnabled() && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertTrue(google.isEnabled());
        // assertSame requires the very same activity instance, so a closed and reopened dialog
        // would fail the check.
        assertSame(login, phone.find(RSLoginActivity.class));
        // The 10 ms wait only checks that no login event had been sent by the cancelled attempt.
        assertNull(phone.awaitEvent(1, 10));

        // The next chooser returns this account instead of cancelling.
        CredentialProviderPlayServicesImpl.setTestAccount("ann@gmail.com", "Ann");
        google.performClick();
        JSONObject event = phone.awaitEvent(1, 20000);
        assertNotNull("no login event", event);
        assertEquals(1, event.getInt("result"));
        assertFalse(event.getString("token").isEmpty());
        assertFalse(event.getString("openId").isEmpty());
        phone.settle(500);
        assertNull("login dialog still open", phone.find(RSLoginActivity.class));
        // the stand-in server logged in a new account bound to this Google account
        String uid = LorverenSdkUser.getInstance().getAccountInfo().getUserDetail().getUid();
        Map<String, String> account = StandInServer.get().account(uid);
        assertFalse(account.get("google_play").isEmpty());
        assertTrue(LorverenSdkUser.getInstance().hadBoundAccount(2));
    }
}
