package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.facebook.FacebookActivity;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** tryShareImg: a game screenshot shared to LINE and Facebook; results reach the bridge's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ShareImageTest {
    /**
     * The LINE activity the SDK is expected to start; registering it with the package manager is
     * what makes LINE count as installed.
     */
    private static final ComponentName LINE_PICKER = new ComponentName("jp.naver.line.android",
            "com.linecorp.line.share.common.view.FullPickerLaunchActivity");

    @Test
    public void imageSharedToLineAndFacebook() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        File image = new File(phone.game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        // LINE: the LINE app's share picker gets the description and the image through the provider
        shadowOf(phone.game.getPackageManager()).addActivityIfNotPresent(LINE_PICKER);
        ShadowLog.clear();
        LorverenSdkTW.tryShareImg(share(image, "line"));
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK starts LINE for a result, and the share's answer is produced only after that
        // result comes back.
        ShadowActivity.IntentForResult started = shadowOf(phone.game).getNextStartedActivityForResult();
        assertNotNull("LINE not opened", started);
        assertEquals(LINE_PICKER, started.intent.getComponent());
        assertEquals("My castle", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The intent carries the description as text (the title is not checked) and an image type.
        // It passes the file as a content URI from the SDK's file provider under its cache path,
        // not as a file path.
        assertEquals("image/*", started.intent.getType());
        assertEquals(Uri.parse("content://com.solrotra.sdk.oversea.na.lorveren.fileprovider/rsdk_cache/shot.png"),
                started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Feeding RESULT_OK back to the game activity is what makes the SDK report 3001.
        shadowOf(phone.game).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(bridgeSaid(phone, "share success. ==> code=3001"));

        // Facebook: the app is installed; the user logs in to Facebook first, then posts the photo
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        // Installing a package under the Facebook app's name sends the share down the app route.
        shadowOf(phone.game.getPackageManager()).installPackage(facebookApp);
        FacebookActivity.setTestUser("100042", "Bob", "Lee");
        FacebookActivity.setTestSharePost(true);
        ShadowLog.clear();
        LorverenSdkTW.tryShareImg(share(image, "facebook"));
        assertTrue(bridgeSaid(phone, "share success. ==> code=3001"));
    }

    /**
     * Builds the tryShareImg request as one JSON string: image path, channel, title and
     * description.
     */
    static String share(File image, String channel) throws Exception {
        return new JSONObject().put("imagePath", image.getPath()).put("channel", channel)
                .put("title", "#Lorveren").put("des", "My castle").toString();
    }

    /**
     * Runs the phone until the bridge's callback has logged a line starting with this text since
     * the last ShadowLog.clear(), or 20 s pass.
     */
    static boolean bridgeSaid(Phone phone, String start) {
        // The deadline runs on the wall clock for 20 s; each pass settles the phone for 50 ms,
        // then scans every line logged under the tag.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            phone.settle(50);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LorverenSdkTW.TAG)) {
                // The match is by prefix, so details logged after the code don't matter.
                if (item.msg.startsWith(start)) {
                    return true;
                }
            }
        }
        // False means no matching line before the deadline; lines logged before the last
        // ShadowLog.clear() would also match, hence the clears before each share.
        return false;
    }
}
