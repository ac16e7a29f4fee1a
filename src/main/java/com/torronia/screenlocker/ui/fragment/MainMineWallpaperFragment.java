/*
 * A three-column grid lists the user's own wallpapers from getWallpaperListExceptCustomType, with
 * the first grid position spanning a whole row. Lists are read on a background thread and handed
 * to the adapter on the main handler. A WallpaperChangeListener registered with EventDispatcher in
 * initWithContext reloads the list on every event it receives, and onDestroy unregisters it.
 * Clicks open the add or edit screens, and long-clicking a wallpaper that is not selected opens a
 * delete dialog whose confirmation removes it through MyWallpaperDao and reloads the grid.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.dao.MyWallpaperDao;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.ui.activity.ChooseWallpaperActivity;
import com.torronia.screenlocker.ui.activity.EditHistoryWallpaperActivity;
import com.torronia.screenlocker.ui.adapter.WallpaperAdapter2;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.dialog.WallpaperDeleteDialog;

import java.util.List;

public class MainMineWallpaperFragment extends BaseFragment {
    private final int spanCount = 3;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private WallpaperAdapter2 adapter;
    private WallpaperChangeListener eventListener;
    private WallpaperDeleteDialog deleteDialog;

    @Override
    public int getMenuId() {
        return R.layout.fragment_wallpaper_mine;
    }

    @Override
    public void bindView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.wallpaper_mine_rv_content);
    }

    @Override
    public void onUserVisible() {
    }

    /**
     * Also called from the event listener and after a delete; the adapter null check skips the
     * update when it runs before initWithContext has created the adapter.
     */
    public void loadMineWallpapers() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                final List<WallpaperBean> wallpapers = WallpaperUtils.getWallpaperListExceptCustomType();
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setWallpapers(wallpapers);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initWithContext(Context context) {
        // The listener object is kept across view recreations and only rebuilt after onDestroy has
        // cleared it.
        if (eventListener == null) {
            eventListener = new WallpaperChangeListener(4);
        }

        EventDispatcher.getInstance().register(eventListener);

        // With three spans the rows are position 0 alone, then positions 1 to 3, 4 to 6 and so on.
        layoutManager = CoverUtils.createGridLayoutManager(spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first item spans the whole row
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Item size is computed for the same three columns as the layout manager.
        adapter = new WallpaperAdapter2(CoverUtils.calculateGridItemSize(spanCount));
        adapter.setListener(new WallpaperAdapter2.WallpaperActionListener() {
            @Override
            public void onAddClick() {
                // Both launches check that the activity exists and is not finishing before
                // starting another screen.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ChooseWallpaperActivity.launch(getActivity());
                }
            }

            @Override
            public void onWallpaperClick(WallpaperBean wallpaper) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    EditHistoryWallpaperActivity.start(getActivity(), wallpaper);
                }
            }

            @Override
            public void onWallpaperLongClick(WallpaperBean wallpaper) {
                // A selected wallpaper cannot be deleted this way; the long click is ignored for
                // it.
                if (!wallpaper.isSelected()) {
                    showDeleteDialog(wallpaper);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        loadMineWallpapers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops events from reloading into a destroyed fragment; nulling the field
        // makes the next initWithContext create a new listener.
        EventDispatcher.getInstance().unregister(eventListener);
        eventListener = null;

        if (adapter != null) {
            adapter.clearWallpapers();
        }
    }

    private void showDeleteDialog(final WallpaperBean wallpaper) {
        // The dialog is built once and reused; onConfirm deletes the wallpaper the dialog passes
        // back, not the argument of this first call.
        if (deleteDialog == null) {
            deleteDialog = new WallpaperDeleteDialog(getActivity());
            deleteDialog.setListener(new WallpaperDeleteDialog.WallpaperDeleteListener() {
                @Override
                public void onConfirm(WallpaperBean wallpaper) {
                    MyWallpaperDao.getInstance().deleteWallpaperBean(wallpaper);
                    // Reloading after the delete refreshes the grid from storage.
                    loadMineWallpapers();
                    deleteDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }
            });
        }

        if (deleteDialog != null) {
            deleteDialog.showFor(wallpaper);
        }
    }

    /**
     * Ignores the event's contents and reloads the whole list for any event it is given.
     */
    class WallpaperChangeListener extends EventHandler {
        public WallpaperChangeListener(int priority) {
            super(priority);
        }

        @Override
        public void handle(Event event) {
            loadMineWallpapers();
        }
    }
}
