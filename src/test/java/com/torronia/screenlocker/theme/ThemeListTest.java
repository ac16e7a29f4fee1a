package com.torronia.screenlocker.theme;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ThemeDao;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.LiveThemePreviewActivity;
import com.torronia.screenlocker.ui.activity.StylePreviewActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.torronia.screenlocker.wallpaper.WallpaperTestSupport;

import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.lastStarted;
import static org.junit.Assert.*;

/** The theme list, the second tab of the home screen's style page. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.grantPermissions();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        // the app's database helper outlives a test within this class
        ThemeDao.getInstance().deleteAllThemeCacheList();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    static RecyclerView openThemes() throws Exception {
        MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.style_vp_container)).setCurrentItem(1);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.theme_rv_content);
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        return list;
    }

    /** Taps the theme at the list's position; returns the screen it opens and the theme it gets. */
    static Intent tap(RecyclerView list, int position) {
        lastStarted();
        list.getChildAt(position).findViewById(R.id.item_style_theme_iv_pic).performClick();
        return lastStarted();
    }

    static int themeOf(Intent intent) {
        return ((ThemeBean) intent.getSerializableExtra("bean")).getId();
    }

    private long themeListRequests() {
        return server.requests().stream().filter(r -> r.contains("/pgapi/locker/themelst")).count();
    }

    @Test
    public void listShowsTheServersThemesWithTheCurrentOneFirstAndPagesOnScroll() throws Exception {
        // Desert (14, a type-2 theme on the server's second page) is the theme in use
        LockerConfig.setThemeData("{\"id\":14,\"type\":2,\"layout\":7,\"themeName\":\"Desert\"}");
        RecyclerView list = openThemes();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1 + 3 && list.getChildCount() >= 2));

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_style_theme_iv_status).getVisibility());
        Intent current = tap(list, 0);
        assertEquals(LiveThemePreviewActivity.class.getName(), current.getComponent().getClassName());
        assertEquals(14, themeOf(current));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_style_theme_iv_status).getVisibility());
        Intent ocean = tap(list, 1);
        assertEquals(StylePreviewActivity.class.getName(), ocean.getComponent().getClassName());
        assertEquals(11, themeOf(ocean));

        // the second page brings Night (15); Desert is not listed twice
        list.scrollBy(0, 10000);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == server.data().themes().size()));
        list.scrollBy(0, 10000);
        idleUntil(() -> false);
        assertEquals("no page after the last", 2, themeListRequests());
    }

    @Test
    public void serverLastUpdateDecidesBetweenTheCacheAndANewList() throws Exception {
        // first visit: the server's list is shown and cached with the server's last update
        RecyclerView first = openThemes();
        assertTrue(idleUntil(() -> first.getAdapter().getItemCount() == 3
                && ThemeDao.getInstance().getThemeCacheList().size() == 3
                && LockerConfig.getThemeLastUpdateTime() == server.data().themesLastUpdate()));
        assertEquals(1, themeListRequests());

        // nothing newer on the server: the cache, with the built-in theme, and no new request
        RecyclerView second = openThemes();
        assertTrue(idleUntil(() -> second.getAdapter().getItemCount() == 3 + 1
                && server.requests().stream().filter(r -> r.contains("lastupddt")).count() == 2));
        idleUntil(() -> false);
        assertEquals(1, themeListRequests());
        assertEquals(3 + 1, second.getAdapter().getItemCount());

        // server down: still the cache
        server.stop();
        RecyclerView offline = openThemes();
        assertTrue(idleUntil(() -> offline.getAdapter().getItemCount() == 3 + 1));

        // the server has newer themes: the list is fetched again and replaces the cache
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        LockerConfig.setThemeLastUpdateTime(server.data().themesLastUpdate() - 1);
        RecyclerView updated = openThemes();
        assertTrue(idleUntil(() -> themeListRequests() == 1 && updated.getAdapter().getItemCount() == 3
                && LockerConfig.getThemeLastUpdateTime() == server.data().themesLastUpdate()));
    }
}
