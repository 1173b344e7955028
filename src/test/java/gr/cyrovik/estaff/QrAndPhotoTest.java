/*
 * Feeds QRCodeReaderView a built camera frame holding a QR code and checks what MainActivity does
 * with it. A badge URL with a known hash checks the employee in and uploads; other text, or an
 * unknown hash, shows Invalid QR Code. An employee who takes a photo goes through CameraActivity
 * first, and the photo ends up in the upload. TestCamera shadows Camera in every test here. It
 * remembers which camera the scanner uses and returns fixed bytes as the picture.
 */
package gr.cyrovik.estaff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import gr.cyrovik.estaff.stubs.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Check in and out by QR badge, and the photo at each check. */
@Config(shadows = QrAndPhotoTest.TestCamera.class)
public class QrAndPhotoTest extends AppTest {
    /**
     * A badge code is this prefix followed by an employee's hash.
     */
    static final String BADGE = "https://checkin-one.example/employee/";

    @Test
    public void badgeChecksTheEmployeeInAndASecondWithinFiveSecondsIsIgnored() throws Exception {
        refresh(SITE, PASSWORD);
        MainActivity main = main();
        // This hash belongs to employee 7, Maria, as the toast and the count below show.
        scan(main, BADGE + "2e7d32a91c04");
        assertEquals("Maria P.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("select count(*) from attendance where employeeId=7 and checkOutAt is null and checkInSentAt is not null"));
        assertEquals(1, server.received().size());

        // Scanning again right away must not check her out, so no row gets a checkOutAt.
        scan(main, BADGE + "2e7d32a91c04");
        assertEquals(0, count("select count(*) from attendance where checkOutAt is not null"));
    }

    @Test
    public void otherTextOrAnUnknownHashIsAnInvalidCode() throws Exception {
        refresh(SITE, PASSWORD);
        MainActivity main = main();
        // The first code has the wrong prefix; the second has the right prefix with a hash that no
        // employee has.
        for (String code : new String[] {"https://elsewhere.example/employee/2e7d32a91c04", BADGE + "ffffff000000"}) {
            // Reset so that each assertion sees the toast of this scan, not one left over from
            // earlier.
            ShadowToast.reset();
            scan(main, code);
            assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, count("select count(*) from attendance"));
    }

    @Test
    public void photoIsTakenAfterTheCountdownAndUploadedWithTheCheck() throws Exception {
        refresh(SITE, PASSWORD);
        MainActivity main = main();
        // This badge belongs to employee 9, whose check goes through the camera first.
        scan(main, BADGE + "1565c0f2b8e3");
        CameraActivity camera = next(main, CameraActivity.class);
        TextView counter = camera.findViewById(R.id.counter);
        // Advancing the main looper five seconds runs the countdown down to 0, by which time the
        // picture has been taken and saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0", counter.getText().toString());

        String filename = camera.getIntent().getStringExtra("filename");
        // The name is digits followed by .jpg, like the 1700000000.jpg that the lifecycle test
        // passes.
        assertTrue(filename.matches("\\d+\\.jpg"));
        // The saved file must hold exactly the bytes that TestCamera handed to the jpeg callback.
        assertArrayEquals(TestCamera.PICTURE, Files.readAllBytes(new File(camera.getFilesDir(), filename).toPath()));
        assertTrue(camera.isFinishing());
        returnResult(main, camera);

        // There is only one upload, and it carries the photo as checkInImage.
        ApiServer.Received received = server.received().get(0);
        assertEquals(9, received.employeeId);
        assertArrayEquals(TestCamera.PICTURE, received.checkInImage);
    }

    @Test
    public void pausingReleasesTheCameraAndResumingShowsOneNewPreview() {
        // Built directly with a filename extra and without a scan, to test only the lifecycle.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("filename", "1700000000.jpg")).setup();
        // CameraActivity does not expose the camera, so the field is read by reflection.
        Camera first = ReflectionHelpers.getField(controller.get(), "mCamera");
        controller.pause();
        assertTrue(shadowOf(first).isReleased());

        controller.resume();
        FrameLayout preview = controller.get().findViewById(R.id.preview);
        // Exactly one child: resuming must not stack a second preview on top of the first.
        assertEquals(1, preview.getChildCount());
        // The camera held after resuming is not a released one.
        assertFalse(shadowOf((Camera) ReflectionHelpers.getField(controller.get(), "mCamera")).isReleased());
    }

    /** Hands the scanner a preview frame that shows a QR code of the text, as the front camera would. */
    private static void scan(MainActivity main, String text) throws Exception {
        QRCodeReaderView scanner = main.findViewById(R.id.scannerView);
        // FakeSurfaceHolder is given a real Surface so that getSurface returns one to the scanner.
        Surface surface = new Surface(new SurfaceTexture(false));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        scanner.surfaceCreated(holder);
        // The frame below is sized from the camera's preview size, not from these surface numbers.
        scanner.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 640);
        Camera.Size size = TestCamera.scanning.camera.getParameters().getPreviewSize();
        // A preview frame has a full-size luminance plane followed by half as many bytes of
        // chroma, so width*height*3/2; a 640x480 preview would give 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Mid-grey 128 fills both planes, so everything outside the code reads as neutral.
        Arrays.fill(frame, (byte) 128);
        // The code is drawn as a square as wide as the shorter side, in the top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luminance plane is written: a set module is black 0 and a clear one
                // white 255, and row y starts at y*width.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Delivered through the callback that the scanner registered, as a real camera would
        // deliver it.
        TestCamera.scanning.invokePreviewCallback(frame);
        // Idling the main looper runs whatever handling of the frame was posted there before scan
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The test's camera: it keeps the one whose preview frames go to the scanner, and its picture
     * holds bytes of its own, where Robolectric's is empty.
     */
    @Implements(Camera.class)
    public static class TestCamera extends ShadowCamera {
        static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        /**
         * Static so that scan can reach it; each new preview callback replaces it.
         */
        static TestCamera scanning;
        @RealObject Camera camera;

        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            // The parent still stores the callback, so invokePreviewCallback can call it.
            super.setPreviewCallback(callback);
            scanning = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Hands the picture to the jpeg callback at once, on the calling thread, without
            // calling the shutter or raw callbacks.
            jpeg.onPictureTaken(PICTURE, camera);
        }
    }
}
