// Stand-in for CameraX (androidx.camera:camera-core) ImageInfo: the camera is a device that is not
// here; only the member the SDK's QR scanner calls.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
