/*
 * Maps each scan choice to the ZXing BarcodeFormat list given as the POSSIBLE_FORMATS hint; the
 * only choice decodes QR codes.
 */
package com.solrotra.sdk.oversea.qrcode.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.List;

/**
 * 识别的码类型
 */
public enum ZxingScanType {
    /**
     * 二维码
     */
    QR_CODE(Collections.singletonList(BarcodeFormat.QR_CODE));

    private final List<BarcodeFormat> formats;

    ZxingScanType(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public List<BarcodeFormat> getFormats() {
        return formats;
    }
}
