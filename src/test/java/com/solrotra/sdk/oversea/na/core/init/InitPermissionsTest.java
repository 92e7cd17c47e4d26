/*
 * Checks that a permission added by the game and refused for good ends init with an exit event and
 * a finishing activity, never with an init answer. The test registers CAMERA with
 * LorverenSDKProxy, runs initSDK, confirms the statement dialog, and answers the recorded system
 * request as denied through Robolectric. It then declines the follow-up dialog. Dialogs are
 * reached through ShadowDialog.getLatestDialog, so each click goes to whichever dialog was shown
 * last.
 */
package com.solrotra.sdk.oversea.na.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lorveren.LorverenSdkTW;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class InitPermissionsTest {
    @Test
    public void aRefusedInitPermissionEndsTheGame() throws Exception {
        Phone phone = new Phone();
        // Registered before initSDK so the permission is already in place when init runs.
        LorverenSDKProxy.getInstance().addGameInitPermissions(
                new RSPermissionWrapper(Manifest.permission.CAMERA, "Camera", "Scan QR codes"));
        LorverenSdkTW.initSDK(phone.game);
        // Polls for up to 20 s, settling the phone in 100 ms steps, until a dialog appears. If
        // none appears, the next line fails on a null dialog.
        for (long end = System.currentTimeMillis() + 20000; ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end; ) {
            phone.settle(100);
        }

        // the statement first, then the system request, which the player denies for good
        ShadowDialog.getLatestDialog().findViewById(R.id.rs_btn_permission_statement_confirm).performClick();
        // Robolectric records the request instead of showing a prompt, so the test reads the
        // request code and the permissions from it.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(phone.game).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is delivered with the recorded request code and permission list, as the
        // system would deliver it.
        phone.game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Gives the SDK time to show the dialog that the next click targets.
        phone.settle(300);
        // and refuses the settings page: init ends as an exit, never as an init answer
        ShadowDialog.getLatestDialog().findViewById(R.id.rsdk_btn_alert_dialog_negative).performClick();
        // Kind 5 is the exit event. After it arrives, no init event (kind 0) may follow within
        // half a second.
        JSONObject event = phone.awaitEvent(5, 20000);
        assertNotNull("no exit event", event);
        assertEquals(1, event.getInt("result"));
        assertNull(phone.awaitEvent(0, 500));
        assertTrue(phone.game.isFinishing());
    }
}
