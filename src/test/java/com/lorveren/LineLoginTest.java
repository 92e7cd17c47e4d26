/*
 * Runs LINE login twice through the login helper. A cancelled authentication gives code 2003. A
 * test user then gives code 2001 with JSON data whose accessToken matches the SDK's account info
 * and whose bindInfo.line is true. The server account must store the LINE user id under "line".
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * LINE login. The login dialog has no LINE button (LoginPresenter knows Google, Facebook, Huawei
 * and guest only), so this goes through the same platformLogin the dialog's buttons use, with
 * LINE's bind type 7.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class LineLoginTest {
    @Test
    public void lineLoginCancelledThenLoggedIn() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));

        // The next LINE authentication is cancelled instead of returning a user.
        LineAuthenticationActivity.setTestCancel();
        assertEquals(2003, login(phone).code);

        LineAuthenticationActivity.setTestUser("U4af4980629", "Lin");
        LorverenResult result = login(phone);
        assertEquals(2001, result.code);
        // result.data holds a JSON string that is parsed here.
        JSONObject data = new JSONObject(result.data);
        assertEquals(LorverenSdkUser.getInstance().getAccountInfo().getAccess_token(), data.getString("accessToken"));
        assertTrue(data.getJSONObject("bindInfo").getBoolean("line"));
        String uid = LorverenSdkUser.getInstance().getAccountInfo().getUserDetail().getUid();
        assertEquals("U4af4980629", StandInServer.get().account(uid).get("line"));
    }

    /**
     * Starts platformLogin with a callback that stores the result, then polls in 50 ms steps for
     * up to 20 s. The test fails if nothing arrives; otherwise the stored result is returned.
     */
    private static LorverenResult login(Phone phone) {
        AtomicReference<LorverenResult> result = new AtomicReference<>();
        LorverenSdkUser.getInstance().platformLogin(phone.game, "LINE", "", 7, true, null, result::set);
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertNotNull("no login result", result.get());
        return result.get();
    }
}
