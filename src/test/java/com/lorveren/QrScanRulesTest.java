/*
 * Checks how the scanner treats the codes it sees. Text that is not Base64 JSON, or JSON from
 * another issuer, yields result 1009 with the invalid-code message as both msg and toast. A code
 * cancelled in the confirm dialog is reported to the server and scanning goes on. Showing that
 * code again makes the server refuse it, which ends the scan with 1009. Closing the scanner opened
 * from the account panel answers 1008.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.util.Base64;

import com.solrotra.sdk.oversea.hk.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.qrcode.QRCodeScanActivity;
import com.solrotra.sdk.oversea.qrcode.R;

import example.ExampleApplication;
import example.Phone;

import java.nio.charset.StandardCharsets;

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
public class QrScanRulesTest {
    /**
     * Kept as a field so that scan() can reach the phone set up in the test.
     */
    private Phone phone;

    @Test
    public void onlyTheSdksCodesPassAndEachAuthStateEndsAsTheServerSays() throws Exception {
        phone = FloatPanel.guest();
        Shadows.shadowOf(phone.game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // R here is the qrcode module's resource class; the account panel row below uses the other
        // module's R by its full name.
        String invalid = phone.game.getString(R.string.lorveren_sdk_invalid_qrcode);

        // codes that are not the SDK's: not Base64 JSON, or JSON of another issuer
        for (String text : new String[]{"https://example.com/login",
                Base64.encodeToString("{\"s\":\"Other\",\"a\":\"1\",\"t\":\"2\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)}) {
            // Each text opens the scanner afresh through the game before the code is shown.
            scan(text);
            JSONObject result = QrLoginJobTest.awaitScanResult(phone);
            assertEquals(text, 1009, result.getInt("code"));
            assertEquals(invalid, result.getString("msg"));
            assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        }

        // cancel in the confirm dialog: the server hears it and scanning goes on
        String first = StandInServer.get().newQrCode("10001");
        scan(first);
        LoginScreens.tap(LoginScreens.awaitDialog(phone, 10000), false);
        assertTrue(phone.until(() -> "cancelled".equals(StandInServer.get().qrState(first)), 10000));
        // The extra settle lets the scanner close if it were going to, so the check below means it
        // stayed open.
        phone.settle(200);
        assertNotNull("still scanning", phone.find(QRCodeScanActivity.class));

        // the cancelled code again: the server's refusal ends the scan
        assertTrue(QrLoginJobTest.show(first));
        JSONObject result = QrLoginJobTest.awaitScanResult(phone);
        assertEquals(1009, result.getInt("code"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("already been used"));
        assertNull(phone.find(QRCodeScanActivity.class));

        // the account page's scan row; closing the scanner answers "cancel"
        RSFloatWindowActivity panel = FloatPanel.open(phone, "RSFunctionTypeAccount");
        FloatPanel.tapRow(phone, panel, com.solrotra.sdk.oversea.hk.R.string.lorveren_sdk_qrcode_scan_top_txt);
        phone.settle(500);
        phone.find(QRCodeScanActivity.class).findViewById(R.id.rs_ibtn_qrcode_scan_close).performClick();
        assertEquals(1008, QrLoginJobTest.awaitScanResult(phone).getInt("code"));
    }

    /** Opens the scanner from the game and holds a code with this text in front of it. */
    private void scan(String text) throws Exception {
        LorverenSdkTW.scanQRCode();
        phone.settle(500);
        assertTrue("camera on", QrLoginJobTest.show(text));
    }
}
