package com.torronia.screenlocker.wallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;
import com.torronia.screenlocker.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.centerColor;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.near;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper browser of the lock screen (WallpaperCover) and applying from it (CoverSettingView). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverWallpaperTest {
    private LockScreenHost host;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.grantPermissions();
        host = new LockScreenHost();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    private View window(int id) {
        for (View w : host.windows()) {
            if (w.findViewById(id) != null) return w;
        }
        return null;
    }

    @Test
    public void browseFeaturedWallpapersOnTheLockScreenAndApplyOne() throws Exception {
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        View background = host.coverWindow().findViewById(R.id.theme_iv_bg);
        assertFalse(near(centerColor(background), Color.parseColor("#C0CA33")));
        host.coverWindow().findViewById(R.id.lock_iv_wallpapers).performClick();
        View browser = window(R.id.wallpapers_rv_content);
        RecyclerView grid = browser.findViewById(R.id.wallpapers_rv_content);
        // a header, the server's first page of featured wallpapers (1010 first), then "more"
        assertTrue(idleUntil(() -> grid.getChildCount() > 1));
        assertTrue(grid.getAdapter().getItemCount() >= 1 + 4 + 1);

        grid.getChildAt(1).performClick();
        TextView likes = browser.findViewById(R.id.wallpapers_tv_likes);
        assertTrue(idleUntil(likes::isShown));
        assertEquals(String.valueOf(server.likeCount(1010)), likes.getText().toString());
        browser.findViewById(R.id.wallpapers_tv_set).performClick();
        assertNull("browser stays up", window(R.id.wallpapers_rv_content));

        // the picture is saved as the lock wallpaper, the cover draws it, and the setting view
        // closes and tells the home screen
        assertTrue(idleUntil(() -> "1010".equals(LockerConfig.getCustomWallPaperId())
                && window(R.id.setting_tv_info) == null));
        assertTrue(near(centerColor(background), Color.parseColor("#C0CA33")));
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "action_home_wallpaper_add".equals(i.getAction())));
    }
}
