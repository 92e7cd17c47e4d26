/*
 * Provides a camera screen that accepts only QR codes carrying a base64-encoded JSON payload with
 * the expected "s" marker, then runs the login-authorization exchange. onScanResult stops frame
 * analysis, validates the payload and asks QrCodeAuthHandler for the auth state. The handler
 * reports back through the QrCodeScanCallback methods here: it may ask for confirmation, which
 * goes through a dialog supplied by the model bridge, or it ends the activity with a result or an
 * error, or it restarts scanning.
 */
package com.solrotra.sdk.oversea.qrcode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.zxing.Result;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.qrcode.scan.ScanResult;
import com.solrotra.sdk.oversea.qrcode.scan.ScanResultHelper;
import com.solrotra.sdk.oversea.qrcode.scan.analyze.ScanAnalyzer;
import com.solrotra.sdk.oversea.qrcode.zxing.BarcodeCameraScanActivity;
import com.solrotra.sdk.oversea.qrcode.zxing.ZxingScanOptions;
import com.solrotra.sdk.oversea.qrcode.zxing.ZxingScanType;
import com.solrotra.sdk.oversea.qrcode.zxing.analyze.ZxingAnalyzer;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class QRCodeScanActivity extends BarcodeCameraScanActivity implements QrCodeScanCallback {
    private QrCodeAuthHandler authHandler;

    @Override
    public ScanAnalyzer<Result> createAnalyzer() {
        // Restricts decoding to QR codes within a centred scan area sized by the 0.8 ratio, with
        // no offset.
        ZxingScanOptions options = new ZxingScanOptions();
        options.setScanType(ZxingScanType.QR_CODE)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        return new ZxingAnalyzer(options);
    }

    @Override
    public int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the handler already exists if base-class setup leads to
        // a scan result.
        authHandler = new QrCodeAuthHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initScanHelper(ScanResultHelper<Result> helper) {
        super.initScanHelper(helper);
        // Plays a beep whenever a code is decoded.
        helper.setPlayBeep(true);
    }

    //处理扫描结果
    @Override
    public void onScanResult(final ScanResult<Result> rawScanResult) {
        // Analysis stays off while the auth exchange runs so new frames cannot start overlapping
        // requests; only restartScan in onScanRetry resumes it.
        getScanHelper().setAnalyzeImage(false);  //暂停分析
        String qrcodeContent = rawScanResult.getResult().getText();
        if (!TextUtils.isEmpty(qrcodeContent)) {
            try {
                // A payload that is not valid base64 or not JSON throws, and the catch below
                // reports it as an invalid code.
                String authInfoBase64 = new String(Base64.decode(qrcodeContent, Base64.DEFAULT), StandardCharsets.UTF_8);
                JSONObject authInfo = new JSONObject(authInfoBase64);
                String sKey = authInfo.optString("s", "");
                // Only codes whose "s" field is exactly "Lorveren" are accepted.
                if(!"Lorveren".equals(sKey)) {    //非RS二维码
                    showCenterToastTips(getString(R.string.lorveren_sdk_invalid_qrcode), Toast.LENGTH_SHORT);
                    finishWithError(getString(R.string.lorveren_sdk_invalid_qrcode));
                    return;
                }
                // Missing "a" or "t" fields become "" and are still sent to the server query.
                String authId = authInfo.optString("a");
                String authTime = authInfo.optString("t");
                // The call is asynchronous, and its outcome comes back through the callback
                // methods below.
                authHandler.queryAuthState(QRCodeScanActivity.this, authId, authTime);
            
            } catch (Exception e) {
                e.printStackTrace();
                showCenterToastTips(getString(R.string.lorveren_sdk_invalid_qrcode), Toast.LENGTH_SHORT);
                finishWithError(getString(R.string.lorveren_sdk_invalid_qrcode));
            }
        } else {
            showCenterToastTips(getString(R.string.lorveren_sdk_invalid_qrcode), Toast.LENGTH_SHORT);
            finishWithError(getString(R.string.lorveren_sdk_invalid_qrcode));
        }
    }


    @Override
    public void onAuthSuccess(String authId, String authTime) {
        // Only authTime is returned to the caller as the activity result.
        finishWithResult(authTime);
    }

    @Override
    public void onScanCancel() {
        super.onScanCancel();
    }

    @Override
    public void onLoginConfirmRequired(final String authCode, final String authTime, String displayMsg) {
        // The confirm dialog must come from the model bridge; a null bridge, or one that returns
        // false, throws IllegalStateException instead of finishing the activity.
        RSModelBridge bridge = LorverenSdkCore.getInstance().getModelBridge();
        if (bridge == null || !bridge.showQrCodeLoginConfirmDialog(this, displayMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                InternalAPI.trackSdkDot("show_scan_qrcode_login_yes_oversea");
                // Confirming leads to either onAuthSuccess or onScanFailed through the handler.
                authHandler.confirmAuth(QRCodeScanActivity.this, authCode, authTime);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                InternalAPI.trackSdkDot("show_scan_qrcode_login_no_oversea");
                // Cancelling always ends in onScanRetry, which resumes scanning.
                authHandler.cancelAuth(QRCodeScanActivity.this, authCode, authTime);
            }
        })) {
            throw new IllegalStateException("No implementation of 'showQrCodeLoginConfirmDialog()' found on ModelBridge, please check");
        }
        // Tracked only after the bridge has shown the dialog.
        InternalAPI.trackSdkDot("show_scan_qrcode_login_index_oversea");
    }

    @Override
    public void onScanRetry(String authCode) {
        restartScan();
    }

    @Override
    public void onScanFailed(String authCode, String msg) {
        // The server's message becomes the error result of the activity.
        finishWithError(msg);
    }
}
