package gr.cyrovik.estaff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gr.cyrovik.estaff.stubs.ApiServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The device that the app runs on here, Robolectric's, as the start and the tests set it up: a
 * front and a back camera, the camera permission granted, and the web API stand-in running on
 * this machine with App.baseurl pointing at it. AsyncTasks run at once on the thread that starts
 * them, so that an upload has ended when the call that started it returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SITE = "ATH-01", PASSWORD = "olive-tree";
    ApiServer server;

    @Before
    public void startDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new ApiServer(new File("stubs/api-data.json"));
        App.baseurl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Camera.CameraInfo camera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    /** Starts, as the device would, the activity that the given one started last, which must be of the class given. */
    static <T extends Activity> T next(Activity from, Class<T> activity) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Hands the result of the finished activity back to the one that started it. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cyrovik", Context.MODE_PRIVATE);
    }

    static void saveSite(String code, String password) {
        preferences().edit().putString("site_code", code).putString("site_password", password).commit();
    }

    /** Saves the site's credentials and runs Refresh, which fetches the site's employees. */
    static RefreshActivity refresh(String code, String password) {
        saveSite(code, password);
        return Robolectric.buildActivity(RefreshActivity.class).setup().get();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.listView);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static long count(String sql) {
        return DatabaseUtils.longForQuery(App.db, sql, null);
    }
}
