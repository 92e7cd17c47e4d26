/*
 * Helpers for the payment tests: guest login through the login dialog, building the Pay JSON,
 * calling Pay and waiting for its event 4, reading the last toast, and advancing the main looper's
 * clock. pay clears UnityPlayer's messages first, so the event 4 it waits on comes from this call.
 * passTime is how tests get past the SDK's guard between two Pay calls.
 */
package com.lorveren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import example.Phone;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The game's and the player's part in the payment job tests. */
final class PayFlows {
    private PayFlows() {
    }

    /** Logs in as a guest from the SDK's login dialog (event 1). */
    static void guestLogin(Phone phone) {
        LorverenSdkTW.userLogin();
        LoginScreens.tapGuest(phone);
        JSONObject event = phone.awaitEvent(1, 20000);
        // A missing event and an event whose result is not 1 both fail, with the event in the
        // message.
        if (event == null || event.optInt("result") != 1) {
            throw new AssertionError("guest login failed: " + event);
        }
    }

    /** The game's Pay JSON for role r1. */
    static String order(String orderNo, String goodName, String money, String currency, String serverId) {
        // Built by concatenation with no escaping, so the arguments must hold no quotes or
        // backslashes. orderExtra is "ext-" plus the order number (g-1 gives ext-g-1), and
        // serverName is "Server " plus the id.
        return "{\"orderExtra\":\"ext-" + orderNo + "\",\"userId\":\"r1\",\"userName\":\"Hero\",\"userLv\":\"12\","
                + "\"serverId\":\"" + serverId + "\",\"serverName\":\"Server " + serverId + "\",\"orderNo\":\"" + orderNo
                + "\",\"goodName\":\"" + goodName + "\",\"money\":\"" + money + "\",\"moneyType\":\"" + currency + "\"}";
    }

    /** Calls Pay; returns the pay event (4) it ends with, or null. */
    static JSONObject pay(Phone phone, String json) {
        UnityPlayer.clearMessages();
        LorverenSdkTW.Pay(json);
        return phone.awaitEvent(4, 20000);
    }

    /** The text of the newest toast the player saw, or null. */
    static String lastToast(Phone phone) {
        phone.settle(100);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Falls back to ShadowToast's recorded text when the view is not a TextView, unlike
        // LoginScreens.lastTip, which returns null then.
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Lets the phone's clock run on, so timers due within ms fire. */
    static void passTime(long ms) {
        // Runs the main-looper tasks due within ms and moves the clock forward, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}
