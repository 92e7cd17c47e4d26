/*
 * Checks two behaviours of UserAccountManager. First, which SDK code a login callback receives for
 * each server code. Second, that a saved account is stored encoded in SharedPreferences and is
 * read back by a fresh manager until it is cleared. answer calls handleLoginResult directly and
 * runs the main looper so that posted callbacks arrive, then requires exactly one callback.
 */
package com.solrotra.sdk.oversea.na.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAccountManagerTest {

    /** What a login callback hears for a server answer with this code. */
    private static LorverenResult answer(UserAccountManager manager, Activity activity, int serverCode, boolean isLoginFlow) {
        List<LorverenResult> heard = new ArrayList<>();
        // Only the server code, its message and the login-flow flag vary; the other arguments stay
        // fixed at 3, false, 0 and null.
        manager.handleLoginResult(activity, new LorverenResult(serverCode, null, "server says " + serverCode),
                3, isLoginFlow, false, 0, null, heard::add);
        // Idling runs any callback posted to the main looper before the count is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    @Test
    public void loginErrorCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserAccountManager manager = new UserAccountManager();
        // Each pair is a server code and the expected SDK code. For example, 9010 and 9011 both
        // give 2093, and codes with no special handling, such as 500, give 2002. The message
        // always reaches the callback unchanged.
        int[][] cases = {
                {6001, 2099}, {6050, 2099}, {6100, 2099}, {6003, 2097},
                {9010, 2093}, {9011, 2093}, {9000, 2096}, {9300, 2096},
                {5608, 2099}, // frozen, but no dialog can be shown without the SDK's UI
                {1101, 2002}, {6101, 2002}, {500, 2002}};
        for (int[] c : cases) {
            LorverenResult r = answer(manager, activity, c[0], true);
            assertEquals("server code " + c[0], c[1], r.code);
            assertEquals("server says " + c[0], r.msg);
        }
        // Outside the login flow the same server code 1101 gives 2005 instead of 2002.
        assertEquals(2005, answer(manager, activity, 1101, false).code);
        // a 200 answer without a readable account is a failed login too
        assertEquals(2002, answer(manager, activity, 200, true).code);
        // None of these answers leaves the manager logged in.
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void theLoggedInAccountIsCachedForTheNextSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserAccountManager session = new UserAccountManager();
        session.init(activity, false, null);
        // True while there is no stored account to load.
        assertTrue("nothing cached yet", session.loadAccountIfAbsent(activity));
        // uinfo is a string holding account JSON run through SDKUtils.encodeSpecial; the parser
        // reads uid and openid from it.
        AccountInfo account = AccountInfoParser.parseAccountInfo("{\"access_token\":\"at-9\",\"is_visitor\":1,\"uinfo\":\""
                + SDKUtils.encodeSpecial("{\"uid\":\"9\",\"openid\":\"op9\"}") + "\"}");
        session.saveAccountInfo(activity, account);
        // Read from preferences "rs_account_data" under key "account_info". The openid must not
        // appear there as plain text.
        String stored = activity.getSharedPreferences("rs_account_data", 0).getString("account_info", "");
        assertFalse("stored encoded", stored.contains("op9"));

        UserAccountManager next = new UserAccountManager();
        next.init(activity, false, null);
        // The fresh manager finds the stored account, so loadAccountIfAbsent returns false. The
        // token, openid, is_visitor 1 and the raw uinfo all come back.
        assertFalse(next.loadAccountIfAbsent(activity));
        assertEquals("at-9", next.getAccountInfo().getAccess_token());
        assertEquals("op9", next.getAccountInfo().getUserDetail().getOpenid());
        assertTrue(next.isVisitor());
        assertEquals(account.getUinfo(), next.getAccountInfo().getUinfo());

        // clearAccount removes the stored copy, so a third manager starts with no account.
        next.clearAccount(activity);
        UserAccountManager after = new UserAccountManager();
        after.init(activity, false, null);
        assertNull(after.getAccountInfo());
    }
}
