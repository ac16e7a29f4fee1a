package com.torronia.screenlocker.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MyWallpaperDao;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.ChooseWallpaperActivity;
import com.torronia.screenlocker.ui.activity.EditHistoryWallpaperActivity;
import com.torronia.screenlocker.ui.activity.SelectLocalWallpaperActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.lastStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My wallpapers, the third tab of the home screen's style page. */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.grantPermissions();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        MyWallpaperDao.getInstance().deleteAllWallpaperBean();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    /** A cloud wallpaper saved as the home wallpaper earlier (SetNetWallpaperActivity keeps it). */
    private WallpaperBean saveCloudWallpaper(long id) {
        WallpaperBean wp = new WallpaperBean();
        wp.setTagId(id);
        wp.setType(3);
        wp.setImgPath(server.baseUrl() + "/wprepo/img/wp_" + id + ".png");
        wp.setThumbPath(server.baseUrl() + "/wprepo/thumb/wp_" + id + ".png");
        MyWallpaperDao.getInstance().saveWallpaperBean(wp);
        return wp;
    }

    private static RecyclerView openMine() throws Exception {
        MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.style_vp_container)).setCurrentItem(2);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.wallpaper_mine_rv_content);
        assertTrue(idleUntil(() -> grid.getAdapter() != null));
        return grid;
    }

    @Test
    public void savedWallpaperIsListedAndLongPressDeletesIt() throws Exception {
        saveCloudWallpaper(1003);
        RecyclerView grid = openMine();
        // title, the add tile, then the saved wallpaper
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));

        grid.getChildAt(2).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 2));
        assertFalse(ask.isShowing());
        assertTrue(MyWallpaperDao.getInstance().getAllWallpaperList().isEmpty());
    }

    @Test
    public void tapReappliesASavedWallpaperAsTheLockWallpaper() throws Exception {
        saveCloudWallpaper(1003);
        RecyclerView grid = openMine();
        assertTrue(idleUntil(() -> grid.getChildCount() == 3));
        lastStarted();
        grid.getChildAt(2).performClick();
        Intent open = lastStarted();
        assertEquals(EditHistoryWallpaperActivity.class.getName(), open.getComponent().getClassName());

        Activity edit = Robolectric.buildActivity(EditHistoryWallpaperActivity.class, open).setup().get();
        assertTrue(idleUntil(() -> edit.findViewById(R.id.set_wallpaper_layout_loading).getVisibility() == View.GONE));
        edit.findViewById(R.id.set_wallpaper_tv_setlock).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        assertEquals("1003", LockerConfig.getCustomWallPaperId());
        // the list reloads and marks it as the one in use
        assertTrue(idleUntil(() -> grid.getChildCount() == 3
                && grid.getChildAt(2).findViewById(R.id.item_iv_status).getVisibility() == View.VISIBLE));
    }

    @Test
    public void addPicksALocalPictureAndAppliesIt() throws Exception {
        // a picture in the phone's storage
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "holiday.png");
        Files.copy(new File(server.data().imagesDir(), "wallpaper/wp_1005.png").toPath(), picture.toPath());
        RecyclerView grid = openMine();
        assertTrue(idleUntil(() -> grid.getChildCount() == 2));
        lastStarted();
        grid.getChildAt(1).performClick();
        Intent choose = lastStarted();
        assertEquals(ChooseWallpaperActivity.class.getName(), choose.getComponent().getClassName());

        Activity chooser = Robolectric.buildActivity(ChooseWallpaperActivity.class, choose).setup().get();
        Intent picker = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(chooser.isFinishing());
        Intent select = lastStarted();
        assertEquals(SelectLocalWallpaperActivity.class.getName(), select.getComponent().getClassName());

        Activity apply = Robolectric.buildActivity(SelectLocalWallpaperActivity.class, select).setup().get();
        assertTrue(idleUntil(() -> apply.findViewById(R.id.set_wallpaper_layout_loading).getVisibility() == View.GONE));
        apply.findViewById(R.id.set_wallpaper_tv_setlock).performClick();
        assertTrue(idleUntil(apply::isFinishing));
        List<WallpaperBean> mine = MyWallpaperDao.getInstance().getAllWallpaperList();
        assertEquals(1, mine.size());
        assertEquals(picture.getPath(), mine.get(0).getImgPath());
        assertTrue(mine.get(0).isSelected());
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 3));
    }
}
