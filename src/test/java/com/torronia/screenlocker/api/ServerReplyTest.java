package com.torronia.screenlocker.api;

import android.os.Looper;

import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.bean.gson.ThemeListGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.helper.VersionChecker;
import com.torronia.screenlocker.operator.theme.ThemeManager;
import com.torronia.screenlocker.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Replies of the app's servers (here the replacement server) parsed by LockerApi and PGRestClient callers. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {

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

    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply", result.get());
    }

    @Test
    public void repliesAreParsedAndStored() throws Exception {
        // LockerApi: the daily update check (home screen and guardian service)
        assertTrue(checkForUpdate(200));
        assertEquals(200, LockerConfig.getLastCheckVersionDate());
        DailyUpdateGsonBean update = DailyUpdateGsonBean.restore();
        assertEquals(110, update.getBigUpdVer());
        assertTrue(update.getWpScrUrl().startsWith(server.baseUrl() + "/wprepo/img/"));

        // PGRestClient: the first page of online themes
        final AtomicReference<ThemeListGsonBean> themes = new AtomicReference<>();
        ThemeManager.requestThemeList(0, new ThemeManager.ThemeCallBack() {
            @Override
            public void onResult(boolean succ, ThemeListGsonBean list) {
                assertTrue(succ);
                themes.set(list);
            }
        });
        waitFor(themes);
        assertEquals(3, themes.get().getContent().size());
        assertFalse(themes.get().isLast());
    }

    private static Boolean checkForUpdate(long day) throws InterruptedException {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        VersionChecker.fetchDailyUpdate(day, new VersionChecker.UpdateCallback() {
            @Override
            public void onSuccess() {
                result.set(true);
            }

            @Override
            public void onFailure() {
                result.set(false);
            }
        });
        waitFor(result);
        return result.get();
    }

    @Test
    public void failedUpdateCheckIsReportedAndCanBeRetried() throws Exception {
        server.stop();
        assertFalse(checkForUpdate(201));
        assertNotEquals(201, LockerConfig.getLastCheckVersionDate());

        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        assertTrue(checkForUpdate(201));
        assertEquals(201, LockerConfig.getLastCheckVersionDate());
    }
}
