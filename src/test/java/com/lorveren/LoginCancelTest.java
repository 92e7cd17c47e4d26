/*
 * Checks that backing out of the login dialog closes it and finishes nothing. A dialog opened
 * through LorverenSdkTW.userLogin sends no login event. Dialogs opened straight through
 * HkUserProvider's login and switchAccount report their own close codes to their callbacks, in
 * call order.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solrotra.sdk.oversea.hk.user.HkUserProvider;
import com.solrotra.sdk.oversea.hk.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.api.LorverenResult;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class LoginCancelTest {

    @Test
    public void closingTheDialogCancelsWithoutEvent() throws Exception {
        Phone phone = LoginScreens.initedPhone();
        LorverenSdkTW.userLogin();
        phone.settle(800);
        phone.find(RSLoginActivity.class).onBackPressed();
        phone.settle(500);
        assertNull(phone.find(RSLoginActivity.class));
        // The 300 ms only bounds how long the test looks for event 1; any event 1 arriving in that
        // time fails the test.
        assertNull("no login event", phone.awaitEvent(1, 300));

        // the codes the SDK reports for a closed login (2003) and switch (2006) dialog
        List<Integer> codes = new ArrayList<>();
        // Both callbacks append to the same list, so the final assert also checks that login
        // reported before switch and that each reported exactly once.
        HkUserProvider.getInstance().login(phone.game, "", (LorverenResult r) -> codes.add(r.code));
        phone.settle(800);
        assertNotNull("dialog opens again", phone.find(RSLoginActivity.class));
        phone.find(RSLoginActivity.class).onBackPressed();
        phone.settle(500);
        // Runs only after the login dialog was backed out and the phone settled, so the dialog
        // found next belongs to the switch call.
        HkUserProvider.getInstance().switchAccount(phone.game, "", (LorverenResult r) -> codes.add(r.code));
        phone.settle(800);
        phone.find(RSLoginActivity.class).onBackPressed();
        phone.settle(500);
        assertEquals(List.of(2003, 2006), codes);
    }
}
