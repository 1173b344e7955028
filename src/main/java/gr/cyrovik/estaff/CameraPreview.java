/*
 * Displays a Camera's live preview on this SurfaceView. The constructor registers the view as its
 * own holder callback, so the preview starts when the surface is created and is stopped, rebound
 * and restarted on each surface change. The view never releases the camera it was given.
 */
package gr.cyrovik.estaff;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview on its surface while the surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Opened by the caller; this view only drives its preview.
     */
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e("PREVIEW", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // There is no surface to attach to yet, so the camera is left as it is.
        if (holder.getSurface() == null) return;
        try {
            // The running preview is stopped before the display is set again, then restarted on
            // the changed surface.
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            // Any exception is caught here, not only IOException; a failure after stopPreview
            // leaves the preview stopped.
            Log.e("PREVIEW", "Error restarting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released by CameraActivity.
    }
}
