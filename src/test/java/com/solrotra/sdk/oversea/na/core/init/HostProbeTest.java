/*
 * Starts the SDK with StandInServer stopped, then waits up to 30 s for a dialog to show. It checks
 * the failure counter kept in the rs_sdk_config preferences and that no init event arrives. Once
 * the server is restarted, a click on the dialog's positive button must complete init with result
 * 1.
 */
package com.solrotra.sdk.oversea.na.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorveren.LorverenSdkTW;
import com.solrotra.sdk.oversea.hk.R;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class HostProbeTest {
    @Test
    public void sixFailedProbesShowTheServerDialogWhoseRetryFinishesInit() throws Exception {
        Phone phone = new Phone();
        StandInServer.get().stop();
        LorverenSdkTW.initSDK(phone.game);

        Dialog dialog = null;
        // Polls in 100 ms settles for the latest dialog until one appears or 30 s pass.
        for (long end = System.currentTimeMillis() + 30000; dialog == null && System.currentTimeMillis() < end; ) {
            phone.settle(100);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no server dialog", dialog);
        assertTrue(dialog.isShowing());
        // Read in mode 0 with a default of 0, so a counter that was never written fails this
        // check.
        assertEquals(1, phone.game.getSharedPreferences("rs_sdk_config", 0).getInt("rs_check_host_failed_times", 0));
        assertNull("init answered while the host is down", phone.awaitEvent(0, 500));

        // The server must be running before the retry click, or the retry meets a stopped host
        // again.
        StandInServer.start();
        dialog.findViewById(R.id.rsdk_btn_alert_dialog_positive).performClick();
        JSONObject event = phone.awaitEvent(0, 30000);
        assertNotNull("no init event after retry", event);
        assertEquals(1, event.getInt("result"));
    }
}
