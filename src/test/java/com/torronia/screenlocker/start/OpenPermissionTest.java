package com.torronia.screenlocker.start;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.OpenPermissionActivity;
import com.torronia.screenlocker.ui.activity.SuspendGuideActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.views.dialog.ConfirmDialog;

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

/** The permission screen: each missing permission has a row that opens its system page; skip. */
@RunWith(RobolectricTestRunner.class)
public class OpenPermissionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void systemSettingsPage(String action) {
        ComponentName page = new ComponentName("com.android.settings", "com.android.settings." + action.hashCode());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, filter);
    }

    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.torronia.screenlocker.service.NotificationMonitor");
    }

    private Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsSystemPageAndAllGrantedGoesHome() {
        systemSettingsPage(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        systemSettingsPage(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<OpenPermissionActivity> c = Robolectric.buildActivity(OpenPermissionActivity.class).setup();
        Activity screen = c.get();
        for (int row : new int[]{R.id.open_permission_layout_activate, R.id.open_permission_layout_boost, R.id.open_permission_layout_provent}) {
            assertEquals(View.VISIBLE, screen.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, screen.findViewById(R.id.open_permission_tv_skip).getVisibility());

        screen.findViewById(R.id.open_permission_layout_activate).performClick();
        Intent overlay = next(screen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        screen.findViewById(R.id.open_permission_layout_boost).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next(screen).getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = next(screen);
        assertEquals(SuspendGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getIntExtra("from", -1));

        screen.findViewById(R.id.open_permission_layout_provent).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(screen).getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(3, next(screen).getIntExtra("from", -1));

        // Granted in the system pages: the poll brings this screen back, which then goes home.
        ShadowSettings.setCanDrawOverlays(true);
        grantNotificationAccess();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(OpenPermissionActivity.class.getName(), next(screen).getComponent().getClassName());
        c.pause().resume();
        assertEquals(MainNewActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRowsPollEndsAfterAMinuteWithoutTheGrant() {
        systemSettingsPage(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usageAccess(AppOpsManager.MODE_IGNORED);
        Activity screen = Robolectric.buildActivity(OpenPermissionActivity.class).setup().get();
        screen.findViewById(R.id.open_permission_layout_provent).performClick();
        // 150 checks, 400 ms apart, then the poll stops: a grant after that brings no screen back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        while (next(screen) != null) {
            // the system page and the guide
        }
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(next(screen));
    }

    @Test
    public void skipIsOfferedWhenOnlyUsageAccessIsMissing() {
        ShadowSettings.setCanDrawOverlays(true);
        grantNotificationAccess();
        usageAccess(AppOpsManager.MODE_IGNORED);
        assertTrue(OpenPermissionActivity.checkAndRedirect(app));
        Activity screen = Robolectric.buildActivity(OpenPermissionActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.open_permission_tv_skip).getVisibility());
        screen.findViewById(R.id.open_permission_tv_skip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        assertEquals(MainNewActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(LockerConfig.getPermissionSkip());
        // Skipped: usage access no longer holds the app at this screen, and the lock comes on.
        assertFalse(OpenPermissionActivity.checkAndRedirect(app));
        assertTrue(LockerConfig.getLockOpen());
    }
}
