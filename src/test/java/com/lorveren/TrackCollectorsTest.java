package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheDB;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheDbHolder;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.Event;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class TrackCollectorsTest {

    @Test
    public void initAndFailedLoginReachTheCollectorsAndLeaveNoCachedEvent() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        StandInServer server = StandInServer.get();
        // The device report's os and Android id fields must match the phone's.
        assertTrue(await(phone, () -> !server.events("device").isEmpty()));
        Event device = server.events("device").get(0);
        assertEquals("android", device.get("os"));
        assertEquals("a1b2c3d4e5f60718", device.get("android_id"));
        // v2 events are matched by type and by a substring of their properties JSON.
        assertTrue(await(phone, () -> v2(server, "action-tracking", "\"action_id\":\"init_success\"") != null));

        LorverenSdkTW.userLogin();
        phone.settle(1000);
        RSLoginActivity login = phone.find(RSLoginActivity.class);
        // Opens the account login page from the dialog and signs in with an account the server
        // doesn't hold.
        login.findViewById(R.id.rs_btn_login_account).performClick();
        phone.settle(300);
        ((EditText) login.findViewById(R.id.rs_et_account_login_account)).setText("nobody_here");
        ((EditText) login.findViewById(R.id.rs_et_account_login_pwd)).setText("wrong123");
        login.findViewById(R.id.rs_btn_account_login_sign_in).performClick();
        assertTrue(await(phone, () -> v2(server, "error", "login-account-request") != null));
        // The properties are JSON text: the test checks the category, the called API path, and the
        // server response, whose code must not be 200.
        JSONObject error = new JSONObject(v2(server, "error", "login-account-request").get("properties"));
        assertEquals("respdata-code-invalid", error.getString("category"));
        assertTrue(error.getString("api_uri").contains("/v1/login/"));
        assertNotEquals(200, new JSONObject(error.getString("net_resp")).getInt("code"));

        // delivered events leave neither table (V2 rows were deleted through the V1 table before)
        EventCacheDB db = EventCacheDbHolder.getInstance(phone.game).getDatabase();
        // Both DAO queries run in one background call, and the wait repeats that call until both
        // tables are empty.
        assertTrue(await(phone, () -> offMain(() -> db.eventCacheV2Dao().getAllCache().isEmpty() && db.eventCacheDao().getAllCache().isEmpty())));
    }

    /**
     * Returns the first v2 event of this type whose properties contain the text, or null.
     */
    private static Event v2(StandInServer server, String type, String text) {
        for (Event e : server.events("v2")) {
            if (type.equals(e.get("type")) && e.get("properties").contains(text)) {
                return e;
            }
        }
        return null;
    }

    /** Room refuses the main thread: runs a query on another one. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        // get() blocks until the query thread finishes and rethrows any failure of the query
        // wrapped in an ExecutionException.
        return task.get();
    }

    /**
     * Checks the condition, then settles 100 ms, until 20 s pass on the wall clock; one last check
     * after the deadline decides the result.
     */
    private static boolean await(Phone phone, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            phone.settle(100);
        }
        return condition.call();
    }
}
