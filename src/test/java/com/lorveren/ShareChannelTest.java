/*
 * Covers the failure answers of image sharing. Each block clears the log, asks tryShareImg to
 * share on one channel, and reads what the bridge callback logged under the SDK tag, where each
 * share's result code ends up. Because checkActivities is switched on before init, starting an
 * activity that no installed app handles throws. That is what turns LINE and Facebook into
 * missing-app cases. The share() and bridgeSaid() helpers come from ShareImageTest.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** tryShareImg's answers when a channel can't share the image, and LINE's answer to a link share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ShareChannelTest {
    @Test
    public void channelsThatCannotShareTheImage() throws Exception {
        Phone phone = new Phone();
        // as on a device, starting an activity that no installed app has fails
        shadowOf(phone.game.getApplication()).checkActivities(true);
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        // A short byte sequence is written to a cache file so the share request has a real file
        // path.
        File image = new File(phone.game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        // no Twitter component in this SDK
        ShadowLog.clear();
        LorverenSdkTW.tryShareImg(ShareImageTest.share(image, "twitter"));
        assertTrue(ShareImageTest.bridgeSaid(phone, "share failed. ==> code=3002"));
        // Besides the 3002 answer, the first line under the tag must name TWITTER as not
        // supported.
        assertTrue(ShadowLog.getLogsForTag(LorverenSdkTW.TAG).get(0).msg.contains("TWITTER not supported"));

        // LINE app missing: LINE's web share takes no image, so the share fails once and opens nothing
        ShadowLog.clear();
        LorverenSdkTW.tryShareImg(ShareImageTest.share(image, "line"));
        // Idling the main looper runs the posted share work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(phone.game).getNextStartedActivityForResult());
        // Exactly one line is logged, so the failure is reported once and no web share follows it.
        assertEquals(1, ShadowLog.getLogsForTag(LorverenSdkTW.TAG).size());
        assertTrue(ShadowLog.getLogsForTag(LorverenSdkTW.TAG).get(0).msg.startsWith("share failed. ==> code=3002"));

        // LINE app missing, a link share without a link: LINE's web share is tried, and no browser
        // is there either
        List<Integer> codes = new ArrayList<>();
        // The proxy is called directly so the callback's codes can be collected; an empty link
        // content on LINE must answer exactly once, with 3005.
        LorverenSDKProxy.getInstance().share(phone.game, new RSShareLinkContent.Builder().build(), "LINE",
                (LorverenResult r) -> codes.add(r.code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3005), codes);

        // Facebook app missing: a photo can't be shared (after the Facebook login)
        com.facebook.FacebookActivity.setTestUser("100042", "Bob", "Lee");
        ShadowLog.clear();
        // With the app absent but a Facebook user set, the photo share fails with 3004 and the
        // install message.
        LorverenSdkTW.tryShareImg(ShareImageTest.share(image, "facebook"));
        assertTrue(ShareImageTest.bridgeSaid(phone, "Need to install facebook app to share this content. ==> code=3004"));

        // any other channel shares nothing and answers nothing
        ShadowLog.clear();
        LorverenSdkTW.tryShareImg(ShareImageTest.share(image, "weibo"));
        // No answer is expected, so the test runs the phone for 1 s, then checks that no activity
        // started and no line carries a share code.
        phone.settle(1000);
        assertNull(shadowOf(phone.game).getNextStartedActivityForResult());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LorverenSdkTW.TAG)) {
            assertFalse(item.msg, item.msg.contains("==> code=300"));
        }
    }
}
