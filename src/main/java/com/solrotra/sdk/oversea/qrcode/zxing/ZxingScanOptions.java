/*
 * Holds the settings ZxingAnalyzer reads: the formats to decode and, when fullAreaScan is false,
 * the size ratio and offsets of the square decode area. Each setter returns this so calls can be
 * chained, and no setter checks its value.
 */
package com.solrotra.sdk.oversea.qrcode.zxing;

/**
 * ZXing 识别参数：码类型与识别区域。
 * Unless full-area scan is on, only a centred square of the frame is decoded: its side is
 * areaRectRatio times the frame's shorter side, moved by the offsets (pixels, in the orientation
 * the user sees).
 */
public class ZxingScanOptions {

    private ZxingScanType scanType = ZxingScanType.QR_CODE;
    /**
     * By default the whole frame is decoded, so the ratio and offsets below take effect only after
     * setFullAreaScan(false).
     */
    private boolean fullAreaScan = true;
    /**
     * The analyzer clamps the resulting side to between 1 and the frame's shorter side; for a
     * 1280x720 frame, 0.8 gives 576.
     */
    private float areaRectRatio = 0.8f;
    private int areaRectVerticalOffset = 0;
    private int areaRectHorizontalOffset = 0;

    public ZxingScanOptions() {
    }

    public ZxingScanOptions setScanType(ZxingScanType scanType) {
        this.scanType = scanType;
        return this;
    }

    public ZxingScanOptions setFullAreaScan(boolean fullAreaScan) {
        this.fullAreaScan = fullAreaScan;
        return this;
    }

    public ZxingScanOptions setAreaRectRatio(float areaRectRatio) {
        this.areaRectRatio = areaRectRatio;
        return this;
    }

    public ZxingScanOptions setAreaRectVerticalOffset(int areaRectVerticalOffset) {
        this.areaRectVerticalOffset = areaRectVerticalOffset;
        return this;
    }

    public ZxingScanOptions setAreaRectHorizontalOffset(int areaRectHorizontalOffset) {
        this.areaRectHorizontalOffset = areaRectHorizontalOffset;
        return this;
    }

    public ZxingScanType getScanType() {
        return scanType;
    }

    public boolean isFullAreaScan() {
        return fullAreaScan;
    }

    public float getAreaRectRatio() {
        return areaRectRatio;
    }

    public int getAreaRectVerticalOffset() {
        return areaRectVerticalOffset;
    }

    public int getAreaRectHorizontalOffset() {
        return areaRectHorizontalOffset;
    }
}
