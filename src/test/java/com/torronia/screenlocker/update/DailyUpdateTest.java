package com.torronia.screenlocker.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.service.GuardianService;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.views.dialog.UpdateAppDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.torronia.screenlocker.message.CoverSupport.app;
import static com.torronia.screenlocker.message.CoverSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily update check: fetched on screen off once a day, then offered on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DailyUpdateTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    @Test
    public void screenOffFetchesTheUpdateOnceADayAndHomeOffersIt() {
        Robolectric.buildService(GuardianService.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // the update check and the wallpaper check ask the same server path
        waitFor(() -> LockerConfig.getLastCheckVersionDate() == today && LockerConfig.getCheckWallpaperUpdateDay() == today);
        assertEquals(110, DailyUpdateGsonBean.restore().getBigUpdVer());
        assertTrue(DailyUpdateGsonBean.restore().needLastUpdate());
        int requests = dailyUpdateRequests();

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle(); // delivers the broadcast; GuardianService hands it to its background thread
        AtomicBoolean handled = new AtomicBoolean();
        BackgroundThread.post(() -> handled.set(true));
        waitFor(handled::get);
        assertEquals(requests, dailyUpdateRequests());

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainNewActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog && dialog.isShowing());
        assertEquals("New lock screen themes\nFaster unlocking", ((TextView) dialog.findViewById(R.id.dialog_tv_update_msg)).getText().toString());
    }

    private int dailyUpdateRequests() {
        int n = 0;
        for (String request : server.requests()) {
            n += request.contains("para=daily_update") ? 1 : 0;
        }
        return n;
    }
}
