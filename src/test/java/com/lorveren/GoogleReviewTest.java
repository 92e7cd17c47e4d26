/*
 * Launches the Play in-app review twice. The first launch comes from
 * LorverenSdkTW.showGoogleReview with no result checked; the second from LorverenSDKProxy, with a
 * callback. ReviewManagerFactory.getLaunchCount is cumulative, which is why the second wait
 * expects 2. The test then checks isGooglePlayServiceAvailable against a changed test availability
 * and against a null context.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The Play in-app review flow through the GOOGLE CORE component, and the Play services check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class GoogleReviewTest {
    @Test
    public void reviewFlowRunsAndAnswers9003() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));

        LorverenSdkTW.showGoogleReview();
        long end = System.currentTimeMillis() + 20000;
        // The review is launched asynchronously, so the loop polls in 50 ms steps for up to 20 s
        // until the launch count goes above zero.
        while (ReviewManagerFactory.getLaunchCount() == 0 && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertEquals(1, ReviewManagerFactory.getLaunchCount());

        AtomicReference<LorverenResult> result = new AtomicReference<>();
        // result::set stores the callback's LorverenResult, and the loop below polls until it is
        // no longer null.
        LorverenSDKProxy.getInstance().showGoogleReviewFlow(result::set);
        end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertEquals(2, ReviewManagerFactory.getLaunchCount());
        // Code 9003, with the message checked next, is the callback's answer once the flow has
        // finished.
        assertEquals(9003, result.get().code);
        assertEquals("Show google play review flow finished", result.get().msg);

        assertTrue(LorverenSdkCore.getInstance().isGooglePlayServiceAvailable(phone.game));
        // After this line GoogleApiAvailability reports SERVICE_MISSING, so the same call on the
        // same activity now answers false.
        GoogleApiAvailability.setTestAvailability(ConnectionResult.SERVICE_MISSING);
        assertFalse(LorverenSdkCore.getInstance().isGooglePlayServiceAvailable(phone.game));
        // A null activity gives false rather than an exception.
        assertFalse(LorverenSdkCore.getInstance().isGooglePlayServiceAvailable(null));
    }
}
