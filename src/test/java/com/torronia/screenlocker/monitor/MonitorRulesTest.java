package com.torronia.screenlocker.monitor;

import android.content.ComponentName;

import com.torronia.screenlocker.monitor2.AlarmMonitor;
import com.torronia.screenlocker.monitor2.CameraMonitor;
import com.torronia.screenlocker.monitor2.PhoneCallMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Which screens each monitor lets through the cover. */
@RunWith(RobolectricTestRunner.class)
public class MonitorRulesTest {

    @Test
    public void monitorsMatchOnlyTheirScreens() {
        AlarmMonitor alarm = AlarmMonitor.getInstance();
        assertTrue(alarm.matchesTarget(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmAlertFullScreen")));
        assertTrue(alarm.matchesTarget(new ComponentName("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.alarm.activity.AlarmSnoozeActivity")));
        // "alarm" in the package name alone is not an alarm screen.
        assertFalse(alarm.matchesTarget(new ComponentName("com.alarmclock.xtreme", "com.alarmclock.xtreme.MainActivity")));
        assertFalse(alarm.matchesTarget(new ComponentName("com.whatsapp", "com.whatsapp.HomeActivity")));

        PhoneCallMonitor call = PhoneCallMonitor.getInstance();
        assertTrue(call.matchesTarget(new ComponentName("com.android.server.telecom", "com.android.server.telecom.IncomingCallActivity")));
        assertFalse(call.matchesTarget(new ComponentName("com.google.android.dialer", "com.google.android.dialer.extensions.GoogleDialtactsActivity")));

        CameraMonitor camera = CameraMonitor.getInstance();
        assertFalse(camera.matchesTarget(new ComponentName("com.android.camera2", "com.android.camera.CameraActivity")));
        camera.setComponent(new ComponentName("com.android.camera2", ""));
        assertTrue(camera.matchesTarget(new ComponentName("com.android.camera2", "com.android.camera.CameraActivity")));
        assertTrue(camera.matchesTarget(new ComponentName("COM.ANDROID.CAMERA2", "com.android.camera.SecureCameraActivity")));
        assertFalse(camera.matchesTarget(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity")));
    }
}
