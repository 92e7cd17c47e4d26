/*
 * Checks how the SDK ends a Pay when the server refuses to create the order. Refusals that come
 * with a dialog hold the pay until the player taps, then end with result -1. Other refusal codes
 * end at once with -1. Between orders the test advances the clock past the Pay guard. It pays two
 * orders through PlayStoreStandIn to reach the monthly limit.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreStandIn;
import com.solrotra.sdk.oversea.hk.R;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PayOrderErrorsTest {
    @Test
    public void orderRefusalsEndTheFlowAsTheirCodeSays() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        PayFlows.guestLogin(phone);

        // 1524: the server's message in a dialog; its button ends the pay
        assertEquals("The shop of server Server s99 is closed for maintenance.",
                refusedWithDialog(phone, PayFlows.order("g-1", "60 Gems", "30", "TWD", "s99")));

        // 6005: over the account's monthly limit (1000 TWD) after two paid 490 TWD orders
        for (String no : new String[]{"g-2", "g-3"}) {
            // 3 s of clock passes before each Pay so the guard between Pay calls does not refuse
            // it.
            PayFlows.passTime(3000);
            // Arms the next purchase screen to pay, so each of these orders ends with result 1.
            PlayStoreStandIn.payNextPurchase();
            assertEquals(1, PayFlows.pay(phone, PayFlows.order(no, "980 Gems", "490", "TWD", "s1")).getInt("result"));
        }
        // Two paid orders make 2 × 490 = 980 TWD, and another 30 TWD would make 1010, over the
        // 1000 limit; the message must be the SDK's own pay_amount_limit string.
        assertEquals(phone.game.getString(com.solrotra.sdk.oversea.na.R.string.pay_amount_limit),
                refusedWithDialog(phone, PayFlows.order("g-4", "60 Gems", "30", "TWD", "s1")));

        // any other code (1501: nothing on sale under this name) fails at once
        PayFlows.passTime(3000);
        assertEquals(-1, PayFlows.pay(phone, PayFlows.order("g-5", "Dragon Egg", "99", "TWD", "s1")).getInt("result"));
        // Only the two paid orders exist, so none of the refused Pay calls left an order on the
        // server.
        assertEquals(2, StandInServer.get().orders().size());
    }

    /** Pays into a refusal dialog; answers its message once its button ended the pay with -1. */
    private static String refusedWithDialog(Phone phone, String order) throws Exception {
        PayFlows.passTime(3000);
        // Kept so the wait below ignores a dialog left from an earlier call and needs a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        UnityPlayer.clearMessages();
        LorverenSdkTW.Pay(order);
        assertTrue("no dialog", phone.until(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing may end the pay within 300 ms while the dialog is up.
        assertNull("ended before the player answered", phone.awaitEvent(4, 300));
        // The message is read before the click, while the dialog is still showing.
        String message = ((TextView) dialog.findViewById(R.id.rsdk_tv_alert_dialog_msg)).getText().toString();
        dialog.findViewById(R.id.rsdk_btn_alert_dialog_positive).performClick();
        JSONObject event = phone.awaitEvent(4, 5000);
        assertEquals(-1, event.getInt("result"));
        return message;
    }
}
