package com.torronia.screenlocker.theme;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MyWallpaperDao;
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
import org.robolectric.annotation.GraphicsMode;

import static com.torronia.screenlocker.theme.ThemeListTest.openThemes;
import static com.torronia.screenlocker.theme.ThemeListTest.tap;
import static com.torronia.screenlocker.theme.ThemeListTest.themeOf;
import com.torronia.screenlocker.wallpaper.WallpaperTestSupport;

import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.centerColor;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.near;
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
        assertTrue(idleUntil(preview::isFinishing));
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

    /** Opens the theme as a push does (by id), applies it and takes the next cover's wallpaper. */
    private View applyAndLock(int themeId) throws Exception {
        Intent push = new Intent(lockScreen.app, StylePreviewActivity.class).putExtra("themeId", themeId);
        StylePreviewActivity preview = Robolectric.buildActivity(StylePreviewActivity.class, push).setup().get();
        // the page comes when the theme's details arrive, which may take a few idles
        assertTrue(idleUntil(() -> preview.findViewById(R.id.style_preview_iv_bg) instanceof ImageView
                && ((ImageView) preview.findViewById(R.id.style_preview_iv_bg)).getDrawable() != null));
        preview.findViewById(R.id.style_preview_tv_apply).performClick();
        assertTrue(idleUntil(preview::isFinishing));
        lockScreen.idle();
        lockScreen.screen(Intent.ACTION_SCREEN_OFF);
        View wallpaper = lockScreen.coverWindow().findViewById(R.id.theme_iv_bg);
        int color = Color.parseColor(server.data().theme(themeId).color);
        assertTrue(idleUntil(() -> near(centerColor(wallpaper), color)));
        assertEquals(String.valueOf(server.data().theme(themeId).wallpaperId), LockerConfig.getCustomWallPaperId());
        assertEquals(3, MyWallpaperDao.getInstance().getWallpaperSelectedType());
        return lockScreen.coverWindow();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachAppliedThemeBringsItsLayoutAndItsWallpaperToTheNextCover() throws Exception {
        lockScreen.startLockService();
        // Night (15): the digital clock over its blue circle; then Ocean (11): the brief layout
        assertNotNull(applyAndLock(15).findViewById(R.id.lock_tv_hour));
        assertNull(applyAndLock(11).findViewById(R.id.lock_tv_hour));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bareThemeChangeWithoutACustomWallpaperKeepsTheDefaultPicture() throws Exception {
        LockerConfig.setCustomWallpaperName("");
        int green = Color.parseColor("#579544"); // res/drawable-nodpi/bg_wallpaper_default.png
        lockScreen.startLockService();
        lockScreen.screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(idleUntil(() -> near(centerColor(lockScreen.coverWindow().findViewById(R.id.theme_iv_bg)), green)));

        lockScreen.broadcast(new Intent("action_theme_change"));
        lockScreen.screen(Intent.ACTION_SCREEN_OFF);
        View rebuilt = lockScreen.coverWindow().findViewById(R.id.theme_iv_bg);
        idleUntil(() -> false);
        assertTrue(near(centerColor(rebuilt), green));
    }
}
