package com.torronia.screenlocker.theme;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ThemeDao;
import com.torronia.screenlocker.helper.StoragePaths;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.LiveThemePreviewActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.wallpaper.WallpaperTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.torronia.screenlocker.theme.ThemeListTest.openThemes;
import static com.torronia.screenlocker.theme.ThemeListTest.tap;
import static com.torronia.screenlocker.theme.ThemeListTest.themeOf;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.lastStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Live (video) themes: previewed in LiveThemePreviewActivity, applied through their plug-in app. */
@RunWith(RobolectricTestRunner.class)
public class LiveThemeTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.grantPermissions();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        ThemeDao.getInstance().deleteAllThemeCacheList();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    private Intent openTheme(int id) throws Exception {
        RecyclerView list = openThemes();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0));
        list.scrollBy(0, 10000);
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(0);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            final int p = position;
            idleUntil(() -> list.findViewHolderForAdapterPosition(p) != null);
            lastStarted();
            list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.item_style_theme_iv_pic).performClick();
            Intent opened = lastStarted();
            if (themeOf(opened) == id) {
                return opened;
            }
        }
        throw new AssertionError("theme " + id + " not listed");
    }

    private static int visibility(LiveThemePreviewActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void liveThemeWithoutItsPlugInPlaysItsPreviewAndOffersTheStoreLink() throws Exception {
        Intent aurora = openTheme(13);
        assertEquals(LiveThemePreviewActivity.class.getName(), aurora.getComponent().getClassName());
        LiveThemePreviewActivity preview = Robolectric.buildActivity(LiveThemePreviewActivity.class, aurora).setup().get();
        assertEquals("Aurora", ((TextView) preview.findViewById(R.id.theme_name_tv)).getText().toString());
        // the live preview is fetched from the server into the theme's folder
        File live = new File(StoragePaths.getPluginPath(13, "live"));
        assertTrue(idleUntil(() -> live.length() == new File(server.data().imagesDir(), "theme/theme_13_live.png").length()));

        assertEquals(View.GONE, visibility(preview, R.id.theme_apply_theme_plugin_tv));
        assertEquals(View.VISIBLE, visibility(preview, R.id.theme_download_theme_plugin_tv));
        preview.findViewById(R.id.theme_download_theme_plugin_tv).performClick();
        Intent store = lastStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.torronia.screenlocker.theme.aurora"));
    }

    @Test
    public void installedPlugInIsOfferedAndAPlugInWithoutItsPicturesLeavesTheThemeAsItWas() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.torronia.screenlocker.theme.aurora";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        int before = LockerConfig.getThemeData().getId();

        LiveThemePreviewActivity preview = Robolectric.buildActivity(LiveThemePreviewActivity.class, openTheme(13)).setup().get();
        assertEquals(View.VISIBLE, visibility(preview, R.id.theme_apply_theme_plugin_tv));
        assertEquals(View.GONE, visibility(preview, R.id.theme_download_theme_plugin_tv));
        // this stand-in package brings none of the theme's pictures (bm, blur)
        preview.findViewById(R.id.theme_apply_theme_plugin_tv).performClick();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.set_theme_fail);
        assertTrue(idleUntil(() -> failed.equals(WallpaperTestSupport.toastText())));
        assertFalse(preview.isFinishing());
        assertEquals(before, LockerConfig.getThemeData().getId());
    }

    @Test
    public void pushLaunchesByIdOrByPackageAndGoBackHome() throws Exception {
        // by id: the theme is fetched from the server
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), LiveThemePreviewActivity.class).putExtra("themeId", 13);
        LiveThemePreviewActivity fetched = Robolectric.buildActivity(LiveThemePreviewActivity.class, byId).setup().get();
        TextView name = fetched.findViewById(R.id.theme_name_tv);
        assertTrue(idleUntil(() -> "Aurora".contentEquals(name.getText())));
        assertEquals(View.VISIBLE, visibility(fetched, R.id.theme_download_theme_plugin_tv));
        fetched.findViewById(R.id.theme_preview_iv_back).performClick();
        Intent home = lastStarted();
        assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(6, home.getIntExtra("request_code", -1));

        // by its plug-in's package: all four extras are needed
        Intent byPackage = new Intent(RuntimeEnvironment.getApplication(), LiveThemePreviewActivity.class)
                .putExtra("pkg_name", "com.torronia.screenlocker.theme.aurora").putExtra("id", 13)
                .putExtra("layout_id", 5).putExtra("theme_name", "Aurora");
        LiveThemePreviewActivity local = Robolectric.buildActivity(LiveThemePreviewActivity.class, byPackage).setup().get();
        assertEquals("Aurora", ((TextView) local.findViewById(R.id.theme_name_tv)).getText().toString());
        assertFalse(local.isFinishing());
        Intent incomplete = new Intent(byPackage);
        incomplete.removeExtra("theme_name");
        assertTrue(Robolectric.buildActivity(LiveThemePreviewActivity.class, incomplete).setup().get().isFinishing());
    }
}
