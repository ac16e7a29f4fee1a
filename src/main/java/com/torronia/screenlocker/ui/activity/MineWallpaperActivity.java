/*
 * Shows the user's saved wallpapers in a two-column staggered grid whose first cell is an extra
 * add tile, and reloads them on every resume. A tap on a wallpaper opens a delete dialog, which
 * removes it from storage and from the adapter. initData needs the recycler that initViews finds.
 * onResume needs the adapter made in initData, and an event of type 6 closes the screen.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.CoverEvent;
import com.torronia.screenlocker.event.EventBus;
import com.torronia.screenlocker.event.EventListener;
import com.torronia.screenlocker.cover.util.ActivityLauncher;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.dao.WallpaperDao;
import com.torronia.screenlocker.ui.adapter.decoration.GridSpacingDecoration;
import com.torronia.screenlocker.ui.adapter.WallpaperAdapter;
import com.torronia.screenlocker.views.dialog.DeleteWallpaperDialog;

import java.util.List;

public class MineWallpaperActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MineWallpaperActivity.class);
        ActivityLauncher.start(context, intent);
    }

    // Controls
    private RecyclerView wallpaperRecycler;
    private CloseActivityTrigger closeTrigger;
    private List<WallpaperBean> wallpapers;
    private WallpaperAdapter wallpaperAdapter;
    private DeleteWallpaperDialog deleteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_mine;
    }

    @Override
    public void initData(Context context) {
        setTitle(R.string.wallpaper_me);

        setupEmptyState();

        int space = getResources().getDimensionPixelOffset(R.dimen.wall_space);
        // The span of 2 matches the two columns of the layout manager, and the spacing comes from
        // the wall_space dimension.
        wallpaperRecycler.addItemDecoration(new GridSpacingDecoration(2, space, true));
        wallpaperRecycler.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        wallpaperAdapter = new WallpaperAdapter(this, wallpapers);
        wallpaperAdapter.setClickListener(new WallpaperAdapter.WallpaperClickListener() {
            @Override
            public void onWallpaperClick(WallpaperBean bean) {
                showDeleteDialog(bean);
            }
        });
        wallpaperRecycler.setAdapter(wallpaperAdapter);

        // Type 6 is also the type MainActivity's ThemeTabTrigger listens for; this listener
        // finishes the activity instead.
        closeTrigger = new CloseActivityTrigger(6);
        EventBus.getInstance().register(closeTrigger);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWallpapers();
    }

    @Override
    protected void initViews() {
        wallpaperRecycler = (RecyclerView) findViewById(R.id.wallpaper_mine_rv_content);
    }

    private void setupEmptyState() {
    }

    private void loadWallpapers() {
        // Rebuilds the list from scratch: the adapter is cleared, the stored non-custom wallpapers
        // are read, and a tile with id 0, type 0 and a fixed drawable goes in at index 0. For
        // example, 3 stored wallpapers give 4 cells, with the tile first.
        wallpaperAdapter.clear();
        List<WallpaperBean> cachedList = WallpaperUtils.getWallpaperListExceptCustomType();
        WallpaperBean addItem = new WallpaperBean();
        addItem.setId(0L);
        addItem.setType(0);
        addItem.setImgResId(R.drawable.zt_bz_xji);
        cachedList.add(0, addItem);
        wallpaperAdapter.setData(cachedList);
        wallpaperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer calls into this finished activity.
        EventBus.getInstance().unregister(closeTrigger);
        wallpaperAdapter.clear();
    }

    private void showDeleteDialog(final WallpaperBean bean) {
        // The dialog is created once and reused for each tapped wallpaper. The bean given to
        // show() comes back in onConfirm, where it is deleted from storage before it is removed
        // from the adapter.
        if (deleteDialog == null) {
            deleteDialog = new DeleteWallpaperDialog(this);
            deleteDialog.setCallback(new DeleteWallpaperDialog.DeleteWallpaperCallback() {
                @Override
                public void onConfirm(WallpaperBean wallpaperBean) {
                    WallpaperDao.getInstance().deleteWallpaperBean(wallpaperBean);
                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.removeWallpaper(wallpaperBean);
                    }
                    deleteDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }
            });
        }
        if (deleteDialog != null) {
            deleteDialog.show(bean);
        }
    }

    class CloseActivityTrigger extends EventListener {
        public CloseActivityTrigger(int type) {
            super(type);
        }

        @Override
        public void onEvent(CoverEvent coverEvent) {
            // The isFinishing check avoids calling finish again on an activity that is already
            // closing.
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
