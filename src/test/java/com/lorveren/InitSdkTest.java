/*
 * Checks a successful initSDK: event 0 with result 1, then the success toast, then the getters.
 * The getters answer with strings, so flags come back as "1". doInit is then expected to run init
 * again and send a second event 0.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class InitSdkTest {
    @Test
    public void initSdkAnswersTheGameWithSuccess() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        JSONObject event = phone.awaitEvent(0, 20000);
        assertNotNull("no init event", event);
        assertEquals(1, event.getInt("result"));
        // The settle leaves time for the toast to be shown before ShadowToast reads the latest
        // one.
        phone.settle(200);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());

        // the getters answer from the ini (assets/rsdk/lorveren_na_config.ini) and the init state
        assertEquals("1", LorverenSdkTW.isSdkInited());
        assertEquals("10001", LorverenSdkTW.getAppId());
        assertEquals("1", LorverenSdkTW.getCChId());
        assertEquals("1", LorverenSdkTW.getMdID());
        // the ini's app_key decrypted: the key the stand-in server checks request signs with
        assertEquals("lorveren_demo_app_key_10001", LorverenSdkTW.getAppKey());
        assertEquals("4.5.13", LorverenSdkTW.getSdkVersion());
        // The device id is only checked for being non-empty, since no fixed value is expected.
        assertFalse(TextUtils.isEmpty(LorverenSdkTW.getSdkDeviceId()));
        // The package name must match the game activity's own package.
        assertEquals(phone.game.getPackageName(), LorverenSdkTW.getPackageName());
        assertEquals("1", LorverenSdkTW.isSupportAutoLogin());

        // doInit runs the whole init again and answers the game again
        UnityPlayer.clearMessages();
        LorverenSdkTW.doInit();
        event = phone.awaitEvent(0, 20000);
        assertNotNull("no second init event", event);
        assertEquals(1, event.getInt("result"));
    }
}
