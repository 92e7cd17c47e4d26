/*
 * Setup is builder style: the setters return this for chaining, then startCamera creates a
 * single-thread executor and a LifecycleCameraController once, and release tears them down.
 * analyzeImage is volatile because the analysis thread reads it while other threads write it. A
 * frame's path is: read the analyzer, check the flag, analyze, clear the flag, then post the beep
 * and the callback to mainHandler. The ToneGenerator is created on the first success that needs a
 * beep and freed in release.
 */
package com.solrotra.sdk.oversea.qrcode.scan;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.qrcode.scan.analyze.ScanAnalyzer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives a scan: binds the camera to the screen's lifecycle, runs every frame through the analyzer
 * on a background thread while analysing is on, and reports the first result on the main thread.
 * After a result analysing stops by itself; setAnalyzeImage(true) scans again.
 *
 * @param <T> result type of the analyzer
 */
public class ScanResultHelper<T> {

    /**
     * 扫描结果（或错误信息）在返回Intent中的key
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * 识别结果回调，在主线程执行
     */
    public interface OnScanResultCallback<T> {
        /**
         * Runs through mainHandler, once per result, after analysing has already been switched
         * off.
         */
        void onScanResult(ScanResult<T> result);
    }

    private final Context context;
    private final LifecycleOwner lifecycleOwner;
    private final PreviewView previewView;
    /**
     * Bound to the main looper, so the callback and the beep run on the UI thread whichever thread
     * analysed the frame.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LifecycleCameraController cameraController;
    private ExecutorService analyzeExecutor;
    private ScanAnalyzer<T> analyzer;
    private OnScanResultCallback<T> callback;
    private ToneGenerator toneGenerator;
    /**
     * 是否分析图像
     */
    private volatile boolean analyzeImage = true;
    /**
     * 识别成功时是否播放提示音
     */
    private boolean playBeep = false;

    public ScanResultHelper(Context context, LifecycleOwner lifecycleOwner, PreviewView previewView) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.previewView = previewView;
    }

    /**
     * Can be swapped while scanning; analyzeFrame copies it into a local once per frame, so each
     * frame uses a single analyzer throughout.
     */
    public ScanResultHelper<T> setAnalyzer(ScanAnalyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    public ScanResultHelper<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public ScanResultHelper<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    /**
     * 暂停（false）或继续（true）分析图像
     */
    public ScanResultHelper<T> setAnalyzeImage(boolean analyzeImage) {
        // true after a result lets the next delivered frame be analysed; false skips frames but
        // keeps the camera running.
        this.analyzeImage = analyzeImage;
        return this;
    }

    public boolean isAnalyzeImage() {
        return analyzeImage;
    }

    /**
     * 打开相机并开始分析
     */
    public void startCamera() {
        // A second call while the camera is open does nothing; after release the controller is
        // null, and a new executor and controller are made.
        if (cameraController != null) {
            return;
        }
        // A single thread means frames are analysed one at a time, in arrival order.
        analyzeExecutor = Executors.newSingleThreadExecutor();
        cameraController = new LifecycleCameraController(context);
        cameraController.setImageAnalysisAnalyzer(analyzeExecutor, new ImageAnalysis.Analyzer() {
            @Override
            public void analyze(ImageProxy image) {
                try {
                    analyzeFrame(image);
                } finally {
                    // Closing in finally returns the frame to CameraX even when analysis throws or
                    // returns early; an unclosed ImageProxy blocks further frames.
                    image.close();
                }
            }
        });
        // The camera opens and closes with the owner's lifecycle; release is still needed for the
        // executor and the tone generator.
        cameraController.bindToLifecycle(lifecycleOwner);
        // Without a preview view, frames are still analysed; only the on-screen preview is
        // missing.
        if (previewView != null) {
            previewView.setController(cameraController);
        }
    }

    private void analyzeFrame(ImageProxy image) {
        ScanAnalyzer<T> currentAnalyzer = analyzer;
        // Frames that arrive while paused or before an analyzer is set are dropped, not queued.
        if (!analyzeImage || currentAnalyzer == null) {
            return;
        }
        final ScanResult<T> result;
        try {
            result = currentAnalyzer.analyze(image);
        } catch (Exception e) {
            LogUtils.w("ScanResultHelper: analyze failed", e);
            return;
        }
        // Checked again because release or setAnalyzeImage(false) may have run while analyze was
        // busy; in that case the result is discarded.
        if (result == null || !analyzeImage) {
            return;
        }
        // One result per scan: frames already queued are skipped until scanning is resumed.
        analyzeImage = false;
        // playBeep and callback are read when this runs on the main thread, not when the frame was
        // analysed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playBeep) {
                    playBeep();
                }
                if (callback != null) {
                    callback.onScanResult(result);
                }
            }
        });
    }

    private void playBeep() {
        try {
            if (toneGenerator == null) {
                // Created once and reused for later results until release frees it.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            // startTone returns at once and the 150 ms tone plays on its own.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // A failed beep is only logged; the callback below still runs.
            LogUtils.w("ScanResultHelper: beep failed", e);
        }
    }

    /**
     * 关闭相机，释放资源
     */
    public void release() {
        // Cleared first, so a frame still inside analyze discards its result.
        analyzeImage = false;
        // Drops pending result posts, so no callback fires after release.
        mainHandler.removeCallbacksAndMessages(null);
        if (cameraController != null) {
            // The analyzer is cleared before unbinding, so no new frames reach the executor.
            cameraController.clearImageAnalysisAnalyzer();
            cameraController.unbind();
            cameraController = null;
        }
        if (analyzeExecutor != null) {
            // shutdown lets a frame already running finish but accepts no new ones.
            analyzeExecutor.shutdown();
            analyzeExecutor = null;
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * 从扫描页面返回的Intent中取出结果（成功时为内容，失败时为错误信息）
     */
    public static String parseScanResult(Intent data) {
        // A null Intent gives null, as does an Intent without the SCAN_RESULT extra.
        if (data == null) {
            return null;
        }
        return data.getStringExtra(SCAN_RESULT);
    }
}
