package com.lorveren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.unity3d.player.UnityPlayer;

import example.Phone;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The game's and the player's part in the payment job tests. */
final class PayFlows {
    private PayFlows() {
    }

    /** Inits the SDK (event 0). */
    static Phone initedPhone() {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        if (phone.awaitEvent(0, 20000) == null) {
            throw new AssertionError("no init event");
        }
        return phone;
    }

    /** Logs in as a guest from the SDK's login dialog (event 1). */
    static void guestLogin(Phone phone) {
        LorverenSdkTW.userLogin();
        phone.settle(800);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        if (login == null) {
            throw new AssertionError("no login dialog");
        }
        ((CheckBox) login.findViewById(R.id.rs_cb_login_agreements_check)).setChecked(true);
        login.findViewById(R.id.rs_btn_login_guest).performClick();
        JSONObject event = phone.awaitEvent(1, 20000);
        if (event == null || event.optInt("result") != 1) {
            throw new AssertionError("guest login failed: " + event);
        }
    }

    /** The game's Pay JSON for role r1. */
    static String order(String orderNo, String goodName, String money, String currency, String serverId) {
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
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Lets the phone's clock run on, so timers due within ms fire. */
    static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the phone until the condition holds or ms pass; answers the condition. */
    static boolean await(Phone phone, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            phone.settle(50);
        }
        return true;
    }
}
