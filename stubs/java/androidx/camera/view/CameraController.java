// Stand-in for CameraX (androidx.camera:camera-view) CameraController. There is no camera device
// here: frames come only from what a test or the example hands to
// LifecycleCameraController.supplyFrame(...) (stand-in hook, not a CameraX member). Each supplied
// frame goes to the image-analysis analyzer on its executor, as the real controller does with
// camera frames, and is closed afterwards if the analyzer did not close it.
package androidx.camera.view;

import android.content.Context;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;

public abstract class CameraController {

    private final Context context;
    private Executor analysisExecutor;
    private ImageAnalysis.Analyzer analysisAnalyzer;

    CameraController(Context context) {
        this.context = context;
    }

    public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        synchronized (this) {
            this.analysisExecutor = executor;
            this.analysisAnalyzer = analyzer;
        }
    }

    public void clearImageAnalysisAnalyzer() {
        synchronized (this) {
            this.analysisExecutor = null;
            this.analysisAnalyzer = null;
        }
    }

    abstract boolean isBound();

    /**
     * Hands one frame to the analyzer; returns false (and closes the frame) when the controller is
     * not bound or has no analyzer.
     */
    boolean deliver(final ImageProxy image) {
        final Executor executor;
        final ImageAnalysis.Analyzer analyzer;
        synchronized (this) {
            executor = analysisExecutor;
            analyzer = analysisAnalyzer;
        }
        if (!isBound() || executor == null || analyzer == null) {
            image.close();
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    analyzer.analyze(image);
                } finally {
                    image.close();
                }
            }
        });
        return true;
    }
}
