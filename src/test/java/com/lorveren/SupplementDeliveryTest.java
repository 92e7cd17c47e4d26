/*
 * Follows a paid Play purchase that the server can't deliver. The order stays CREATED, the
 * purchase stays owned and unconsumed, and its order number is kept in the SDK's queue on the
 * phone. Advancing the SDK's clock makes that queue retry the notify on its own. Once delivery
 * works again, the order turns DELIVERED, the purchase is consumed and it leaves the queue. A
 * pre-registration reward is then redeemed when a role enters the game.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.PlayStoreStandIn;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.Order;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SupplementDeliveryTest {
    @Test
    public void undeliveredPurchasesAreKeptAndDeliveredLater() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        PayFlows.guestLogin(phone);
        StandInServer server = StandInServer.get();

        // paid on Play while the delivery service is down: kept in the queue, not consumed
        server.setDeliveryDown(true);
        PlayStoreStandIn.payNextPurchase();
        // The pay call still answers result 1 even though delivery failed.
        assertEquals(1, PayFlows.pay(phone, PayFlows.order("g-1", "300 Gems", "150", "TWD", "s1")).getInt("result"));
        Order order = server.orders().get(0);
        assertEquals(Order.Status.CREATED, order.status());
        // The queue entry is decoded first, so the check is a plain substring search for the order
        // number.
        assertTrue(phone.until(() -> queue(phone.game).contains(order.rOrderNo), 5000));
        assertEquals(1, PlayStoreStandIn.getOwnedPurchases(phone.game).size());

        // the queue retries on its own once the service is back
        PayFlows.passTime(2000);
        // After 2 s of SDK time the server has seen a second notify for the same order, which
        // shows the retry runs without any call from the game.
        assertTrue(phone.until(() -> order.notifyCount() == 2, 10000));
        server.setDeliveryDown(false);
        // Delivery is back, and clockUntil advances time a second at a time so a later retry can
        // land within its two-minute limit.
        assertTrue("not delivered", clockUntil(phone, () -> order.status() == Order.Status.DELIVERED));
        // Both must hold together: the purchase consumed on Play and the order gone from the
        // queue.
        assertTrue(phone.until(() -> PlayStoreStandIn.getOwnedPurchases(phone.game).isEmpty()
                && !queue(phone.game).contains(order.rOrderNo), 10000));

        // a Play reward (pre-registration) is redeemed for the role that enters the game
        PlayStoreStandIn.grantRewardItem(phone.game, "com.lorveren.tw.prereg_gift");
        // Entering the game as role r1 triggers the redemption; the reward event records that role
        // and the item's id, and the item is consumed afterwards.
        LorverenSdkTW.reportEnterGame("{\"userId\":\"r1\",\"userName\":\"Hero\",\"userLevel\":\"12\",\"serverId\":\"s1\"}");
        assertTrue("no reward", phone.until(() -> server.events("reward").size() == 1, 20000));
        Map<String, String> reward = server.events("reward").get(0).params;
        assertEquals("r1", reward.get("role_id"));
        assertEquals("com.lorveren.tw.prereg_gift", reward.get("app_subject_id"));
        assertTrue(phone.until(() -> PlayStoreStandIn.getOwnedPurchases(phone.game).isEmpty(), 10000));
    }

    /** The delivery queue as the SDK keeps it on the phone (decoded). */
    private static String queue(Context context) {
        String data = context.getSharedPreferences("rs_purchase_queue_data_2", Context.MODE_PRIVATE)
                .getString("rs_purchase_data", "");
        // An empty or missing entry returns an empty string without decoding.
        return data.isEmpty() ? "" : SDKUtils.decodeSpecial(data);
    }

    /** Lets the phone's clock run, a second at a time (up to 2 min), until the condition holds. */
    private static boolean clockUntil(Phone phone, java.util.function.BooleanSupplier condition) {
        // The condition is checked before each step, so one already true costs no time; there are
        // at most 120 steps of one second each.
        for (int s = 0; s < 120 && !condition.getAsBoolean(); s++) {
            PayFlows.passTime(1000);
            phone.settle(100);
        }
        return condition.getAsBoolean();
    }
}
