package com.torronia.screenlocker.intruder;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.service.GuardianService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the intruder and app-locker tests: what Android does around the app (a fresh
 * process for each test, the bound guardian service, a front camera, the camera surface, the
 * windows on screen), and nothing of the app itself.
 */
public final class LockHost {

    /**
     * Singletons that hold the previous test's application, windows, threads or counters:
     * Robolectric keeps static fields from one test to the next, a real process would not.
     */
    private static final String[] PROCESS_STATE = {
            "com.torronia.screenlocker.lockcontrol.UnlockManager$SingletonHolder",
            "com.torronia.screenlocker.lockcontrol.LockStopController",
            "com.torronia.screenlocker.ui.cover.CameraCover",
            "com.torronia.screenlocker.ui.cover.BlankCover",
            "com.torronia.screenlocker.ui.cover.overlay.OverlayManager",
            "com.torronia.screenlocker.ui.cover.applocker.AppLockerCover",
            "com.torronia.screenlocker.monitor.MonitorManager",
            "com.torronia.screenlocker.monitor2.AppLockManager",
            "com.torronia.screenlocker.control.AppLockerManager",
            "com.torronia.screenlocker.data.dao.DBManager",
            "com.torronia.screenlocker.service.binder.BinderClient$ConnectionHolder",
            "com.torronia.screenlocker.threading.BackgroundThread",
            "com.torronia.screenlocker.helper.IntruderMailer",
            "com.zhy.http.okhttp.OkHttpUtils",
            "com.torronia.screenlocker.ui.cover.util.CoverComponentUtils",
    };

    private LockHost() {
    }

    /** A new process: no singletons, no event handlers, no intruder photos left from before. */
    public static void newProcess() throws Exception {
        for (String name : PROCESS_STATE) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.getType() == int.class) {
                        f.setInt(null, 0);
                    } else if (f.getType() == long.class) {
                        f.setLong(null, 0);
                    } else if (name.endsWith("$SingletonHolder")) {
                        // A holder is not filled again on demand: it gets the new instance now.
                        java.lang.reflect.Constructor<?> c = f.getType().getDeclaredConstructor();
                        c.setAccessible(true);
                        f.set(null, c.newInstance());
                    } else if (!f.getType().isPrimitive()) {
                        f.set(null, null);
                    }
                }
            }
        }
        Class<?> holder = Class.forName("com.torronia.screenlocker.event.EventDispatcher");
        Field handlers = holder.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(holder.getMethod("getInstance").invoke(null))).clear();
        // The app's folder on the shared storage, which StoragePaths makes once per process and
        // Robolectric gives anew to each test.
        new File(android.os.Environment.getExternalStorageDirectory(), "glocker").mkdirs();
        File[] photos = new File(CameraManager.getFilePath()).listFiles();
        for (int i = 0; photos != null && i < photos.length; i++) {
            photos[i].delete();
        }
    }

    /** The guardian service as Android binds it for the lock cover. */
    public static void bindGuardianService() {
        Context app = RuntimeEnvironment.getApplication();
        GuardianService guardian = Robolectric.buildService(GuardianService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, GuardianService.class), guardian.onBind(null));
    }

    /** A device with a front camera. */
    public static void addFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The app's overlay windows, oldest first. */
    public static List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** The window that holds the given view id, or null. */
    public static View windowWith(int id) {
        for (View window : windows()) {
            if (window.findViewById(id) != null) {
                return window;
            }
        }
        return null;
    }

    /** Presses the digit keys of the number pad in root. */
    public static void typePin(View root, String digits) {
        int[] keys = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6,
                R.id.num7, R.id.num8, R.id.num9};
        for (char c : digits.toCharArray()) {
            root.findViewById(keys[c - '0']).performClick();
        }
        idleFor(600);
    }

    /**
     * Android creates the surface of the camera window's preview; the camera (Robolectric's) then
     * takes its picture.
     */
    public static void createCameraSurface(View cameraWindow) {
        SurfaceView preview = (SurfaceView) cameraWindow.findViewById(R.id.cover_camera_cp_container);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        idleFor(600);
    }

    /** The next activity the app started of the given class (others started before it are passed over), or null. */
    public static android.content.Intent nextStarted(Class<?> activity) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (android.content.Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
        }
        return null;
    }

    /** A layout pass of a list on a 1080 x 1920 screen, which binds its rows anew. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's worker threads and the main looper run until done() holds, for at most 5 s. */
    public static boolean await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
