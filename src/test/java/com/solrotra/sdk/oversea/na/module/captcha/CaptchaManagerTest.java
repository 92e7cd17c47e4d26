/*
 * Runs CaptchaManager's puzzle check before an SMS login, then spends the returned token on
 * sendMobileVCode, so a 200 answer shows the server accepts the token. Play helpers wait for the
 * puzzle dialog, read its picture, slide and solve. StandInServer supplies the expected slide
 * position and can turn the puzzle off. Outcome records whichever of the three callbacks fires.
 * The three rounds share one initialised phone and must run in order, because the last one changes
 * the server's setting.
 */
package com.solrotra.sdk.oversea.na.module.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;

import com.lorveren.LorverenSdkTW;
import com.lorveren.Play;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The human check before an SMS: the token the check hands back must be one the server has seen
 * solved, whatever the player did in between (refresh, a wrong slide), or none was asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class CaptchaManagerTest {

    /**
     * Each field keeps its default until its callback fires, so a null token together with
     * canceled set tells a cancel apart from a success.
     */
    private static final class Outcome implements CaptchaCallback<String> {
        String token;
        boolean canceled;
        String failed;

        @Override
        public void onSuccess(String data) {
            token = data;
        }

        @Override
        public void onFailed(int code, String msg) {
            failed = code + " " + msg;
        }

        @Override
        public void onCanceled() {
            canceled = true;
        }
    }

    @Test
    public void tokenIsTheSolvedOneAfterRefreshAndMisses() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        // Waits for the init event so the captcha calls run on an initialised SDK.
        assertNotNull(phone.awaitEvent(0, 20000));

        // refresh, a slide well off the piece (the puzzle reloads), then the right slide
        Outcome solved = new Outcome();
        CaptchaManager.getInstance().captchaVerify(phone.game, CaptchaApiUtils.ACTION_SMS_LOGIN, solved);
        Dialog d = Play.awaitPuzzle(phone, null);
        // The first picture is kept so that awaitPuzzle can wait for a different one after the
        // refresh.
        Drawable first = Play.picture(d);
        d.findViewById(R.id.rs_ibtn_captcha_dialog_refresh).performClick();
        Play.awaitPuzzle(phone, first);
        Drawable second = Play.picture(d);
        double answer = StandInServer.get().lastCaptchaAnswer();
        // Slides 0.3 away from the answer, on the side that keeps the miss between 0.2 and 0.8 for
        // any answer from 0 to 1. An answer of 0.7 gives 0.4, and 0.2 gives 0.5. solvePuzzle gets
        // the second picture so it waits for the puzzle reloaded after the miss.
        Play.slide(d, answer > 0.5 ? answer - 0.3 : answer + 0.3);
        Play.solvePuzzle(phone, second);
        assertNotNull(solved.token);
        // The token is spent on a real SMS request; code 200 there means the server counts the
        // puzzle as solved.
        assertEquals(200, sendSms(phone, "91234567", solved.token).code);

        // the title bar's back button cancels
        Outcome closed = new Outcome();
        CaptchaManager.getInstance().captchaVerify(phone.game, CaptchaApiUtils.ACTION_SMS_LOGIN, closed);
        // RSTitleBar.backButtonId is a static id. Clicking that button must end in onCanceled with
        // no token.
        Play.awaitPuzzle(phone, null).findViewById(RSTitleBar.backButtonId).performClick();
        phone.settle(100);
        assertTrue(closed.canceled);
        assertNull(closed.token);

        // no puzzle asked for: the token comes back at once and still opens the SMS
        StandInServer.get().setCaptchaShown(false);
        Outcome unasked = new Outcome();
        CaptchaManager.getInstance().captchaVerify(phone.game, CaptchaApiUtils.ACTION_SMS_LOGIN, unasked);
        Play.until(phone, "the token", () -> unasked.token != null);
        assertEquals(200, sendSms(phone, "91234568", unasked.token).code);
    }

    /**
     * The answer comes through a callback. The one-element array lets the lambda store it, and
     * Play.until waits until it is set. The area code and purpose are fixed at 852 and "login".
     */
    private static LorverenResult sendSms(Phone phone, String number, String token) {
        final LorverenResult[] got = new LorverenResult[1];
        LorverenSdkUser.getInstance().sendMobileVCode(phone.game, "852", number, "login", token, r -> got[0] = r);
        Play.until(phone, "the SMS answer", () -> got[0] != null);
        return got[0];
    }
}
