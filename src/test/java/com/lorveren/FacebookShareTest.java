/*
 * Shares a link and a video to Facebook through LorverenSDKProxy and checks the result code of
 * each case. A cancelled Facebook login gives 3003 and a posted share gives 3001. A video shared
 * without the Facebook app installed gives 3004, and a refused post gives 3003. shareToFacebook
 * with an unknown type gives 3002. FacebookActivity's static settings and the installed packages
 * decide each outcome, and each setting stays until changed, so the order of the steps matters.
 * The helpers turn the callback API into a blocking call by polling.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.FacebookActivity;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Link and video content shared to Facebook through the proxy's share calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class FacebookShareTest {
    @Test
    public void linkAndVideoSharedToFacebook() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        RSShareLinkContent link = new RSShareLinkContent.Builder()
                .setLinkUri(Uri.parse("https://game.example/event")).setTag("#Lorveren").build();
        // A content URI under the SDK's file provider, used both for the video content and for the
        // shareToFacebook calls.
        Uri videoUri = Uri.parse("content://com.solrotra.sdk.oversea.na.lorveren.fileprovider/rsdk_cache/clip.mp4");
        RSShareVideoContent video = new RSShareVideoContent.Builder().setVideoUri(videoUri)
                .setContentTitle("Boss fight").build();

        // not signed in to Facebook: the share logs in first; a cancelled login ends the share
        FacebookActivity.setTestCancel();
        // No test user is set yet, so the login the share starts is cancelled.
        assertEquals(3003, share(phone, link).code);

        FacebookActivity.setTestUser("100042", "Bob", "Lee");
        FacebookActivity.setTestSharePost(true);
        // With a test user to log in and posting allowed, the link shares.
        assertEquals(3001, share(phone, link).code);
        // a video needs the Facebook app
        assertEquals(3004, share(phone, video).code);
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        // Adding a package named com.facebook.katana to Robolectric's package manager is what
        // makes the app count as installed.
        shadowOf(phone.game.getPackageManager()).installPackage(facebookApp);
        assertEquals(3001, share(phone, video).code);
        FacebookActivity.setTestSharePost(false);
        // With posting refused, the video share reports 3003, the same code as a cancelled login.
        assertEquals(3003, share(phone, video).code);

        // shareToFacebook picks the content by type: 3 video; an unknown type shares nothing
        FacebookActivity.setTestSharePost(true);
        assertEquals(3001, shareUri(phone, videoUri, 3).code);
        // Type 9 matches no content type; the callback still fires, with 3002.
        assertEquals(3002, shareUri(phone, videoUri, 9).code);
    }

    /**
     * Passes result::set as the callback and blocks until it has been called.
     */
    private static LorverenResult share(Phone phone, RSShareContent content) {
        AtomicReference<LorverenResult> result = new AtomicReference<>();
        LorverenSDKProxy.getInstance().share(phone.game, content, "FACEBOOK", result::set);
        return await(phone, result);
    }

    private static LorverenResult shareUri(Phone phone, Uri uri, int type) {
        AtomicReference<LorverenResult> result = new AtomicReference<>();
        LorverenSDKProxy.getInstance().shareToFacebook(phone.game, uri, type, result::set);
        return await(phone, result);
    }

    /**
     * Settles the phone in 50 ms steps so posted work runs, for up to 20 seconds, and fails if no
     * result was set by then.
     */
    private static LorverenResult await(Phone phone, AtomicReference<LorverenResult> result) {
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertNotNull("no share result", result.get());
        return result.get();
    }
}
