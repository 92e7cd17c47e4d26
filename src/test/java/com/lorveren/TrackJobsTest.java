package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Event;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class TrackJobsTest {

    /**
     * Role JSON template where %s is the role level, so the reports differ only in level.
     */
    private static final String ROLE = "{\"userName\":\"Aria\",\"userId\":\"r-77\",\"userLevel\":\"%s\","
            + "\"serverId\":\"s-3\",\"serverName\":\"Dawn\",\"money\":\"120\",\"vipLev\":\"2\",\"unionName\":\"Owls\"}";

    @Test
    public void roleReportsAndEventsReachCollectorsAndTrackers() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        // initSDK must hand the configured dev key to AppsFlyer.
        assertEquals("afDevKeyStandIn0001", AppsFlyerLib.getInstance().getDevKey());
        LorverenSdkTW.userLogin();
        LoginScreens.tapGuest(phone);
        assertEquals(1, phone.awaitEvent(1, 20000).getInt("result"));
        StandInServer server = StandInServer.get();
        assertNotNull(phone.awaitMessage(m -> !server.events("enter").isEmpty(), 20000));
        // The guest's uid is read from the server's enter event and must belong to a stored
        // account.
        String uid = server.events("enter").get(0).get("uid");
        assertNotNull(server.account(uid));

        LorverenSdkTW.reportCreateRole(String.format(ROLE, "9"));
        LorverenSdkTW.reportEnterGame(String.format(ROLE, "9"));
        LorverenSdkTW.reportRoleUpgrade(String.format(ROLE, "10"));
        LorverenSdkTW.reportRoleUpgrade(String.format(ROLE, "11"));
        LorverenSdkTW.eventReport("boss_killed");
        LorverenSdkTW.newbieDone();
        // Exactly four role events are expected, so the two game events reach only the trackers.
        assertNotNull(phone.awaitMessage(m -> server.events("role").size() >= 4, 20000));

        List<String> actions = new ArrayList<>();
        for (Event e : server.events("role")) {
            actions.add(e.get("action"));
            JSONObject role = new JSONObject(e.get("role_info"));
            assertEquals("r-77", role.getString("roleId"));
            assertEquals("Aria", role.getString("roleName"));
            assertEquals("s-3", role.getString("serverId"));
            assertEquals("Dawn", role.getString("serverName"));
        }
        // The actions must arrive in the order the reports were made.
        assertEquals(Arrays.asList("create", "enter", "up_level", "up_level"), actions);

        // Every upgrade logs Level_Up, but only level 10 adds level_10, and no level_11 may
        // appear. newbieDone shows up as tutorial_complete, and eventReport keeps its own name.
        List<String> expected = Arrays.asList("Create_Role", "Enter_Game", "Level_Up", "level_10", "Level_Up",
                "boss_killed", "tutorial_complete");
        List<String> appsFlyer = new ArrayList<>();
        for (AppsFlyerLib.LoggedEvent e : AppsFlyerLib.getInstance().getLoggedEvents()) {
            appsFlyer.add(e.eventName);
        }
        List<String> firebase = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(phone.game).getLoggedEvents()) {
            firebase.add(e.name);
        }
        assertTrue(appsFlyer.toString(), appsFlyer.containsAll(expected) && !appsFlyer.contains("level_11"));
        assertTrue(firebase.toString(), firebase.containsAll(expected) && !firebase.contains("level_11"));
        // The Create_Role entry is found by its index in the name list, which is built in the same
        // order as the logged events.
        Map<String, Object> created = AppsFlyerLib.getInstance().getLoggedEvents().get(appsFlyer.indexOf("Create_Role")).eventValues;
        assertEquals("Dawn", created.get("server_Name"));
        assertEquals("9", created.get("role_Level"));

        // a delivered order's revenue: each tracker gets it under its own names
        LorverenSdkTrack.getInstance().trackingPurchase("", "TWD");
        // The empty amount logs no purchase, since the Facebook logger holds exactly one
        // afterwards; AppsFlyer's last event must be the 150 purchase.
        LorverenSdkTrack.getInstance().trackingPurchase("150", "TWD");
        List<AppsFlyerLib.LoggedEvent> logged = AppsFlyerLib.getInstance().getLoggedEvents();
        AppsFlyerLib.LoggedEvent purchase = logged.get(logged.size() - 1);
        assertEquals("af_purchase", purchase.eventName);
        // AppsFlyer gets af_purchase with revenue and currency as strings.
        assertEquals("150", purchase.eventValues.get("af_revenue"));
        assertEquals("TWD", purchase.eventValues.get("af_currency"));
        assertEquals(1, AppEventsLogger.getLoggedPurchases().size());
        // The Facebook amount is compared with compareTo, so the scale of the BigDecimal doesn't
        // matter.
        assertEquals(0, new BigDecimal("150").compareTo(AppEventsLogger.getLoggedPurchases().get(0).amount));
        assertEquals("TWD", AppEventsLogger.getLoggedPurchases().get(0).currency.getCurrencyCode());
    }
}
