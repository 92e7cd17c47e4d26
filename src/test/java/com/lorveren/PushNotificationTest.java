/*
 * Checks two notification paths. First a Firebase message is handed to the messaging service
 * before the SDK is initialised. It must post one notification that takes its title and body from
 * the message and whose tap intent opens the app's launch activity. After init, client push events
 * are scheduled through the proxy with delays in seconds, and one of them is replaced and one
 * cancelled. The main looper is then advanced by whole seconds to check which notifications appear
 * and when, looked up under the empty tag and the event id.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.solrotra.sdk.oversea.firebase.messaging.RSFirebaseMessagingService;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.push.RSPushService;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PushNotificationTest {

    @Test
    public void pushMessagesAndClientPushEventsPostNotifications() throws Exception {
        Phone phone = new Phone();
        Application app = phone.game.getApplication();
        // the system's part: binding RSPushService hands out the service's binder
        RSPushService service = Robolectric.setupService(RSPushService.class);
        // Tells Robolectric which binder to return when the app binds RSPushService, so a bind
        // from the SDK reaches this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RSPushService.class), service.onBind(null));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // FCM starts its service for a message while the game is not running, and hands the
        // message over before the push service is bound
        RSFirebaseMessagingService fcm = new RSFirebaseMessagingService();
        // attachBaseContext is protected on ContextWrapper, so reflection gives the directly
        // constructed service the application as its base context before onCreate.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fcm, app);
        fcm.onCreate();
        Bundle message = new Bundle();
        // RemoteMessage reads the notification's tag, title and body from these gcm.n keys of the
        // bundle.
        message.putString("gcm.n.tag", "raid");
        message.putString("gcm.n.title", "Raid tonight");
        message.putString("gcm.n.body", "The boss wakes at 20:00");
        fcm.onMessageReceived(new RemoteMessage(message));
        phone.settle(300);
        assertEquals(1, notifications.size());
        Notification raid = notifications.getAllNotifications().get(0);
        assertEquals("Raid tonight", raid.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The boss wakes at 20:00", raid.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(raid.contentIntent).getSavedIntent().getComponent());

        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        // a replaced event keeps only the new time; a cancelled one never shows (client push
        // notifications go out with the tag "")
        LorverenSDKProxy proxy = LorverenSDKProxy.getInstance();
        proxy.setNormalClientPushEvent(11, "Energy full", "Come back and play", 60, true);
        proxy.setNormalClientPushEvent(12, "Old text", "old", 30, true);
        proxy.setNormalClientPushEvent(12, "Chest ready", "Open it", 90, true);
        proxy.setNormalClientPushEvent(13, "Cancelled", "never", 45, true);
        proxy.cancelNormalClientPushEvent(13);
        // Delays are 60 s for 11, 30 then 90 s for 12, and 45 s for the cancelled 13; after 59 s
        // only the earlier raid notification exists.
        passTime(59);
        assertEquals(1, notifications.size());
        // At 61 s event 11 has fired, but 12 has not, because its second call moved it from 30 to
        // 90 s.
        passTime(2);
        assertEquals("Energy full", notifications.getNotification("", 11).extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications.getNotification("", 12));
        // At 91 s event 12 shows the newer text; a total of three means event 13, due at 45 s,
        // never posted.
        passTime(30);
        assertEquals("Chest ready", notifications.getNotification("", 12).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, notifications.size());
    }

    /**
     * Idles the paused main looper forward, running everything scheduled within that many seconds.
     */
    private static void passTime(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
