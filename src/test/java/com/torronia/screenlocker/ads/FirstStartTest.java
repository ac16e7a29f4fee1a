package com.torronia.screenlocker.ads;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.vending.billing.IabHelper;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;
import com.torronia.screenlocker.ui.activity.IntrudersPhotoActivity;
import com.torronia.screenlocker.ui.activity.SplashScreen;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.views.dialog.FeedbackGuideDialog;
import com.torronia.screenlocker.wallpaper.WallpaperTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the app's first start keeps for later ones: the remote config's ad settings and the install time. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /** Settings outlive a test in this JVM: each test starts as a fresh install, unpaid. */
    @Before
    public void freshInstall() {
        WallpaperTestSupport.grantPermissions();
        LockerConfig.setCameraGuideStatus(true);
        LockerConfig.setExemptAdvertisement(false);
        LockerConfig.setFireBaseRemoteConfigUpdateDate(null);
        LockerConfig.setMainLastDailyReport(null);
        LockerConfig.setInstallTime(-1);
        IabHelper.clearOwned();
    }

    @After
    public void clearPurchases() {
        IabHelper.clearOwned();
        System.clearProperty("screenlocker.server");
    }

    /** A start from the launcher: the splash (which fetches the day's remote config), then home. */
    private static void start() throws InterruptedException {
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(idleUntil(() -> LockerConfig.getMainLastDailyReport() != null));
        Robolectric.buildActivity(MainNewActivity.class).setup();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The networks each ad place asks on the second start, by place: the Style page's wallpaper
     * stream (slot 6), the lock screen's weather page (5) and its wallpaper page (4).
     */
    private static Map<String, List<String>> secondStartAsks() throws Exception {
        start();
        ShadowLog.reset();
        start();
        LockScreenHost host = new LockScreenHost();
        try {
            host.startLockService();
            host.screen(Intent.ACTION_SCREEN_OFF);
            ViewPager pages = host.coverWindow().findViewById(R.id.theme_vp_content);
            pages.setCurrentItem(2);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            pages.setCurrentItem(1);
            host.coverWindow().findViewById(R.id.lock_iv_wallpapers).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(host.windows().stream().anyMatch(w -> w.findViewById(R.id.wallpapers_rv_content) != null));
        } finally {
            host.close();
        }
        Map<String, List<String>> asks = new TreeMap<>();
        Pattern request = Pattern.compile("event (\\w+) \\{AD_Request=(\\w+)\\}");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            Matcher m = request.matcher(item.msg);
            if (m.matches()) {
                asks.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(m.group(2));
            }
        }
        return asks;
    }

    @Test
    public void unpaidUsersAdPlacesAskTheirNetworksInOrder() throws Exception {
        // "FB,AD,YM" each; AdMob has no ad for the two wallpaper places, which go on to the next
        assertEquals("{ChangeWPScreenAD=[FB, YM], WallpaperAD_02=[FB, YM], WeatherAD=[FB, AD, YM]}",
                secondStartAsks().toString());
    }

    @Test
    public void paidUsersAdPlacesAskNothing() throws Exception {
        IabHelper.setOwned("remove_ads_001");
        assertEquals("{}", secondStartAsks().toString());
        assertTrue(LockerConfig.exemptAdvertisement());
    }

    /** Opens the intruder photos as their notice does (this readies the rate dialog), then home: is it rated? */
    private static boolean rateDialogAfterIntruderPhotos() {
        Robolectric.buildActivity(IntrudersPhotoActivity.class, new Intent().putExtra("mark", true)).setup();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainNewActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof FeedbackGuideDialog && dialog.isShowing();
    }

    @Test
    public void rateDialogWaitsThreeDaysFromTheFirstStart() throws Exception {
        LockerConfig.setInstallGuideStatus(false);
        start();
        assertFalse(rateDialogAfterIntruderPhotos());
        LockerConfig.setInstallTime(LockerConfig.getInstallTime() - 3 * 24 * 3600 * 1000L - 60000L);
        assertTrue(rateDialogAfterIntruderPhotos());
    }
}
