/*
 * Checks the refusals that end Pay with -1 before any Play purchase screen: no login, a missing
 * required key, a currency the shop refuses, and a second Pay within the guard time. The next
 * purchase is armed to pay at the start. The empty owned-purchases list at the end therefore shows
 * no purchase screen completed.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PayRefusalsTest {
    @Test
    public void payIsRefusedBeforeAnyPurchaseScreen() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        PlayStoreStandIn.payNextPurchase(); // would pay, if any purchase screen opened below

        // not logged in
        assertEquals(-1, PayFlows.pay(phone, PayFlows.order("g-1", "60 Gems", "30", "TWD", "s1")).getInt("result"));
        PayFlows.guestLogin(phone);
        // a required key (serverName) missing
        String noServerName = PayFlows.order("g-2", "60 Gems", "30", "TWD", "s1").replace("\"serverName\"", "\"server\"");
        assertEquals(-1, PayFlows.pay(phone, noServerName).getInt("result"));
        // Both refusals so far came before any order was created.
        assertEquals(0, StandInServer.get().orders().size());

        // a product priced in a currency the shop refuses: its message, and no purchase
        assertEquals(-1, PayFlows.pay(phone, PayFlows.order("g-3", "Starter Pack", "0.99", "USD", "s1")).getInt("result"));
        assertEquals("Purchases in this currency are not available in Lorveren TW.", PayFlows.lastToast(phone));
        // This refusal comes after the server created the order, so the count rises to one.
        assertEquals(1, StandInServer.get().orders().size());
        // a second Pay within the guard time (3 s)
        assertEquals(-1, PayFlows.pay(phone, PayFlows.order("g-4", "60 Gems", "30", "TWD", "s1")).getInt("result"));
        // That Pay ran right after the previous one with no passTime, so the guard refused it
        // before any order; the count stays at one.
        assertEquals(1, StandInServer.get().orders().size());
        assertTrue(PlayStoreStandIn.getOwnedPurchases(phone.game).isEmpty());
    }
}
