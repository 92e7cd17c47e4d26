package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.util.Base64;
import android.widget.ListView;

import androidx.camera.view.LifecycleCameraController;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.qrcode.QRCodeScanActivity;
import com.unity3d.player.UnityPlayer;

import example.ExampleApplication;
import example.Phone;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class QrLoginJobTest {
    @Test
    public void scannedCodeConfirmedLogsThePcInAndTheDeviceListRevokesIt() throws Exception {
        Phone phone = FloatPanel.guest();
        // Camera permission is granted before scanQRCode so the scan screen can start the camera.
        Shadows.shadowOf(phone.game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String uid = LorverenSdkUser.getInstance().getAccountInfo().getUinfoJSONObject().getString("uid");

        // the PC shows a code; the game asks for a scan and the camera sees it
        String code = StandInServer.get().newQrCode("10001");
        LorverenSdkTW.scanQRCode();
        phone.settle(500);
        assertNotNull(phone.find(QRCodeScanActivity.class));
        assertTrue("camera on", show(code));
        Dialog ask = LoginScreens.awaitDialog(phone, 10000);
        assertNotNull("confirm dialog", ask);
        // The server marks the code scanned as soon as it is decoded, before the user confirms.
        assertEquals("scanned", StandInServer.get().qrState(code));
        LoginScreens.tap(ask, true);
        JSONObject result = awaitScanResult(phone);
        assertEquals(1007, result.getInt("code"));
        // The code is Base64 of a UTF-8 JSON object, and the game's data must equal that object's
        // "t" field.
        assertEquals(new JSONObject(new String(Base64.decode(code, Base64.DEFAULT), "UTF-8")).getString("t"), result.getString("data"));
        assertEquals("confirmed", StandInServer.get().qrState(code));
        // The scan screen is gone once the confirm result has been sent.
        assertNull(phone.find(QRCodeScanActivity.class));
        assertTrue(devices(uid).containsValue("pc-sdk"));

        // the account page's device list shows the PC, and revoking signs it out on the server
        RSFloatWindowActivity panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        FloatPanel.tapRow(phone, panel, R.string.lorveren_sdk_login_device_manager);
        Dialog revoke = LoginScreens.awaitDialog(phone, 10000);
        assertEquals(panel.getString(R.string.lorveren_sdk_revoke_device_tips), LoginScreens.message(revoke));
        LoginScreens.tap(revoke, true);
        String done = panel.getString(R.string.lorveren_sdk_revoke_authorization_success);
        // Polls for up to 10 s until the latest toast is the success text.
        assertTrue(phone.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(devices(uid).containsValue("pc-sdk"));
        // Reopening the list with no devices left shows the no-device toast instead of a revoke
        // dialog.
        FloatPanel.tapRow(phone, panel, R.string.lorveren_sdk_login_device_manager);
        String none = panel.getString(R.string.lorveren_sdk_no_device_can_revoke);
        assertTrue(phone.until(() -> none.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // the window closed while the device list loads: the late list is dropped, no crash
        ListView rows = panel.findViewById(R.id.rs_lv_float_account_manager_content);
        // split takes a regex, so the pipe is escaped; the row's index among the titles joined by
        // "|" is its click position.
        int at = Arrays.asList(FloatPanel.rows(rows, R.id.rs_tv_item_float_account_manager_title).split("\\|"))
                .indexOf(panel.getString(R.string.lorveren_sdk_login_device_manager));
        // The tap starts loading the device list, and finish runs right away so the answer comes
        // back after the window has closed.
        rows.performItemClick(null, at, at);
        panel.finish();
        // 2 s lets the late list arrive after the panel is gone.
        phone.settle(2000);
        assertNull(phone.find(RSFloatWindowActivity.class));
    }

    /** The authorised devices of an account on the stand-in, "device.<id>" to pf_type. */
    private static Map<String, String> devices(String uid) {
        Map<String, String> all = new java.util.HashMap<>(StandInServer.get().account(uid));
        all.keySet().removeIf(k -> !k.startsWith("device."));
        return all;
    }

    /** Waits for the next scan result the game receives. */
    static JSONObject awaitScanResult(Phone phone) {
        // Takes the first message whose luaFuncName is onScanQRCode, waiting up to 10 s.
        JSONObject m = phone.awaitMessage(x -> "onScanQRCode".equals(x.optString("luaFuncName")), 10000);
        assertNotNull("scan result to the game", m);
        // The message queue is cleared after the match so later waits start from new messages.
        UnityPlayer.clearMessages();
        return m;
    }

    /** Holds a QR code with this text in front of the camera; false when no camera is on. */
    static boolean show(String text) throws Exception {
        int size = 300;
        // Encodes the text as a 300 by 300 QR bit matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row at y times size plus x; for example x 5 and y 2
                // gives index 605. Set modules become opaque black and the rest opaque white.
                pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        // The pixel array is passed as a frame 300 wide and 300 high, and the result of
        // supplyFrame is returned to the caller.
        return LifecycleCameraController.supplyFrame(pixels, size, size, 0);
    }
}
