/*
 * Checks that tracking events the collectors did not take stay in the Room tables and are sent
 * after a restart. The test inits the SDK against StandInServer and waits for init's events to
 * drain. It then stops the server, records one device event and one v2 action, and waits until
 * both have failed and been counted. Next it adds rows as if the process had died mid-send, starts
 * a new server, and replaces the EventCache and EventCacheV2 singletons through reflection.
 * Finally it waits until every row reaches the collectors and leaves the tables.
 */
package com.solrotra.sdk.oversea.na.track.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.lorveren.LorverenSdkTW;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheDB;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheDbHolder;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheEntity;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheV2Entity;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class EventCacheTest {

    @Test
    public void eventsUnsentWhileCollectorsAreDownAreKeptAndSentOnTheNextStart() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        // One database holds both tables; rows picks the v1 or the v2 table.
        EventCacheDB db = EventCacheDbHolder.getInstance(phone.game).getDatabase();
        // init's own events have reached the collectors and left the tables
        StandInServer first = StandInServer.get();
        assertTrue(await(phone, () -> first.events("device").size() == 1 && !first.events("v2").isEmpty()
                && rows(db, false) == 0 && rows(db, true) == 0));
        // Lets remaining init work settle before the server is stopped.
        phone.settle(2000);

        first.stop();
        LorverenSdkTrack.getInstance().collectDeviceInfo(phone.game);
        LorverenSdkTrack.getInstance().trackingAction("pay", null, "offline-dot", "");
        // every try failed: both stay in their tables, with the failures counted, and no try is
        // still under way when the process ends
        assertTrue(await(phone, () -> rows(db, false) == 1 && rows(db, true) == 1
                && offMain(() -> db.eventCacheDao().getAllCache().get(0).eventData).matches(".*\"times\":[1-9].*")
                && idle(EventCache.class) && idle(EventCacheV2.class)));

        // two more of each, stored before their first try (times 0), as when the process dies
        // during that try
        for (boolean v2 : new boolean[]{false, true}) {
            // The stored failed row serves as the template: its times is reset to 0 and its
            // eventId replaced, for example "times":3 becomes "times":0. This gives rows that look
            // as if they were never tried.
            String stored = offMain(() -> v2 ? db.eventCacheV2Dao().getAllCache().get(0).eventData
                    : db.eventCacheDao().getAllCache().get(0).eventData);
            for (String id : new String[]{"untried-1", "untried-2"}) {
                String json = stored.replaceAll("\"times\":\\d+", "\"times\":0")
                        .replaceAll("\"eventId\":\"[^\"]*\"", "\"eventId\":\"" + id + "\"");
                // Inserts run off the main thread, like every query here.
                offMain(() -> {
                    if (v2) {
                        db.eventCacheV2Dao().addEventCache(new EventCacheV2Entity(id, json));
                    } else {
                        db.eventCacheDao().addEventCache(new EventCacheEntity(id, json));
                    }
                    return null;
                });
            }
        }

        StandInServer server = StandInServer.start();
        // the next start: the old caches' timers die with the process, fresh caches load the
        // tables and send what they hold
        for (Class<?> cache : new Class<?>[]{EventCache.class, EventCacheV2.class}) {
            // removeCallbacksAndMessages(null) drops every pending retry on the old instance's
            // handler, so old timers cannot send alongside the fresh caches. Nulling INSTANCE
            // makes getInstance build new caches that load the tables.
            Field instance = cache.getDeclaredField("INSTANCE");
            Field handler = cache.getDeclaredField("handler");
            instance.setAccessible(true);
            handler.setAccessible(true);
            ((Handler) handler.get(instance.get(null))).removeCallbacksAndMessages(null);
            instance.set(null, null);
        }
        EventCache.getInstance().init(phone.game);
        EventCacheV2.getInstance().init(phone.game);
        // Three device events means the offline one plus the two untried copies. The v2 side only
        // needs the offline action to arrive.
        assertTrue(await(phone, () -> server.events("device").size() == 3 && server.events("v2").stream()
                .anyMatch(e -> e.get("properties").contains("\"action_id\":\"offline-dot\""))));
        assertEquals("a1b2c3d4e5f60718", server.events("device").get(0).get("android_id"));
        // all delivered, whichever pipeline each took: removed from both tables
        assertTrue(await(phone, () -> rows(db, false) == 0 && rows(db, true) == 0));
    }

    /** Neither of the cache's two pipelines has a send under way. */
    private static boolean idle(Class<?> cache) throws Exception {
        // Reads the private sending and resending flags of the current singleton; returns true
        // only when both are false.
        Field instance = cache.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        for (String flag : new String[]{"sending", "resending"}) {
            Field f = cache.getDeclaredField(flag);
            f.setAccessible(true);
            if (f.getBoolean(instance.get(null))) {
                return false;
            }
        }
        return true;
    }

    private static int rows(EventCacheDB db, boolean v2) throws Exception {
        // Counts a whole table through getAllCache, off the main thread.
        return offMain(() -> v2 ? db.eventCacheV2Dao().getAllCache().size() : db.eventCacheDao().getAllCache().size());
    }

    /** Room refuses the main thread: runs a query on another one. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        // get blocks until the query ends and rethrows the query's failure wrapped in an
        // ExecutionException.
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get();
    }

    private static boolean await(Phone phone, Callable<Boolean> condition) throws Exception {
        // Polls for up to 30 s, settling the phone for 100 ms between checks, and returns the last
        // check's value.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            phone.settle(100);
        }
        return condition.call();
    }
}
