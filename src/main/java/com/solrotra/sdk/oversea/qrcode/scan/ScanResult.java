/*
 * Immutable value pairing an analyzer result with the width and height of the image it came from.
 */
package com.solrotra.sdk.oversea.qrcode.scan;

/**
 * 一帧图像的识别结果
 *
 * @param <T> result type of the analyzer, e.g. com.google.zxing.Result
 */
public class ScanResult<T> {

    private final T result;
    /**
     * 被识别的图像尺寸
     */
    private final int imageWidth;
    /**
     * Both sizes are fixed at construction and not checked, so zero or negative values pass
     * through unchanged.
     */
    private final int imageHeight;

    public ScanResult(T result, int imageWidth, int imageHeight) {
        this.result = result;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getResult() {
        return result;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
