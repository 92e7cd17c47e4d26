// Stand-in for CameraX (androidx.camera:camera-core) ImageAnalysis: only the Analyzer interface
// that the SDK's QR scanner implements.
package androidx.camera.core;

public final class ImageAnalysis {

    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
