// Stand-in for CameraX (androidx.camera:camera-view) LifecycleCameraController: binds to a
// LifecycleOwner and unbinds when it is destroyed, like the real one, but opens no camera.
// Frames come from the static supplyFrame(...) hooks (stand-in only, not CameraX members), which a
// test or the example calls with a picture (e.g. a QR code) as if the camera had seen it. A frame
// is an ImageFormat.YUV_420_888 ImageProxy whose Y plane is the picture's luminance.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class LifecycleCameraController extends CameraController {

    /**
     * Controllers currently bound, newest last.
     */
    private static final List<LifecycleCameraController> BOUND = new ArrayList<>();

    private LifecycleOwner lifecycleOwner;

    private final LifecycleEventObserver destroyObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind();
            }
        }
    };

    public LifecycleCameraController(Context context) {
        super(context);
    }

    /**
     * No main-thread check is made here, whereas the CameraX controller methods throw when called
     * off the main thread.
     */
    public void bindToLifecycle(LifecycleOwner owner) {
        unbind();
        lifecycleOwner = owner;
        owner.getLifecycle().addObserver(destroyObserver);
        synchronized (BOUND) {
            BOUND.add(this);
        }
    }

    public void unbind() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(destroyObserver);
            lifecycleOwner = null;
        }
        synchronized (BOUND) {
            BOUND.remove(this);
        }
    }

    @Override
    boolean isBound() {
        synchronized (BOUND) {
            return BOUND.contains(this);
        }
    }

    /**
     * Stand-in hook: the newest bound camera "sees" this picture. Returns true when a bound
     * controller with an analyzer took the frame.
     */
    public static boolean supplyFrame(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        return supplyFrame(argb, width, height, 0);
    }

    /**
     * Stand-in hook: same as supplyFrame(Bitmap) for ARGB pixels given row by row, with the
     * rotation the frame reports (0, 90, 180 or 270).
     */
    public static boolean supplyFrame(int[] argb, int width, int height, int rotationDegrees) {
        LifecycleCameraController target;
        synchronized (BOUND) {
            if (BOUND.isEmpty()) {
                return false;
            }
            target = BOUND.get(BOUND.size() - 1);
        }
        return target.deliver(new FrameImageProxy(argb, width, height, rotationDegrees));
    }

    /**
     * A YUV_420_888 frame made from ARGB pixels: Y from the pixels' luminance, U and V neutral.
     */
    private static final class FrameImageProxy implements ImageProxy {
        private final int width;
        private final int height;
        private final int rotationDegrees;
        private final PlaneProxy[] planes;

        FrameImageProxy(int[] argb, int width, int height, int rotationDegrees) {
            this.width = width;
            this.height = height;
            this.rotationDegrees = rotationDegrees;
            byte[] y = new byte[width * height];
            for (int i = 0; i < y.length; i++) {
                int c = argb[i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                y[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            byte[] u = new byte[chromaWidth * chromaHeight];
            byte[] v = new byte[chromaWidth * chromaHeight];
            java.util.Arrays.fill(u, (byte) 128);
            java.util.Arrays.fill(v, (byte) 128);
            planes = new PlaneProxy[]{
                    new Plane(y, width), new Plane(u, chromaWidth), new Plane(v, chromaWidth)};
        }

        /**
         * Closing releases and records nothing here, whereas a real camera frame must be closed to
         * return its buffer to CameraX.
         */
        @Override
        public void close() {
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override
                public int getRotationDegrees() {
                    return rotationDegrees;
                }
            };
        }
    }

    private static final class Plane implements ImageProxy.PlaneProxy {
        private final byte[] data;
        private final int rowStride;

        Plane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        /**
         * Every plane here is tightly packed with pixel stride 1, whereas real camera YUV_420_888
         * frames may report 2 for the U and V planes.
         */
        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data);
        }
    }
}
