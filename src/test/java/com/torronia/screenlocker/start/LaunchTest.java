package com.torronia.screenlocker.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.OpenPermissionActivity;
import com.torronia.screenlocker.ui.activity.SplashScreen;
import com.torronia.screenlocker.ui.activity.StartAppActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.utils.DateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's three ways on, and Enable on the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void grantPermissions() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.torronia.screenlocker.service.NotificationMonitor");
    }

    /** Launches the splash (not its first run of the day, so no logo wait) and returns what it opens. */
    private String launch() {
        LockerConfig.setLastPlayLogo(DateHelper.getMonthDay());
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherGoesToPermissionsWhenOneIsMissing() {
        LockerConfig.setLockOpen(true);
        assertEquals(OpenPermissionActivity.class.getName(), launch());
        // A missing permission turns the lock off.
        assertFalse(LockerConfig.getLockOpen());
    }

    @Test
    public void launcherGoesToStartScreenWhenLockIsOff() {
        grantPermissions();
        LockerConfig.setFirstInstallTimeShowcover(false);
        LockerConfig.setLockOpen(false);
        assertEquals(StartAppActivity.class.getName(), launch());
    }

    @Test
    public void launcherGoesHomeWhenLockIsOn() {
        grantPermissions();
        LockerConfig.setFirstInstallTimeShowcover(false);
        LockerConfig.setLockOpen(true);
        assertEquals(MainNewActivity.class.getName(), launch());
    }

    @Test
    public void firstLaunchWithPermissionsTurnsLockOnOnce() {
        grantPermissions();
        LockerConfig.setFirstInstallTimeShowcover(true);
        assertEquals(MainNewActivity.class.getName(), launch());
        assertTrue(LockerConfig.getLockOpen());
        assertEquals(ScreenLockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(LockerConfig.isFirstInstallTimeShowCover());
    }

    @Test
    public void enableTurnsLockOnAndOpensHome() {
        Activity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        start.findViewById(com.torronia.screenlocker.R.id.start_app_tv_enable).performClick();
        assertTrue(LockerConfig.getLockOpen());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ScreenLockerService.class.getName(), service.getComponent().getClassName());
        assertEquals(MainNewActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
