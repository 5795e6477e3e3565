/*
 * Exercises the camera module's showCamera flow from end to end. The call starts C2CameraActivity,
 * and the test builds that screen from the started intent, feeds its preview surface callbacks by
 * hand and taps its buttons with synthetic touches. It then passes the screen's result back to the
 * host activity and reads the code the module answers. The camera is Robolectric's ShadowCamera,
 * with ShadowCameraPicture configured as an extra shadow. The camera id and the grant flag live in
 * shared statics, so tearDown resets both after each test.
 */
package com.meltano.c2.mobile.modules.camera.module;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.example.C2HostActivity;
import com.meltano.c2.mobile.modules.camera.activity.C2CameraActivity;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;
import com.meltano.c2.mobile.stubs.ShadowCameraPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraPicture.class)
public class C2CameraModuleTest {
    private C2Host host;

    @Before
    public void setUp() {
        // Declares the camera feature and registers two cameras before the host exists: id 0
        // facing back and id 1 facing front, because facing is set to the id.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        host = new C2Host(Collections.singletonList(new C2CameraPackage()));
    }

    @After
    public void tearDown() {
        C2HostActivity.grant = true;
        // C2CameraManager is a singleton, so a switch to the front camera in one test would
        // otherwise leak its cameraId into the next test.
        C2CameraManager.getInstance().cameraId = 0;
    }

    @Test
    public void photoConfirmedAnswers103201WithJpeg() throws Exception {
        assertPhotoConfirmed(open());
    }

    @Test
    public void frontCameraPhotoIsSaved() throws Exception {
        ActivityController<C2CameraActivity> screen = open();
        tap(screen, R.id.C2CameraExchangeButton);
        // After the exchange button, the last camera opened is id 1, the front-facing one
        // registered in setUp.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertPhotoConfirmed(screen);
    }

    @Test
    public void upsideDownPictureIsTaggedRotate180() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 180;
        // Re-registers id 0 with orientation 180; facing keeps its default of 0, the back camera.
        ShadowCamera.addCameraInfo(0, info);
        File file = assertPhotoConfirmed(open());
        // The saved JPEG's EXIF orientation must carry the 180-degree tag; 0 is the value returned
        // if the tag is absent.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_180, new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void surfaceDestroyedReleasesTheCameraAndRecreatedOpensItAgain() throws Exception {
        ActivityController<C2CameraActivity> screen = open();
        // Taken before the surface is destroyed, so release is checked on this object, while the
        // later camera() call reads whatever the manager holds at that point.
        ShadowCamera camera = camera();
        surface(screen, false);
        assertTrue(camera.isReleased());
        surface(screen, true);
        assertTrue(camera().isPreviewing());
        assertPhotoConfirmed(screen);
    }

    @Test
    public void backAnswers103102() throws Exception {
        ActivityController<C2CameraActivity> screen = open();
        tap(screen, R.id.C2CameraBackButton);
        close(screen);
        assertEquals("103102", ((ReadableMap) host.last()[0]).getString("code"));
    }

    @Test
    public void deniedAnswers103103() throws Exception {
        C2HostActivity.grant = false;
        // With grant off, showCamera answers at once with the denial code and starts no screen.
        host.call("C2Camera.showCamera", "[{\"PicMode\":\"C2MobileCameraPicHD\"}]");
        assertEquals("103103", ((ReadableMap) host.last()[0]).getString("code"));
        assertTrue(host.startedActivities.isEmpty());
    }

    /** Calls showCamera as JS does and opens the screen it starts, with its surface created. */
    private ActivityController<C2CameraActivity> open() throws Exception {
        host.call("C2Camera.showCamera", "[{\"PicMode\":\"C2MobileCameraPicHD\"}]");
        // The first started intent must target C2CameraActivity; setup() then runs the screen
        // through create, start and resume.
        Intent intent = host.startedActivities.get(0);
        assertEquals(C2CameraActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<C2CameraActivity> screen = Robolectric.buildActivity(C2CameraActivity.class, intent).setup();
        surface(screen, true);
        return screen;
    }

    /** Tells the screen that its preview surface was created or destroyed. */
    private static void surface(ActivityController<C2CameraActivity> screen, boolean created) {
        // The fake holder of the screen's SurfaceView keeps the callbacks that the screen
        // registered.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(screen.get().<SurfaceView>findViewById(R.id.C2CameraSurfaceView)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes holder callbacks while it
        // handles the event does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** The camera that the manager holds open. */
    private static ShadowCamera camera() throws Exception {
        // Reflection reads the manager singleton's private mCamera field, so renaming that field
        // breaks this helper.
        Field field = C2CameraManager.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return shadowOf((Camera) field.get(C2CameraManager.getInstance()));
    }

    private void tap(ActivityController<C2CameraActivity> screen, int id) {
        // A down event and then an up event at (1, 1) make a tap; host.idle() then runs whatever
        // the tap posted.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.get().findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        host.idle();
    }

    /** Waits for the screen to finish, hands its result to the host, and ends it. */
    private void close(ActivityController<C2CameraActivity> screen) throws Exception {
        // Polls up to 1000 times at 10 ms intervals, about 10 s in all, idling the host between
        // checks, until the screen is finishing.
        for (int i = 0; i < 1000 && !screen.get().isFinishing(); i++) {
            Thread.sleep(10);
            host.idle();
        }
        ShadowActivity result = shadowOf(screen.get());
        // Delivers the screen's result code and intent to the host activity, matched against the
        // first started intent, as a result for startActivityForResult.
        shadowOf(host.activity).receiveResult(host.startedActivities.get(0), result.getResultCode(), result.getResultIntent());
        // Ends the screen's lifecycle so its pause, stop and destroy handling also run.
        screen.pause().stop().destroy();
    }

    /** Takes a photo, confirms it, checks the answer and the file, and answers the file. */
    private File assertPhotoConfirmed(ActivityController<C2CameraActivity> screen) throws Exception {
        tap(screen, R.id.C2CameraButton);
        tap(screen, R.id.C2CameraConfirmButton);
        close(screen);
        assertEquals("103201", ((ReadableMap) host.last()[0]).getString("code"));
        ReadableMap info = (ReadableMap) host.last()[1];
        File file = new File(info.getString("uri").substring("file://".length()));
        assertTrue(file.exists());
        try (InputStream in = new FileInputStream(file)) {
            // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the file begins as JPEG
            // data.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        return file;
    }
}
