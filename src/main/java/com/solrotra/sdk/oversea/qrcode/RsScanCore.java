/*
 * Launches the QR scan screen for a result and translates its result into a LorverenCallback
 * status. A lazily created singleton registers a handler with RSCallbackManager under the scan
 * request code, then starts QRCodeScanActivity with that same code so the result is routed back to
 * the handler.
 */
package com.solrotra.sdk.oversea.qrcode;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.qrcode.scan.ScanResultHelper;
import com.solrotra.sdk.oversea.qrcode.zxing.BarcodeCameraScanActivity;

public class RsScanCore {

    private RsScanCore() {
    }

    private static RsScanCore mInstance;

    /**
     * Every call locks on the class, so only one instance is ever created even when called from
     * several threads.
     */
    public static RsScanCore getInstance() {
        synchronized (RsScanCore.class) {
            if (mInstance == null) {
                mInstance = new RsScanCore();
            }
            return mInstance;
        }
    }

    public void startScanQRCode(Activity activity, final LorverenCallback callback) {
        // 将callback注册到RSCallbackManager中
        final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.ScanQRCode.toRequestCode();
        // Registered before the activity starts so the result always finds a handler.
        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Success and error both need intent data; a result with any other code, or error
                // or success without data, produces no callback at all.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = ScanResultHelper.parseScanResult(data);
                    LorverenResult.onResult(callback, StatusCode.SDK_SCAN_QRCODE_SUCCESS, "SUCCESS", result);
                } else if (resultCode == BarcodeCameraScanActivity.RESULT_ERROR && data != null) {
                    String msg = ScanResultHelper.parseScanResult(data);
                    // The error text is sent as both the message and the data.
                    LorverenResult.onResult(callback, StatusCode.SDK_SCAN_QRCODE_FAILED, msg, msg);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    LorverenResult.onResult(callback, StatusCode.SDK_SCAN_QRCODE_CANCEL, "CANCEL", null);
                }
                // The result is reported as handled in every case, including when no callback
                // fired.
                return true;
            }
        });

        ActivityOptionsCompat options = ActivityOptionsCompat.makeBasic();
        Intent intent = new Intent(activity, QRCodeScanActivity.class);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
    }
}
