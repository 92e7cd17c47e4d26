package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rewarded video ads through LorverenSdkTW, against the IronSource / LevelPlay stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RewardedVideoAdTest {

    /** The game's start: initSDK answered, then the ad SDK's first video loaded. */
    private static Phone start() {
        // a fresh ad SDK and game for each case (the SDK is started again below)
        IronSource.reset();
        LevelPlay.reset();
        UnityPlayer.clearMessages();
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull("no init event", phone.awaitEvent(0, 20000));
        // The predicate polls the SDK instead of reading the message, so this returns once the
        // first video has loaded, whatever message arrives.
        assertNotNull("no ad loaded", phone.awaitMessage(m -> "1".equals(LorverenSdkTW.isRewardedVideoAvailable()), 10000));
        return phone;
    }

    /**
     * Waits up to 10 s for a bridge message naming this Lua function; callers treat null as a
     * timeout and assert non-null first.
     */
    private static JSONObject await(Phone phone, String luaFuncName) {
        return phone.awaitMessage(m -> luaFuncName.equals(m.optString("luaFuncName")), 10000);
    }

    @Test
    public void initStartsLevelPlayAfterTheAdaptersSetTheirMetadata() {
        start();
        // LevelPlay must have been started with the configured app key and with REWARDED among its
        // legacy formats.
        LevelPlayInitRequest request = LevelPlay.getLastInitRequest();
        assertEquals("lorveren_example_app_key", request.getAppKey());
        assertTrue(request.getLegacyAdFormats().contains(LevelPlay.AdFormat.REWARDED));
        // one key (or two) from each of the eight adapter cores named in assets/ironsource/*.ini
        String[] keys = {"DT_IsChild", "DT_COPPA", "Facebook_IS_CacheFlag", "META_Mixed_Audience", "AdMob_TFCD",
                "AdMob_TFUA", "AdMob_MaxContentRating", "InMobi_AgeRestricted", "Vungle_coppa", "Mintegral_COPPA",
                "Pangle_COPPA", "UnityAds_coppa"};
        // Every adapter's metadata must be set by the time init finishes; a missing key means that
        // adapter ran after LevelPlay was started.
        for (String key : keys) {
            assertNotNull("metadata " + key, IronSource.getMetaData(key));
        }
        // Two values are checked exactly, the rest only for presence.
        assertEquals("MAX_AD_CONTENT_RATING_G", IronSource.getMetaData("AdMob_MaxContentRating"));
        assertEquals("0", IronSource.getMetaData("Pangle_COPPA"));
    }

    @Test
    public void completedAdRewardsTheGame() throws Exception {
        Phone phone = start();
        IronSource.setRewardedVideoPlacement("Main_Reward", "Gold", 50);
        assertEquals("1", LorverenSdkTW.tryShowRewardedVideo("Main_Reward"));
        JSONObject reward = await(phone, "onAdRewarded");
        assertNotNull("no reward", reward);
        assertEquals("Main_Reward", reward.getString("placementName"));
        assertEquals("Gold", reward.getString("rewardName"));
        assertEquals(50, reward.getInt("rewardAmount"));
        // Exactly one show reached the ad SDK.
        assertEquals(1, IronSource.getRewardedVideoShowCount());
    }

    @Test
    public void adThatFailsToShowTellsTheGame() throws Exception {
        Phone phone = start();
        // The next show fails with this code and message, which must reach onAdShowFailed
        // unchanged; the show count stays 0 because no ad played.
        IronSource.failNextRewardedVideoShow(520, "Show Fail - no internet connection");
        LorverenSdkTW.showRewardedVideo("Main_Reward");
        JSONObject failed = await(phone, "onAdShowFailed");
        assertNotNull("no failure", failed);
        assertEquals(520, failed.getInt("errorCode"));
        assertEquals("Show Fail - no internet connection", failed.getString("errorMsg"));
        assertEquals(0, IronSource.getRewardedVideoShowCount());
    }

    @Test
    public void availabilityComesBeforeCappingAndAnEmptyPlacementSkipsTheCap() {
        Phone phone = start();
        // Capping is per placement: Capped answers 1 and Main_Reward 0, and trying to show a
        // capped placement returns 0 without a show.
        IronSource.setRewardedVideoPlacementCapped("Capped", true);
        assertEquals("1", LorverenSdkTW.isRewardedVideoPlacementCapped("Capped"));
        assertEquals("0", LorverenSdkTW.isRewardedVideoPlacementCapped("Main_Reward"));
        assertEquals("0", LorverenSdkTW.tryShowRewardedVideo("Capped"));
        assertEquals(0, IronSource.getRewardedVideoShowCount());

        // With no video available, tryShowRewardedVideo returns 2 for capped and uncapped
        // placements alike, so availability is checked before the cap; settle lets the change
        // reach the SDK first.
        IronSource.setRewardedVideoAvailable(false);
        phone.settle(100);
        assertEquals("0", LorverenSdkTW.isRewardedVideoAvailable());
        assertEquals("2", LorverenSdkTW.tryShowRewardedVideo("Capped"));
        assertEquals("2", LorverenSdkTW.tryShowRewardedVideo("Main_Reward"));

        IronSource.setRewardedVideoAvailable(true);
        assertNotNull(phone.awaitMessage(m -> "1".equals(LorverenSdkTW.isRewardedVideoAvailable()), 10000));
        assertEquals("1", LorverenSdkTW.tryShowRewardedVideo(""));
        assertNotNull(await(phone, "onAdRewarded"));
        assertEquals("DefaultRewardedVideo", IronSource.getLastShownRewardedVideoPlacement());
    }

    @Test
    public void validateIntegrationAndTestSuiteReachTheAdSdk() {
        Phone phone = start();
        // validateIntegration is forwarded to the integration helper, whose last result must be
        // true.
        LorverenSdkTW.validateIntegration();
        assertEquals(Boolean.TRUE, IntegrationHelper.getLastResult());
        // lorveren_ironsource_is_test_suite is "disable": the suite stays shut and the user is told
        LorverenSdkTW.launchTestSuite();
        phone.settle(100);
        // The suite is never launched; the SDK only shows a toast, which settle gives time to
        // appear.
        assertEquals(0, IronSource.getTestSuiteLaunchCount());
        assertEquals("IronSource test suite not enable!", ShadowToast.getTextOfLatestToast());
    }
}
