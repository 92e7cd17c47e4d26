/*
 * Plants a cached account with an old token and a uid the server doesn't hold, runs userLogin, and
 * checks that the login dialog appears instead of a login event.
 */
package com.lorveren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A cached account the server no longer knows: the silent login gives way to the login dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class StaleAccountLoginTest {

    @Test
    public void silentLoginOfAnUnknownAccountOpensTheDialog() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkUser.getInstance().updateAccountInfo(phone.game, AccountInfoParser.parseAccountInfo(
                "{\"access_token\":\"old\",\"uinfo\":\"" + SDKUtils.encodeSpecial("{\"uid\":\"99999\"}") + "\"}"));
        LorverenSdkTW.userLogin();
        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s, settling 50 ms per pass, until the login activity exists.
        while (phone.find(RSLoginActivity.class) == null && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertNotNull("login dialog", phone.find(RSLoginActivity.class));
        // The 300 ms wait checks that the failed silent login left no event 1 behind.
        assertNull("no login event", phone.awaitEvent(1, 300));
    }
}
