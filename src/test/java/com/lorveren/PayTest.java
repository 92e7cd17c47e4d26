/*
 * Follows one unpaid and one paid order through Pay. The server records both orders, but only the
 * paid one reaches DELIVERED and has its Play purchase consumed. After the paid order the clock
 * moves 10 s so the SDK's order status poll runs. The test then reads the purchase revenue the SDK
 * logged to FirebaseAnalytics.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.Order;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PayTest {
    @Test
    public void payCreatesTheOrderAndDeliversItOnlyWhenPaid() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        PayFlows.guestLogin(phone);

        // the Play purchase screen ends unpaid: the order stays undelivered
        JSONObject unpaid = PayFlows.pay(phone, PayFlows.order("g-1", "60 Gems", "30", "TWD", "s1"));
        assertNotNull(unpaid);
        assertEquals(-1, unpaid.getInt("result"));
        // Orders are in creation order: index 0 is g-1 and index 1 is g-2.
        Order first = StandInServer.get().orders().get(0);
        assertEquals("g-1", first.appOrderNo);
        assertEquals("com.lorveren.tw.gem60", first.productId);
        // The order exists but stays CREATED because the purchase screen ended unpaid.
        assertEquals(Order.Status.CREATED, first.status());

        PayFlows.passTime(3000); // the SDK's guard between two Pay calls
        PlayStoreStandIn.payNextPurchase();
        JSONObject paid = PayFlows.pay(phone, PayFlows.order("g-2", "300 Gems", "150", "TWD", "s1"));
        assertNotNull(paid);
        assertEquals(1, paid.getInt("result"));
        Order second = StandInServer.get().orders().get(1);
        assertEquals("com.lorveren.tw.gem300", second.productId);
        assertEquals(Order.Status.DELIVERED, second.status());
        // Polled for up to 10 s because the purchase may be consumed after event 4 arrived.
        assertTrue("purchase not consumed", phone.until(
                () -> PlayStoreStandIn.getOwnedPurchases(phone.game).isEmpty(), 10000));

        // the order status poll, 10 s on, reports the delivered order's revenue
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(phone.game);
        PayFlows.passTime(10000);
        assertTrue("no purchase tracked", phone.until(() -> revenue(analytics.getLoggedEvents()) != null, 10000));
        // The 150 TWD order is logged as value 150.0 with currency TWD, joined by a space.
        assertEquals("150.0 TWD", revenue(analytics.getLoggedEvents()));
    }

    /**
     * Answers the value and currency of the first purchase event, or null while none is logged,
     * which keeps the until loop waiting.
     */
    private static String revenue(List<FirebaseAnalytics.LoggedEvent> events) {
        for (FirebaseAnalytics.LoggedEvent e : events) {
            if ("purchase".equals(e.name)) { // rs_purchase, as the Firebase channel names it
                return e.params.get("value") + " " + e.params.get("currency");
            }
        }
        return null;
    }
}
