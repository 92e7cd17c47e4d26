package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;

import standin.StandInServer;

/** A guest binds a Google account from the account panel of the float window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PlatformBindTest {
    @Test
    public void guestBindsGoogleFromAccountPanel() throws Exception {
        // Marks the platform credential service as unavailable in Robolectric's service manager
        // before any SDK code runs.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        LorverenSdkTW.userLogin();
        LoginScreens.tapGuest(phone);
        assertNotNull(phone.awaitEvent(1, 20000));
        String uid = LorverenSdkUser.getInstance().getAccountInfo().getUserDetail().getUid();
        // Precondition: the guest starts unbound, so the true result later can only come from this
        // test's tap.
        assertFalse(LorverenSdkUser.getInstance().hadBoundAccount(2));

        LorverenSdkTW.openFlowWindow("RSFunctionTypeAccount");
        phone.settle(1000);
        RSFloatWindowActivity panel = phone.find(RSFloatWindowActivity.class);
        assertNotNull("no account panel", panel);
        ListView menu = panel.findViewById(R.id.rs_lv_float_account_manager_content);
        CredentialProviderPlayServicesImpl.setTestAccount("gina@gmail.com", "Gina");
        click(menu, panel.getString(R.string.lorveren_sdk_google_sign_in));
        // A real-time deadline of 20 s; settle(50) steps the phone between checks, and the
        // assertTrue after the loop reports the timeout.
        long end = System.currentTimeMillis() + 20000;
        while (!LorverenSdkUser.getInstance().hadBoundAccount(2) && System.currentTimeMillis() < end) {
            phone.settle(50);
        }
        assertTrue("Google not bound", LorverenSdkUser.getInstance().hadBoundAccount(2));
        // the same account on the stand-in server, now bound to the Google account
        assertEquals(uid, LorverenSdkUser.getInstance().getAccountInfo().getUserDetail().getUid());
        Map<String, String> account = StandInServer.get().account(uid);
        assertFalse(account.get("google_play").isEmpty());
    }

    /** Taps the menu row that shows this text. */
    private static void click(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter with no convertView, so the views searched
            // are new ones; performItemClick then uses the row, its position and its item id.
            View row = adapter.getView(i, null, list);
            if (hasText(row, text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        // Reached only when no row contains the text anywhere in its view tree.
        throw new AssertionError("no menu row " + text);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text with the same
        // characters still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first search through the child views; the first match anywhere under the row
        // returns true.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
