/*
 * Checks what the bind queries and the user-invalid notice of LorverenSdkTW report. The first test
 * signs in by email through the login screens and reads isBind and isBindPhone before and after,
 * so the answers must come from the account that logged in. The second test counts calls on a
 * registered UserObserver across a register and unregister pair.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class BindInfoTest {

    @Test
    public void isBindAnswersFromTheLoggedInAccount() throws Exception {
        // The account has an email and a password but an empty second field, so after login only
        // the email kind reads as bound.
        StandInServer.start().addAccount("dora@mail.example", "", "secret12");
        Phone phone = LoginScreens.initedPhone();
        // Before any login, isBind answers "0" even for email.
        assertEquals("0", LorverenSdkTW.isBind("email"));
        LorverenSdkTW.userLogin();
        LoginScreens.signIn(phone, LoginScreens.openAccountScreen(phone), "dora@mail.example", "secret12");
        // Waits up to 20 seconds for event 1, the login event; without it, the bind checks below
        // would read the state from before login.
        assertNotNull(phone.awaitEvent(1, 20000));
        assertEquals("1", LorverenSdkTW.isBind("email"));
        assertEquals("0", LorverenSdkTW.isBindPhone());
        assertEquals("0", LorverenSdkTW.isBind("google_play"));
        // An unknown kind answers "0" rather than failing.
        assertEquals("0", LorverenSdkTW.isBind("no_such_kind"));
    }

    @Test
    public void userInvalidTellsTheObservers() {
        AtomicInteger told = new AtomicInteger();
        UserObserver observer = told::incrementAndGet;
        LorverenSdkUser.getInstance().registerObserver(observer);
        LorverenSdkTW.userInvalid();
        LorverenSdkUser.getInstance().unregisterObserver(observer);
        // This call comes after unregistering, so the count must stay at one.
        LorverenSdkTW.userInvalid();
        assertEquals(1, told.get());
    }
}
