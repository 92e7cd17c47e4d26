package com.solrotra.sdk.oversea.qrcode.scan.analyze;

import androidx.camera.core.ImageProxy;

import com.solrotra.sdk.oversea.qrcode.scan.ScanResult;

/**
 * 图像分析器：从相机的一帧图像中识别内容
 *
 * @param <T> result type
 */
public interface ScanAnalyzer<T> {

    /**
     * Analyzes one camera frame on the analysis thread. The frame is closed by the caller.
     *
     * @return the result, or null when nothing was recognized in this frame
     */
    ScanResult<T> analyze(ImageProxy image);
}
