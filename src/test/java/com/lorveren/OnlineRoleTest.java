/*
 * Checks the online-time report the SDK sends for a game role. Timing starts at reportEnterGame or
 * onlineGameRole on the main looper's clock. Each offlineGameRole made while timing sends one
 * "online-offline" action carrying the elapsed seconds. The test moves the looper clock directly,
 * then reads the actions the server collected under "v2".
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Event;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class OnlineRoleTest {
    @Test
    public void offlineReportsTheRolesOnlineTimeAndOnlineStartsTimingAgain() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull("no init event", phone.awaitEvent(0, 20000));

        // no role in the game yet: nothing to report
        LorverenSdkTW.offlineGameRole();
        LorverenSdkTW.reportEnterGame("{\"userId\":\"r1\",\"userName\":\"Hero\",\"userLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"S1\"}");
        // Moves the main looper's clock 65 s on without real waiting, so the report can read
        // exactly 65.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        LorverenSdkTW.offlineGameRole();
        // offline again without coming back: nothing more
        LorverenSdkTW.offlineGameRole();
        LorverenSdkTW.onlineGameRole();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        LorverenSdkTW.offlineGameRole();

        // Expects 65 from enter to the first offline and 20 from onlineGameRole to the last one.
        // The offline calls with no role, or already offline, add nothing, so any third entry
        // fails the match.
        assertEquals("[65, 20]", awaitOnlineReports(phone, 2).toString());
    }

    /** The online seconds the collector received in "online-offline" actions, once n arrived (and a moment after). */
    private static List<String> awaitOnlineReports(Phone phone, int n) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 200 ms for up to 20 s of wall-clock time and returns what arrived, even if
        // fewer than n.
        while (onlineReports().size() < n && System.currentTimeMillis() < end) {
            phone.settle(200);
        }
        // The extra second lets a late, unwanted report arrive so the exact-list assert can catch
        // it.
        phone.settle(1000);
        return onlineReports();
    }

    private static List<String> onlineReports() throws Exception {
        List<String> seconds = new ArrayList<>();
        for (Event e : StandInServer.get().events("v2")) {
            // Each event's properties value is a JSON string, parsed per event; optString keeps
            // events without these keys from throwing.
            JSONObject p = new JSONObject(e.get("properties"));
            if ("online-offline".equals(p.optString("action_id"))) {
                seconds.add(p.optString("message"));
            }
        }
        return seconds;
    }
}
