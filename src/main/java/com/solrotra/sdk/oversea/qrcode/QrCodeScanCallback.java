/*
 * Lists the events QrCodeAuthHandler reports back to the scan screen during QR authorization.
 */
package com.solrotra.sdk.oversea.qrcode;

interface QrCodeScanCallback {
    void onScanRetry(String authId);
    void onScanFailed(String authId, String errorInfo);
    void onLoginConfirmRequired(String authId, String authTime, String displayMsg);
    void onAuthSuccess(String authId, String authTime);
}
