/*
 * Checks the runtime permission path. LorverenSDKProxy.checkSelfPermissions asks the activity, the
 * game forwards the answer through onRequestPermissionsResult, and the callback gets one result
 * per request. A grant ends with 1005. A denial brings up the SDK alert offering settings, and its
 * negative button ends with 1006. tryReqNotificationPermission asks for POST_NOTIFICATIONS only
 * while it is not granted.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PermissionsTest {
    @Test
    public void permissionAnswersReachThePermissionManagerAndNotificationsAreAsked() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull("no init event", phone.awaitEvent(0, 20000));
        ShadowActivity game = Shadows.shadowOf(phone.game);
        // Collects every callback result in order, so the size checks also prove each request was
        // answered once.
        List<LorverenResult> results = new ArrayList<>();

        // granted: the answer the game forwards ends the request with 1005
        LorverenSDKProxy.getInstance().checkSelfPermissions(phone.game, results::add,
                new RSPermissionWrapper(Manifest.permission.CAMERA, "Camera", "Scan QR codes"));
        phone.settle(300);
        // Robolectric records the request instead of showing a system dialog; its code and
        // permissions are passed back below as the system's answer.
        ShadowActivity.PermissionsRequest asked = game.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Also granted in the shadow application, so a later check of the permission agrees with
        // the answer passed on.
        Shadows.shadowOf(phone.game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        phone.settle(300);
        assertEquals(1, results.size());
        assertEquals(1005, results.get(0).code);

        // denied for good: the SDK offers the settings page, and refusing it ends with 1006
        LorverenSDKProxy.getInstance().checkSelfPermissions(phone.game, results::add,
                new RSPermissionWrapper(Manifest.permission.RECORD_AUDIO, "Microphone", "Voice chat"));
        phone.settle(300);
        asked = game.getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // RECORD_AUDIO is never granted in the shadow application, so the denial matches what a
        // later check sees.
        phone.game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        phone.settle(300);
        // The newest dialog is taken to be the SDK's alert offering the settings page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rsdk_btn_alert_dialog_negative).performClick();
        phone.settle(300);
        assertEquals(2, results.size());
        assertEquals(1006, results.get(1).code);

        // notifications: asked with request code 200 while not granted, not asked once granted
        LorverenSdkTW.tryReqNotificationPermission();
        // No settle is needed because the request is recorded during the call.
        asked = game.getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        assertEquals(200, asked.requestCode);
        Shadows.shadowOf(phone.game.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LorverenSdkTW.tryReqNotificationPermission();
        // assertSame proves no new request was recorded once the permission was granted.
        assertSame(asked, game.getLastRequestedPermission());
    }
}
