package com.torronia.screenlocker.theme;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ThemeDao;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.StylePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torronia.screenlocker.theme.ThemeListTest.openThemes;
import static com.torronia.screenlocker.theme.ThemeListTest.tap;
import static com.torronia.screenlocker.theme.ThemeListTest.themeOf;
import com.torronia.screenlocker.wallpaper.WallpaperTestSupport;

import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static org.junit.Assert.*;

/** Previewing a plain theme from the theme list and applying it to the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeApplyTest {
    private LockScreenHost lockScreen;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.grantPermissions();
        lockScreen = new LockScreenHost();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        ThemeDao.getInstance().deleteAllThemeCacheList();
    }

    @After
    public void tearDown() {
        lockScreen.close();
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    @Test
    public void appliedThemeBecomesTheCoversLayoutAndLeadsTheList() throws Exception {
        lockScreen.startLockService();
        lockScreen.screen(Intent.ACTION_SCREEN_OFF);
        assertNull(lockScreen.coverWindow().findViewById(R.id.lock_tv_hour));

        // Night (15, layout 10: the digital clock) is on the server's second page
        RecyclerView list = openThemes();
        assertTrue(idleUntil(() -> list.getChildCount() > 0));
        list.scrollBy(0, 10000);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 5));
        list.scrollBy(0, 10000);
        Intent night = null;
        for (int i = 0; i < list.getChildCount() && night == null; i++) {
            Intent opened = tap(list, i);
            if (themeOf(opened) == 15) {
                night = opened;
            }
        }
        assertEquals(StylePreviewActivity.class.getName(), night.getComponent().getClassName());

        StylePreviewActivity preview = Robolectric.buildActivity(StylePreviewActivity.class, night).setup().get();
        ImageView picture = (ImageView) preview.findViewById(R.id.style_preview_iv_bg);
        assertTrue(idleUntil(() -> picture.getDrawable() != null));
        preview.findViewById(R.id.style_preview_tv_apply).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(15, LockerConfig.getThemeData().getId());

        // the lock screen takes its cover down and builds the next one with the digital clock
        lockScreen.idle();
        assertNull(lockScreen.coverWindow());
        lockScreen.screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(lockScreen.coverWindow().findViewById(R.id.lock_tv_hour).isShown());

        // and the theme list shows it first, marked as in use
        list.scrollToPosition(0);
        assertTrue(idleUntil(() -> list.getChildCount() > 0 && themeOf(tap(list, 0)) == 15));
    }
}
