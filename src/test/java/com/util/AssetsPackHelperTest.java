package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.PackConf;
import com.google.android.play.core.assetpacks.StandInAssetPackManager;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.lorveren.LorverenSdkTW;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** Play asset delivery of the game's fast-follow packs, against the Play Core stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AssetsPackHelperTest {

    private static Phone start(String... packs) {
        StandInAssetPackManager.reset();
        UnityPlayer.clearMessages();
        PackConf.fastFollowPackList = packs;
        Phone phone = new Phone();
        AssetsPackHelper.init(phone.game);
        return phone;
    }

    private static StandInAssetPackManager play(Phone phone) {
        return StandInAssetPackManager.getInstance(phone.game);
    }

    private static List<JSONObject> messages(String luaFuncName) {
        return Phone.messages().stream().filter(m -> luaFuncName.equals(m.optString("luaFuncName"))).collect(Collectors.toList());
    }

    private static JSONObject awaitFinish(Phone phone) {
        return phone.awaitMessage(m -> "onDownAssetsPackFinsh".equals(m.optString("luaFuncName")), 10000);
    }

    @Test
    public void packsDownloadThenTheGameGetsTheirPaths() throws Exception {
        Phone phone = start("maps", "voices");
        play(phone).setPackState("maps", AssetPackStatus.NOT_INSTALLED, 0, 4000);
        play(phone).setPackState("voices", AssetPackStatus.NOT_INSTALLED, 0, 6000);
        LorverenSdkTW.tryUpdateGoogleAssetsPack();
        JSONObject finish = awaitFinish(phone);
        assertNotNull("no onDownAssetsPackFinsh", finish);
        for (String pack : new String[]{"maps", "voices"}) {
            assertTrue(finish.getString(pack), new File(finish.getString(pack)).isDirectory());
        }
        // progress while downloading: half of voices' bytes, status DOWNLOADING
        assertTrue(messages("updateAssetsPackProgress").stream().anyMatch(m -> "voices".equals(m.optString("name"))
                && m.optInt("status") == AssetPackStatus.DOWNLOADING && m.optLong("bytesDownloaded") == 3000
                && m.optLong("totalBytesToDownload") == 6000));
        phone.settle(300);
        assertEquals("the game is told once", 1, messages("onDownAssetsPackFinsh").size());
    }

    @Test
    public void noPacksAnswersAtOnceAndAFailedPackIsFetchedAgain() throws Exception {
        start();
        LorverenSdkTW.tryUpdateGoogleAssetsPack();
        assertEquals("{\"luaFuncName\":\"onDownAssetsPackFinsh\"}", UnityPlayer.getMessages().get(0)[2]);

        Phone phone = start("maps");
        play(phone).setPackState("maps", AssetPackStatus.NOT_INSTALLED, 0, 4000);
        play(phone).setDownloadFails("maps", true);
        LorverenSdkTW.tryUpdateGoogleAssetsPack();
        phone.awaitMessage(m -> play(phone).getPackStatus("maps") == AssetPackStatus.FAILED, 10000);
        assertEquals(AssetPackStatus.FAILED, play(phone).getPackStatus("maps"));
        play(phone).setDownloadFails("maps", false);
        LorverenSdkTW.tryUpdateGoogleAssetsPack();
        assertNotNull("no onDownAssetsPackFinsh after the retry", awaitFinish(phone));
        assertEquals(2, play(phone).getFetchCount("maps"));
    }
}
