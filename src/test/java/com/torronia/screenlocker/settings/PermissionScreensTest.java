package com.torronia.screenlocker.settings;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.FeedbackActivity;
import com.torronia.screenlocker.ui.activity.PermissionBrightnessActivity;
import com.torronia.screenlocker.ui.activity.PermissionUsageaccessActivity;
import com.torronia.screenlocker.ui.activity.PermissionWarnActivity;
import com.torronia.screenlocker.ui.activity.SuspendGuideActivity;
import com.torronia.screenlocker.ui.activity.SystemSecurityActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The permission warnings reached from the lock screen and the home screen, and their guides. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void appOp(String op, int mode) {
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(op, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void overlayWarningOpensTheSettingAndClosesOnceGranted() {
        ActivityController<PermissionWarnActivity> c = Robolectric.buildActivity(PermissionWarnActivity.class).setup();
        Activity warn = c.get();
        assertFalse(warn.isFinishing());
        assertTrue(LockerConfig.getPermissionWarnStatus());
        warn.findViewById(R.id.permission_warn_tv_open).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(warn).getAction());

        ShadowSettings.setCanDrawOverlays(true);
        idle(500);
        assertEquals(PermissionWarnActivity.class.getName(), next(warn).getComponent().getClassName());
        c.pause().resume();
        assertTrue(warn.isFinishing());

        // Feedback instead: the feedback screen opens in its place.
        ShadowSettings.setCanDrawOverlays(false);
        warn = Robolectric.buildActivity(PermissionWarnActivity.class).setup().get();
        warn.findViewById(R.id.permission_warn_tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(warn).getComponent().getClassName());
        assertTrue(warn.isFinishing());
    }

    @Test
    public void homeAsksForUsageAccessFromTheSecondTimeUntilNever() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.torronia.screenlocker.service.NotificationMonitor");
        LockerConfig.setPermissionSkip(true);
        LockerConfig.setCameraGuideStatus(true);
        appOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);

        Activity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        assertNull("not on the first check", next(home));
        home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        assertEquals(PermissionUsageaccessActivity.class.getName(), next(home).getComponent().getClassName());

        ComponentName page = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter usage = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usage.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, usage);
        Activity ask = Robolectric.buildActivity(PermissionUsageaccessActivity.class).setup().get();
        ask.findViewById(R.id.permission_warn_tv_open).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(ask).getAction());
        idle(600);
        Intent guide = next(ask);
        assertEquals(SuspendGuideActivity.class.getName(), guide.getComponent().getClassName());

        // The guide over the system page says what to do and closes on a tap.
        Activity overlay = Robolectric.buildActivity(SuspendGuideActivity.class, guide).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.guide_see_jurisdiction), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((android.view.View) dialog.findViewById(R.id.tv_content).getParent()).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(overlay.isFinishing());

        ask.findViewById(R.id.permission_warn_tv_never).performClick();
        assertTrue(LockerConfig.getPermissionUsageaccessNeverStatus());
        home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        assertNull("never asked again", next(home));
    }

    @Test
    public void brightnessAsksForWriteSettingsThenGoesHome() {
        appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        Activity ask = Robolectric.buildActivity(PermissionBrightnessActivity.class).setup().get();
        assertFalse(ask.isFinishing());
        ask.findViewById(R.id.permission_warn_tv_open).performClick();
        Intent request = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());

        appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED);
        idle(500);
        assertTrue(ask.isFinishing());
        Intent again = next(ask);
        assertEquals(PermissionBrightnessActivity.class.getName(), again.getComponent().getClassName());
        Activity granted = Robolectric.buildActivity(PermissionBrightnessActivity.class, again).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals(MainNewActivity.class.getName(), next(granted).getComponent().getClassName());
    }

    @Test
    public void specialSettingsOpenTheSystemLock() {
        Activity special = Robolectric.buildActivity(SystemSecurityActivity.class).setup().get();
        special.findViewById(R.id.system_security_tv_lock).performClick();
        Intent lock = next(special);
        assertTrue(lock.toString(), "android.app.action.SET_NEW_PASSWORD".equals(lock.getAction())
                || (lock.getComponent() != null && lock.getComponent().getClassName().endsWith("ChooseLockGeneric")));
    }

    @Test
    public void systemLockWithoutTheSettingsScreenAsksForANewPassword() {
        // No Settings app here, so ChooseLockGeneric can't resolve and the public action is used.
        Activity special = Robolectric.buildActivity(SystemSecurityActivity.class).setup().get();
        special.findViewById(R.id.system_security_tv_lock).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", next(special).getAction());
    }
}
