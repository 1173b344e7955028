/*
 * Shows a live camera preview, counts down five seconds and takes a picture, writing the JPEG
 * bytes to the app's private files directory under the name from the "filename" intent extra.
 * onResume opens the camera and starts the countdown, and onPause releases the camera and cancels
 * the countdown. Leaving the screen mid-countdown therefore cancels the shot, and returning starts
 * it over. After saving the file, the picture callback releases the camera and finishes with
 * RESULT_OK.
 */
package gr.cyrovik.estaff;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends MyActivity {
    private Camera mCamera;
    private CameraPreview mPreview;
    TextView counter;
    String filename = "";
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        this.filename = getIntent().getStringExtra("filename");

        counter = (TextView) findViewById(R.id.counter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera for other apps; onResume opens a new instance each
        // time, with a new preview in place of the old one.
        if (mCamera != null) mCamera.release();
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mCamera = getCameraInstance();
        mPreview = new CameraPreview(this, mCamera);
        FrameLayout preview = (FrameLayout) findViewById(R.id.preview);
        // Clears any preview left from an earlier resume before adding the one bound to the new
        // camera.
        preview.removeAllViews();
        preview.addView(mPreview);
        counter.setText("5");
        // Ticks each second for five seconds, and integer division shows whole seconds left, so a
        // tick at 3990 ms displays 3. onFinish takes the shot with mPicture as the JPEG callback.
        timer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                counter.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                counter.setText("0");
                mCamera.takePicture(null, null, mPicture);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Example: a 640x480 preview gives a ratio of 1.33. A 1080x1920 view has a ratio of
            // 0.56, which is below that, so the preview becomes 2560x1920: it fills the height and
            // overflows the width. Any exception here leaves the layout as it was.
            Camera.Size mSize = mCamera.getParameters().getPreviewSize();
            float ratio = mSize.width / (float) mSize.height;
            int w, h;

            // scale the preview so that it covers the frame while keeping the camera aspect ratio
            if (((float) mPreview.getWidth() / mPreview.getHeight()) < ratio) {
                w = Math.round(mPreview.getHeight() * ratio);
                h = mPreview.getHeight();
            } else {
                w = mPreview.getWidth();
                h = Math.round(mPreview.getWidth() / ratio);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            mPreview.setLayoutParams(lp);
        } catch (Exception ex) {

        }
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {


        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("PICTURE", "PICTURE");
            // An existing file with this name is overwritten.
            File pictureFile = new File(getBaseContext().getFilesDir(), filename);

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();
                Log.d("PICTURE", filename);
            } catch (FileNotFoundException e) {
                Log.e("PICTURE", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.e("PICTURE", "Error accessing file: " + e.getMessage());
            }

            // The result is RESULT_OK whether or not the write succeeded, since the catch blocks
            // only log, and the intent carries no extras.
            Intent returnIntent = new Intent();
            CameraActivity.this.setResult(RESULT_OK, returnIntent);
            mCamera.release();
            CameraActivity.this.finish();
        }
    };


    // tries the front camera first, then camera 0, then the default camera
    public static Camera getCameraInstance() {
        Camera c = null;
        try {

            c = Camera.open(1);
        } catch (Exception e) {
            Log.e("CAMERA1", e.toString());
            try {

                c = Camera.open(0);
            } catch (Exception f) {
                Log.e("CAMERA0", f.toString());
                try {

                    c = Camera.open();
                } catch (Exception g) {
                    Log.e("CAMERA", g.toString());
                }


            }


        }
        // Whichever camera opened is set to take 640x480 pictures, the size of the saved image.
        Camera.Parameters parameters = c.getParameters();
        parameters.setPictureSize(640, 480);
        c.setParameters(parameters);
        return c;
    }

    /**
     * Left empty, so the back key cannot close the screen during the countdown.
     */
    @Override
    public void onBackPressed()
    {

    }
}
