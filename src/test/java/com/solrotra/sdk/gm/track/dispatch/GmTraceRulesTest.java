/*
 * Checks the tracking dispatcher end to end against StandInServer once the SDK is initialised. The
 * app key from the bundled config asset is refused when paired with another app id. An event sent
 * while the server is stopped stays in the Room cache with its failures counted, and is resent
 * once the server is back and the network callbacks report a network. Role and error traces are
 * then sent and decoded from the protobuf messages the server received. await polls conditions,
 * and offMain keeps Room queries off the main thread.
 */
package com.solrotra.sdk.gm.track.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lorveren.LorverenSdkTW;
import com.solrotra.sdk.gm.track.LorverenGMTrack;
import com.solrotra.sdk.gm.track.SdkInitializer;
import com.solrotra.sdk.gm.track.entity.ErrorTraceEvent;
import com.solrotra.sdk.gm.track.entity.InitConfig;
import com.solrotra.sdk.gm.track.entity.RoleTraceEvent;
import com.solrotra.sdk.gm.track.protobuf.DeviceTrace;
import com.solrotra.sdk.gm.track.protobuf.ErrorTrace;
import com.solrotra.sdk.gm.track.protobuf.RoleTrace;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class GmTraceRulesTest {

    @Test
    public void keyBoundToTheAppResendWhenTheNetworkIsBackRoleAndErrorTraces() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        // Reads app_key from the bundled ini asset so the same encrypted key can be offered with
        // app id 10002.
        Properties ini = new Properties();
        ini.load(phone.game.getAssets().open("rsdk/lorveren_na_config.ini"));
        try {
            // The key is bound to the app it was made for, so initialising with app id 10002 must
            // throw IllegalStateException with the message "Invalid appKey!".
            LorverenGMTrack.initialize(phone.game, new InitConfig.Builder().setAppId("10002").setCchId("1")
                    .setAppKey(ini.getProperty("app_key")).setTrackUrl("https://zdwj-gt-report.etolies.com/trace/collect").build(), null);
            fail("another app's id decrypts the key");
        } catch (IllegalStateException e) {
            assertEquals("Invalid appKey!", e.getMessage());
        }
        LorverenSdkTW.doInitEvent("{}");
        // The tracker must report itself initialised after doInitEvent, before any events are
        // traced.
        assertTrue(await(phone, () -> SdkInitializer.getInstance().initialized));

        // With the server stopped, every send of the next event fails.
        StandInServer.get().stop();
        LorverenSdkTW.doEvent("{\"step\":7,\"userId\":\"r-1\"}");
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // the four tries and the resend failed: kept in the database with the failures counted
        assertTrue(await(phone, () -> offMain(() -> dispatcher.cacheDB.eventDao().queryAll().size() == 1
                && dispatcher.cacheDB.eventDao().queryAll().get(0).content.matches(".*\"times\":[1-9].*"))));

        StandInServer server = StandInServer.start();
        ConnectivityManager cm = (ConnectivityManager) phone.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling onAvailable on every registered network callback reports the network as back,
        // which starts the resend of cached events.
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertTrue(await(phone, () -> server.gmEvents().size() == 1));
        // The resent message parses as a DeviceError with step 7, the step given in the doEvent
        // JSON.
        assertEquals(7, DeviceTrace.DeviceError.parseFrom(server.gmEvents().get(0).message()).getStep());
        // A successful resend removes the row, so the cache ends up empty.
        assertTrue(await(phone, () -> offMain(() -> dispatcher.cacheDB.eventDao().queryAll().isEmpty())));

        LorverenGMTrack.traceEvent(phone.game, new RoleTraceEvent.Builder().setStep(3).setRoleId("r-1").build());
        // Each trace is awaited before the next is sent, so the server's list keeps send order:
        // index 1 is the role trace and index 2 the error trace.
        assertTrue(await(phone, () -> server.gmEvents().size() == 2));
        LorverenGMTrack.traceEvent(phone.game, new ErrorTraceEvent.Builder().setSceneId(4).setSceneName("pay")
                .setErrorType(ErrorTraceEvent.ErrorType.NET_REQ_TIMEOUT).setErrorMessage("timed out")
                .setAlarmLevel(ErrorTraceEvent.AlarmLevel.ErrAlarmSms).setErrorCode(504).build());
        assertTrue(await(phone, () -> server.gmEvents().size() == 3));
        assertEquals("RoleTrace", server.gmEvents().get(1).event);
        RoleTrace.RoleEror role = RoleTrace.RoleEror.parseFrom(server.gmEvents().get(1).message());
        assertEquals(3, role.getStep());
        assertEquals("r-1", role.getCommonInfo().getRoleId());
        assertEquals("ErrorTrace", server.gmEvents().get(2).event);
        ErrorTrace.EventError error = ErrorTrace.EventError.parseFrom(server.gmEvents().get(2).message());
        assertEquals("pay", error.getScene());
        // The error type arrives as the enum constant's name in a string field.
        assertEquals("NET_REQ_TIMEOUT", error.getErrType());
        assertEquals("timed out", error.getErrMessage());
        // The event's alarm level must arrive as the protobuf alarmType constant with the same
        // name.
        assertEquals(ErrorTrace.alarmType.ErrAlarmSms, error.getAlarmLevel());
        assertEquals(504, error.getErrCode());
    }

    /** Room refuses the main thread: runs a query on another one. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        // task.get blocks until the worker thread finishes. Any exception from the query is
        // rethrown wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get();
    }

    /**
     * Checks the condition, then settles 100 ms and repeats for up to 30 s. One last check after
     * the deadline lets a condition met during the final settle still count.
     */
    private static boolean await(Phone phone, Callable<Boolean> condition) throws Exception {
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
