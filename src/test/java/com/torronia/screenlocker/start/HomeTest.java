package com.torronia.screenlocker.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import android.view.View;

import com.android.vending.billing.IabHelper;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.AboutActivity;
import com.torronia.screenlocker.ui.activity.FeedbackActivity;
import com.torronia.screenlocker.ui.activity.HelpActivity;
import com.torronia.screenlocker.ui.activity.IntrudersSettingActivity;
import com.torronia.screenlocker.ui.activity.MagicListActivity;
import com.torronia.screenlocker.ui.activity.NotificationActivity;
import com.torronia.screenlocker.ui.activity.PGProductActivity;
import com.torronia.screenlocker.ui.activity.SettingsActivity;
import com.torronia.screenlocker.ui.activity.SystemSecurityActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.fragment.MainSecurityFragment;
import com.torronia.screenlocker.ui.fragment.MainStyleFragment;
import com.torronia.screenlocker.ui.views.dialog.CameraGuideDialog;
import com.torronia.screenlocker.ui.views.dialog.FeedbackGuideDialog;
import com.torronia.screenlocker.ui.views.dialog.UpdateAppDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: drawer, pages, routing by request_code, its dialogs, share and billing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissionsAndSkipGuides() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.torronia.screenlocker.service.NotificationMonitor");
        LockerConfig.setFirstInstallTimeShowcover(false);
        LockerConfig.setLockOpen(true);
        LockerConfig.setCameraGuideStatus(true);
        LockerConfig.setPassword("");
        LockerConfig.setExemptAdvertisement(false);
        IabHelper.clearOwned();
    }

    @After
    public void clearPurchases() {
        IabHelper.clearOwned();
    }

    /** A browser that opens web and store links, as a phone has. */
    private void installBrowser() {
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        for (String url : new String[]{"http://play.google.com/store/apps/details?id=" + app.getPackageName()}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), browser);
        }
    }

    private MainNewActivity home(Intent intent) {
        ActivityController<MainNewActivity> c = Robolectric.buildActivity(MainNewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName()
                : next.getDataString() != null ? next.getDataString() : next.getAction();
    }

    /** Lets a second pass with frames drawn, so the drawer's slide runs to its end. */
    private void settle(DrawerLayout drawer) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            drawer.getRootView().draw(canvas);
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainNewActivity home = home(new Intent());
        assertNull("nothing opens over home when permissions are held", nextStarted(home));
        Object[][] entries = {
                {R.id.menu_item_settings_tv, SettingsActivity.class},
                {R.id.menu_item_notification_tv, NotificationActivity.class},
                {R.id.menu_item_magic_layout, MagicListActivity.class},
                {R.id.menu_item_system, SystemSecurityActivity.class},
                {R.id.menu_item_feedback_tv, FeedbackActivity.class},
                {R.id.menu_item_help_tv, HelpActivity.class},
                {R.id.menu_item_about_tv, AboutActivity.class},
                {R.id.menu_item_product, PGProductActivity.class},
        };
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.main_dl_root);
        for (Object[] entry : entries) {
            home.findViewById(R.id.main_iv_menu).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            home.findViewById((Integer) entry[0]).performClick();
            // The drawer closes half a second after the entry opens its screen.
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            String started = nextStarted(home);
            assertEquals(((Class<?>) entry[1]).getName(), started);
            // The screen the entry opens comes up.
            Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class)).setup().get();
            assertFalse(started, screen.isFinishing());
        }
        home.findViewById(R.id.main_iv_menu).performClick();
        home.findViewById(R.id.menu_item_share_tv).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http"));
    }

    @Test
    public void bothPagesOpenAndTitlesSwitchThem() {
        MainNewActivity home = home(new Intent());
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_vp_container);
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        boolean style = false, security = false;
        for (Fragment f : fragments) {
            style |= f instanceof MainStyleFragment && f.getView() != null;
            security |= f instanceof MainSecurityFragment && f.getView() != null;
        }
        assertTrue(style && security);
        home.findViewById(R.id.main_tv_security_title).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.main_tv_individuation_title).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void requestCodesRoute() {
        // 9 without a password shows the security page; with one it opens the intruder settings.
        MainNewActivity home = home(new Intent().putExtra("request_code", 9));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.main_vp_container)).getCurrentItem());
        assertNull(nextStarted(home));

        LockerConfig.setPassword("1234");
        home = home(new Intent().putExtra("request_code", 9));
        assertEquals(IntrudersSettingActivity.class.getName(), nextStarted(home));

        // 4 asks for the password before the app locker (VerifyPasswordActivity code 5).
        home = home(new Intent().putExtra("request_code", 4));
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyPasswordActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(5, verify.getIntExtra("request_code", -1));
    }

    @Test
    public void updateDialogShowsOnWifiForANewerMajorVersion() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        installBrowser();
        LockerConfig.setUpdateInfo("{\"bigUpdVer\":999,\"bigUpdDesc\":\"A better lock screen\"}");
        home(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_btn_update).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains(app.getPackageName()));
    }

    @Test
    public void cameraGuideIsOfferedOnceWithoutPassword() {
        LockerConfig.setCameraGuideStatus(false);
        MainNewActivity home = home(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CameraGuideDialog && dialog.isShowing());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.main_vp_container)).getCurrentItem());
        dialog.findViewById(R.id.dialog_tv_confirm).performClick();
        // No password yet: confirm goes to choosing one.
        assertNotNull(nextStarted(home));
        ShadowDialog.reset();
        home(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogThreeDaysAfterInstallLeadsToFeedback() {
        LockerConfig.setInstallTime(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        LockerConfig.setInstallGuideReadyStatus();
        MainNewActivity home = home(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackGuideDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(home));
        assertTrue(LockerConfig.getInstallGuideStatus());
    }

    @Test
    public void checkForUpdatesFindsTheNewVersionThenOpensTheStore() throws Exception {
        ReplacementServer server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        try {
            installBrowser();
            MainNewActivity home = home(new Intent());
            View updateDot = home.findViewById(R.id.menu_item_update_red);
            assertEquals(View.GONE, updateDot.getVisibility());
            home.findViewById(R.id.menu_item_update_layout).performClick();
            for (int i = 0; i < 100 && updateDot.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The server's latest version is newer: the menu and the entry get their red dots.
            assertEquals(View.VISIBLE, updateDot.getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.menu_item_red_iv).getVisibility());
            assertNull(nextStarted(home));

            home.findViewById(R.id.menu_item_update_layout).performClick();
            assertTrue(nextStarted(home).contains("id=" + app.getPackageName()));
        } finally {
            System.clearProperty("screenlocker.server");
            server.stop();
        }
    }

    @Test
    public void billingRestoresAPurchaseAndUnpaidStaysOff() {
        home(new Intent()).finish();
        assertFalse(LockerConfig.exemptAdvertisement());

        IabHelper.setOwned("remove_ads_001");
        home(new Intent());
        assertTrue(LockerConfig.exemptAdvertisement());
    }
}
