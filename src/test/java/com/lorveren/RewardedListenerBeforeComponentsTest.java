/*
 * Starts from an AD module with no components, lets initSDK both register the listener and load
 * the components, then shows an ad and waits for the reward message on the game bridge.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;

import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A host that skips the Application call: the SDK's components are loaded only by init, after
 * initSDK registered the rewarded listener; the listener must still get the reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedListenerBeforeComponentsTest {
    @Test
    public void listenerSetBeforeTheAdComponentExistsGetsTheReward() throws Exception {
        Phone phone = new Phone();
        // Precondition: with the plain Application no AD component exists before initSDK, which is
        // the order this case depends on.
        assertTrue("no AD component yet", LorverenSdkCore.getInstance().getComponentsByModule("AD").isEmpty());
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull("no init event", phone.awaitEvent(0, 20000));
        // The predicate ignores the message and asks the SDK directly, so this waits for the first
        // load rather than for a particular callback.
        assertNotNull("no ad loaded", phone.awaitMessage(m -> "1".equals(LorverenSdkTW.isRewardedVideoAvailable()), 10000));
        assertEquals("1", LorverenSdkTW.tryShowRewardedVideo("Main_Reward"));
        // The reward comes back as a bridge message whose luaFuncName is onAdRewarded; null here
        // means the listener registered early never reached the ad component.
        JSONObject reward = phone.awaitMessage(m -> "onAdRewarded".equals(m.optString("luaFuncName")), 10000);
        assertNotNull("the game's listener was dropped", reward);
        assertEquals("Main_Reward", reward.getString("placementName"));
    }
}
