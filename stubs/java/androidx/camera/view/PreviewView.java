// Stand-in for CameraX (androidx.camera:camera-view) PreviewView: the view that shows the camera
// preview. Here it is an empty FrameLayout that keeps the controller it is given.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    private CameraController controller;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike CameraX, there is no main-thread check, and no preview surface is attached or
     * cleared.
     */
    public void setController(CameraController cameraController) {
        this.controller = cameraController;
    }

    public CameraController getController() {
        return controller;
    }
}
