package com.torronia.screenlocker.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.dao.WallpapersDao;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.idleUntil;
import static com.torronia.screenlocker.wallpaper.WallpaperTestSupport.toastText;
import static org.junit.Assert.*;

/** The cloud wallpaper grid, the first tab of the home screen's style page. */
@RunWith(RobolectricTestRunner.class)
public class CloudWallpaperTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        WallpaperTestSupport.grantPermissions();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        // the app's database helper outlives a test within this class: start with no cached list
        WallpapersDao.getInstance().deleteAllWallpaperCacheList();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    private static RecyclerView openGrid() {
        MainNewActivity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        return (RecyclerView) home.findViewById(R.id.wallpaper_rv_content);
    }

    private static List<Integer> cachedLikes() {
        return WallpapersDao.getInstance().getWallpaperCacheList(6, 0).stream()
                .map(WallpaperBean::getLikeCnt).collect(Collectors.toList());
    }

    private long getlstRequests() {
        return server.requests().stream().filter(r -> r.contains("/wprepo/getlst?")).count();
    }

    @Test
    public void gridShowsServerPagesAndLoadsTheNextOnScroll() throws Exception {
        RecyclerView grid = openGrid();
        int shown = grid.getAdapter().getItemCount();
        List<Integer> inserted = WallpaperTestSupport.insertedPositions(grid);
        // page 0 holds six; page 1 may follow at once when the random item heights leave the grid "at the bottom"
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() >= 6 && grid.getChildCount() > 0));
        // newest first: wp 1010 leads, with the server's like count
        TextView likes = (TextView) grid.getChildAt(0).findViewById(R.id.item_tv_likes);
        assertEquals(String.valueOf(server.likeCount(1010)), likes.getText().toString());

        grid.scrollBy(0, 10000);
        assertTrue(idleUntil(() -> grid.getAdapter().getItemCount() == 10));
        // a page that comes later is announced to the grid as inserted behind the ones before it
        assertEquals(IntStream.range(shown, 10).boxed().collect(Collectors.toList()), inserted);
        // page 1 was the last of the server's two pages: scrolling on asks for no page 2
        grid.scrollBy(0, 10000);
        idleUntil(() -> false);
        assertEquals(2, getlstRequests());
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void serverDownShowsTheCachedListOrTheRetryPanel() throws Exception {
        // nothing cached yet and no server: the retry panel with the reason
        server.stop();
        RecyclerView empty = openGrid();
        View fail = empty.getRootView().findViewById(R.id.lay_request_fail);
        assertTrue(idleUntil(() -> fail.getVisibility() == View.VISIBLE));
        assertEquals(0, empty.getAdapter().getItemCount());
        String reason = RuntimeEnvironment.getApplication().getString(R.string.cloud_request_fail);
        assertEquals(reason, ((TextView) empty.getRootView().findViewById(R.id.tv_network_invaild_tip)).getText().toString());
        assertEquals(reason, toastText());

        // a visit with the server fills the cache, a later one replaces it with the new counts ...
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        RecyclerView online = openGrid();
        assertTrue(idleUntil(() -> online.getAdapter().getItemCount() == 6
                && WallpapersDao.getInstance().getWallpaperCacheList(6, 0).size() == 6));
        server.data().like(server.data().wallpaper(1010), true);
        RecyclerView again = openGrid();
        assertTrue(idleUntil(() -> again.getAdapter().getItemCount() == 6 && cachedLikes().size() == 6
                && cachedLikes().contains(server.likeCount(1010))));
        // ... and without it the next visit shows the cached page
        server.stop();
        RecyclerView offline = openGrid();
        assertTrue(idleUntil(() -> offline.getAdapter().getItemCount() == 6 && offline.getChildCount() > 0));
        TextView likes = (TextView) offline.getChildAt(0).findViewById(R.id.item_tv_likes);
        assertTrue(cachedLikes().contains(Integer.valueOf(likes.getText().toString())));
        assertEquals(View.GONE, offline.getRootView().findViewById(R.id.lay_request_fail).getVisibility());
    }
}
