package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solrotra.sdk.oversea.firebase.messaging.RSFirebaseMessagingService;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.Event;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PushTokenTest {

    @Test
    public void pushTokenReachesTheGameAndARefreshIsUploadedWithRetries() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        String issued = FirebaseMessaging.getInstance().getToken().getResult();
        LorverenSdkTW.reqPushToken();
        assertNotNull(phone.awaitMessage(m -> "onGetPushToken".equals(m.optString("luaFuncName"))
                && issued.equals(m.optString("token")), 10000));
        AtomicReference<LorverenResult> firebase = new AtomicReference<>();
        // The callback only stores the result; the awaitMessage below serves as a poll with a
        // timeout, its predicate ignoring the message and watching this reference.
        LorverenSdkCore.getInstance().getFirebaseToken(firebase::set);
        assertNotNull(phone.awaitMessage(m -> firebase.get() != null, 10000));
        assertEquals(200, firebase.get().code);
        assertEquals(issued, firebase.get().data);
        assertEquals(LorverenSdkCore.getInstance().getSDKDeviceId(), FirebaseCrashlytics.getInstance().getCustomKeys().get("device_id"));

        LorverenSdkTW.userLogin();
        LoginScreens.tapGuest(phone);
        JSONObject loggedIn = phone.awaitEvent(1, 20000);
        assertEquals(loggedIn.getString("openId"), FirebaseCrashlytics.getInstance().getUserId());
        // These role and server ids are the ones the token upload below must carry.
        LorverenSdkTW.reportEnterGame("{\"userName\":\"Aria\",\"userId\":\"r-77\",\"userLevel\":\"9\",\"serverId\":\"s-3\"}");
        phone.settle(1000);

        // a refresh: the game hears of it, and the upload is retried past two failures
        StandInServer server = StandInServer.get();
        // The server is made to fail the next two push token uploads, so the record below only
        // appears if the SDK retries past both.
        server.setPushTokenDown(2);
        RSFirebaseMessagingService fcm = Robolectric.setupService(RSFirebaseMessagingService.class);
        fcm.onNewToken("fresh-token-1");
        assertNotNull(phone.awaitMessage(m -> "onGetPushToken".equals(m.optString("luaFuncName"))
                && "fresh-token-1".equals(m.optString("token")), 10000));
        assertNotNull(phone.awaitMessage(m -> server.events("firebase").size() == 1, 20000));
        Event upload = server.events("firebase").get(0);
        assertEquals("fresh-token-1", upload.get("push_token"));
        assertEquals("r-77", upload.get("role_id"));
        assertEquals("s-3", upload.get("server_id"));
        String uid = upload.get("uid");
        assertEquals("fresh-token-1", server.account(uid).get("push_token.10001"));

        // three failures in a row: the SDK gives up
        server.setPushTokenDown(3);
        fcm.onNewToken("fresh-token-2");
        // The counter reaching 0 shows all three failing attempts were made; the extra settle
        // gives any late upload time to show before the events are counted.
        assertNotNull(phone.awaitMessage(m -> server.pushTokenDown() == 0, 20000));
        phone.settle(2000);
        assertEquals(1, server.events("firebase").size());
        assertEquals("fresh-token-1", server.account(uid).get("push_token.10001"));
    }
}
