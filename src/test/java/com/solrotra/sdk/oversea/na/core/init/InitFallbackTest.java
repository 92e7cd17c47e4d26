/*
 * Checks which init data gets applied when the server refuses init. With no earlier good answer,
 * the bundled default data is applied. After one good answer, that answer is cached and reused
 * when later inits are refused. The test switches the server's answer by changing the device's
 * Settings.Secure android id, reruns init through LorverenSdkTW, and reads the applied kf_dialog
 * value back from ApiUrl.API_SERVICE_SIDE. Each round must end with its init event before the next
 * round starts, because assertInitSucceeds clears the UnityPlayer messages.
 */
package com.solrotra.sdk.oversea.na.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.provider.Settings;

import com.lorveren.LorverenSdkTW;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class InitFallbackTest {
    // kf_dialog of assets/rsdk/lorveren_default_init_data.json, and of the stand-in's init answer
    private static final String DEFAULT_KF_DIALOG = "https://tsource.sdkvendor.example/service/html/service.html";
    /**
     * The server's value differs from the bundled one only by its query, so each equality check
     * can tell which of the two sources was applied.
     */
    private static final String SERVER_KF_DIALOG = DEFAULT_KF_DIALOG + "?mode=dialog";

    @Test
    public void initAnswersOtherThan200FallBackToCachedThenDefaultData() throws Exception {
        Phone phone = new Phone();
        // a phone without an android id: the server answers every init request with 400
        setAndroidId(phone, "");
        // Cleared before the refused init so the assertion sees a value written by this round.
        ApiUrl.API_SERVICE_SIDE = null;
        LorverenSdkTW.initSDK(phone.game);
        assertInitSucceeds(phone);
        // nothing cached yet: the bundled default data was applied
        assertEquals(DEFAULT_KF_DIALOG, ApiUrl.API_SERVICE_SIDE);

        // a good answer is applied and cached
        setAndroidId(phone, "a1b2c3d4e5f60718");
        // doInit reruns init on the game already initialised by initSDK; no new activity is
        // involved.
        LorverenSdkTW.doInit();
        assertInitSucceeds(phone);
        assertEquals(SERVER_KF_DIALOG, ApiUrl.API_SERVICE_SIDE);

        // the server refuses again: the cached data is applied
        setAndroidId(phone, "");
        // The field still holds the server value from the previous round, so clearing it is what
        // makes the next assertion prove that the cached data was reapplied.
        ApiUrl.API_SERVICE_SIDE = null;
        LorverenSdkTW.doInit();
        assertInitSucceeds(phone);
        assertEquals(SERVER_KF_DIALOG, ApiUrl.API_SERVICE_SIDE);
    }

    private static void setAndroidId(Phone phone, String id) {
        Settings.Secure.putString(phone.game.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static void assertInitSucceeds(Phone phone) throws Exception {
        // Waits up to 30 s for event kind 0, the init event. A result of 1 means init reported
        // success even when it fell back to cached or default data. Clearing the messages
        // afterwards keeps the next round's awaitEvent from seeing this event.
        JSONObject event = phone.awaitEvent(0, 30000);
        assertNotNull("no init event", event);
        assertEquals(1, event.getInt("result"));
        UnityPlayer.clearMessages();
    }
}
