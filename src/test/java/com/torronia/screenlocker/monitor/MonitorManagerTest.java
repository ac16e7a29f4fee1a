package com.torronia.screenlocker.monitor;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cover steps aside while an alarm, a call screen or the camera is in front, and comes back after. */
@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {
    private LockScreenHost host;
    private long lastEvent;

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** An activity comes to the front, as the usage stats report it. */
    private void toFront(String pkg, String cls) {
        lastEvent = Math.max(lastEvent + 1, System.currentTimeMillis());
        UsageStatsManager usm = (UsageStatsManager) host.app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(cls).setTimeStamp(lastEvent)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** The monitor polls every 200 ms on its own timer: wait up to 5 s for the cover state. */
    private boolean coverBecomes(boolean shown) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            host.idle();
            if (host.coverShown() == shown) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private ComponentName installCamera() {
        ComponentName camera = new ComponentName("com.android.camera2", "com.android.camera.CameraActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = camera.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = camera.getPackageName();
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        return camera;
    }

    /** A finger drags the view up across half the screen. */
    private void dragUp(View view) {
        long down = SystemClock.uptimeMillis();
        float y = 400;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            y -= 25;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void alarmCallAndCameraScreensMoveTheCoverAside() throws Exception {
        ComponentName camera = installCamera();
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.screen(Intent.ACTION_SCREEN_ON);
        toFront("com.android.launcher3", "com.android.launcher3.Launcher");
        assertTrue(coverBecomes(true));

        toFront("com.android.deskclock", "com.android.deskclock.alarms.AlarmActivity");
        assertTrue("cover over the ringing alarm", coverBecomes(false));
        toFront("com.android.launcher3", "com.android.launcher3.Launcher");
        assertTrue("cover not back after the alarm", coverBecomes(true));

        host.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        toFront("com.google.android.dialer", "com.android.incallui.InCallActivity");
        assertTrue("cover over the incoming call", coverBecomes(false));
        host.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        toFront("com.android.launcher3", "com.android.launcher3.Launcher");
        assertTrue("cover not back after the call", coverBecomes(true));

        // Dragging the camera button up opens the camera, which the cover then lets through.
        dragUp(host.coverWindow().findViewById(R.id.lock_iv_camera));
        boolean cameraOpened = false;
        for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            cameraOpened |= camera.getPackageName().equals(started.getPackage());
        }
        assertTrue("camera not opened", cameraOpened);
        toFront(camera.getPackageName(), camera.getClassName());
        assertTrue("cover over the camera", coverBecomes(false));
        toFront("com.android.launcher3", "com.android.launcher3.Launcher");
        assertTrue("cover not back after the camera", coverBecomes(true));
    }
}
