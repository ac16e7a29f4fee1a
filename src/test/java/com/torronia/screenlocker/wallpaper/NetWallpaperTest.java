package com.torronia.screenlocker.wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MyWallpaperDao;
import com.torronia.screenlocker.data.dao.WpLikesDao;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.SetNetWallpaperActivity;
import com.torronia.screenlocker.ui.activity.TagListActivity;
import com.torronia.screenlocker.ui.activity.WallPaperPreviewActivity;
import com.torronia.screenlocker.ui.activity.WallpaperListActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.utils.DateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.lastStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One cloud wallpaper (SetNetWallpaperActivity), opened from the cloud grid. */
@RunWith(RobolectricTestRunner.class)
public class NetWallpaperTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.grantPermissions();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        // the app's database and preference helpers outlive a test within this class
        MyWallpaperDao.getInstance().deleteAllWallpaperBean();
        WpLikesDao.getInstance().delWallpaperLikes("1010");
        LockerConfig.setThemeData("");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    /** Taps the first wallpaper of the cloud grid (wp 1010, tagged Nature and Abstract) and opens it. */
    private SetNetWallpaperActivity openFirstWallpaper() throws Exception {
        MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.wallpaper_rv_content);
        assertTrue(idleUntil(() -> grid.getChildCount() > 0));
        lastStarted();
        grid.getChildAt(0).performClick();
        Intent open = lastStarted();
        assertEquals(SetNetWallpaperActivity.class.getName(), open.getComponent().getClassName());
        SetNetWallpaperActivity screen = Robolectric.buildActivity(SetNetWallpaperActivity.class, open).setup().get();
        RecyclerView tags = (RecyclerView) screen.findViewById(R.id.set_wallpaper_rv_tags);
        assertTrue(idleUntil(() -> tags.getChildCount() == 3));
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tagsListTheirWallpapersPageByPageAndMoreListsAllTags() throws Exception {
        SetNetWallpaperActivity screen = openFirstWallpaper();
        RecyclerView tags = (RecyclerView) screen.findViewById(R.id.set_wallpaper_rv_tags);
        assertEquals("Nature", text(tags.getChildAt(0), R.id.item_tv_title));
        assertEquals("Abstract", text(tags.getChildAt(1), R.id.item_tv_title));

        tags.getChildAt(0).performClick();
        WallpaperListActivity byTag = Robolectric.buildActivity(WallpaperListActivity.class, lastStarted()).setup().get();
        RecyclerView list = (RecyclerView) byTag.findViewById(R.id.wallpaper_list_rv_content);
        int shown = list.getAdapter().getItemCount();
        List<Integer> inserted = WallpaperTestSupport.insertedPositions(list);
        // five wallpapers are tagged Nature: page 0 holds four, and scrolling down lists the fifth
        // (when the first page's random heights leave the list "at the bottom", page 1 comes at once)
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() >= 4));
        list.scrollBy(0, 10000);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == server.data().wallpapersWithTag(1).size()));
        assertEquals(IntStream.range(shown, server.data().wallpapersWithTag(1).size()).boxed().collect(Collectors.toList()), inserted);
        List<String> pages = server.requests().stream().filter(r -> r.contains("/wprepo/getlstbytag?"))
                .map(r -> r.substring(r.indexOf("&page="))).collect(Collectors.toList());
        assertEquals(Arrays.asList("&page=0&tag=1", "&page=1&tag=1"), pages.subList(0, 2));

        tags.getChildAt(2).performClick();
        Intent all = lastStarted();
        assertEquals(TagListActivity.class.getName(), all.getComponent().getClassName());
        TagListActivity tagList = Robolectric.buildActivity(TagListActivity.class, all).setup().get();
        RecyclerView allTags = (RecyclerView) tagList.findViewById(R.id.wallpaper_list_rv_content);
        assertTrue(idleUntil(() -> allTags.getAdapter().getItemCount() == server.data().tags().size() && allTags.getChildCount() > 0));
        assertEquals("Nature", text(allTags.getChildAt(0), R.id.item_tv_title));
        allTags.getChildAt(1).performClick();
        Intent city = lastStarted();
        assertEquals(WallpaperListActivity.class.getName(), city.getComponent().getClassName());
        assertEquals(2, ((com.torronia.screenlocker.data.bean.TagGsonBean) city.getSerializableExtra("tag")).getId());
    }

    @Test
    public void likeRaisesTheServersCountAndUnlikeTakesItBack() throws Exception {
        int before = server.likeCount(1010);
        SetNetWallpaperActivity screen = openFirstWallpaper();
        TextView likes = (TextView) screen.findViewById(R.id.set_wallpaper_tv_likes);
        assertEquals(String.valueOf(before), likes.getText().toString());

        likes.performClick();
        assertTrue(idleUntil(() -> server.likeCount(1010) == before + 1));
        assertEquals(String.valueOf(before + 1), likes.getText().toString());

        // opened again, the wallpaper shows as liked with the server's count
        SetNetWallpaperActivity again = openFirstWallpaper();
        TextView likes2 = (TextView) again.findViewById(R.id.set_wallpaper_tv_likes);
        assertTrue(idleUntil(likes2::isSelected));
        assertEquals(String.valueOf(before + 1), likes2.getText().toString());
        likes2.performClick();
        assertTrue(idleUntil(() -> server.likeCount(1010) == before));
        assertFalse(likes2.isSelected());
    }

    @Test
    public void tapShowsThePreviewUnderTheCurrentThemesClock() throws Exception {
        // the digital theme (layout 10) splits the clock into hour and minute
        LockerConfig.setThemeData("{\"id\":15,\"layout\":10}");
        SetNetWallpaperActivity screen = openFirstWallpaper();
        ImageView picture = (ImageView) screen.findViewById(R.id.set_wallpaper_iv_pic);
        assertTrue(idleUntil(() -> picture.getDrawable() != null));
        long now = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = lastStarted();
        assertEquals(WallPaperPreviewActivity.class.getName(), open.getComponent().getClassName());

        WallPaperPreviewActivity preview = Robolectric.buildActivity(WallPaperPreviewActivity.class, open).setup().get();
        String[] time = DateHelper.getCurrentTimeParts();
        assertEquals(time[0], text(preview.getWindow().getDecorView(), R.id.lock_tv_hour));
        assertEquals(time[1], text(preview.getWindow().getDecorView(), R.id.lock_tv_min));
        ImageView wallpaper = (ImageView) preview.findViewById(R.id.wallpaper_bg);
        assertTrue(idleUntil(() -> wallpaper.getDrawable() != null));
        wallpaper.performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setAsLockWallpaperChangesWhatTheCoverShows() throws Exception {
        LockScreenHost lockScreen = new LockScreenHost();
        System.setProperty("screenlocker.server", server.baseUrl());
        try {
            lockScreen.startLockService();
            SetNetWallpaperActivity screen = openFirstWallpaper();
            screen.findViewById(R.id.set_wallpaper_tv_setlock).performClick();
            assertTrue(idleUntil(screen::isFinishing));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_success), WallpaperTestSupport.toastText());
            assertEquals("1010", LockerConfig.getCustomWallPaperId());
            List<WallpaperBean> mine = MyWallpaperDao.getInstance().getAllWallpaperList();
            assertEquals(1, mine.size());
            assertTrue(mine.get(0).isSelected());

            // wp 1010 is a #C0CA33 triangle: the cover now draws it behind its clock
            lockScreen.screen(Intent.ACTION_SCREEN_OFF);
            View background = lockScreen.coverWindow().findViewById(R.id.theme_iv_bg);
            assertTrue(idleUntil(() -> WallpaperTestSupport.near(WallpaperTestSupport.centerColor(background),
                    Color.parseColor("#C0CA33"))));
        } finally {
            lockScreen.close();
        }
    }

    @Test
    public void setAsHomeWallpaperHandsTheImageToWallpaperManager() throws Exception {
        String lockWallpaper = LockerConfig.getCustomWallPaperId();
        SetNetWallpaperActivity screen = openFirstWallpaper();
        screen.findViewById(R.id.set_wallpaper_tv_sethome).performClick();
        assertTrue(idleUntil(screen::isFinishing));

        WallpaperManager system = WallpaperManager.getInstance(screen);
        assertNotNull(shadowOf(system).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // the home wallpaper joins My wallpapers but does not become the lock one
        assertEquals(1, MyWallpaperDao.getInstance().getAllWallpaperList().size());
        assertEquals(lockWallpaper, LockerConfig.getCustomWallPaperId());
    }
}
