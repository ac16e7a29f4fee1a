/*
 * Pages of cloud wallpapers are shown in a two-column staggered grid that loads the next page when
 * scrolled to the bottom and reloads from page zero on pull-to-refresh. loadNextPage is guarded by
 * the loading and reachedEnd flags, fetches page pageIndex, parses it with Gson into
 * CloudWallPapers, converts each entry to a WallpaperBean and appends the list. Successful pages
 * are also written to a local cache, and a failed or unusable response falls back to reading the
 * same page from that cache on a background thread. rollCount counts pages added while the
 * fragment is visible and is sent as an analytics event when it becomes invisible or is detached.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.bean.wallpaper.CloudWallPapers;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.WallpapersDao;
import com.torronia.screenlocker.ui.adapter.WallpaperAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.utils.ToastUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CloudWallpaperFragment extends BaseFragment implements View.OnClickListener {

    private final int spanCount = 2;

    private boolean visibleToUser = false;
    /**
     * Number of pages appended since the fragment last became visible; reset on that transition
     * and after each report.
     */
    private int rollCount = 0;

    /**
     * Zero-based index of the next page to load; it only advances after a page has actually been
     * appended.
     */
    private int pageIndex = 0;
    /**
     * Used only to page the local cache; for example pageIndex 2 reads 6 rows starting at offset
     * 12.
     */
    private int pageSize = 6;

    /**
     * Blocks overlapping requests, since onScrolled keeps firing while the list sits at the
     * bottom.
     */
    private boolean loading = false;
    private boolean reachedEnd = false;

    private FrameLayout requestFailLayout;
    private TextView networkTipView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private WallpaperAdapter adapter;

    @Override
    public int getMenuId() {
        return R.layout.fragment_wallpaper;
    }

    @Override
    public void bindView(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.wallpaper_srl_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.wallpaper_rv_content);
        networkTipView = (TextView) rootView.findViewById(R.id.tv_network_invaild_tip);
        requestFailLayout = (FrameLayout) rootView.findViewById(R.id.lay_request_fail);

        setClickListenersById(this, R.id.lay_request_fail);
    }

    @Override
    public void initWithContext(Context context) {
        // Item size is computed for two columns to match the staggered grid below.
        adapter = new WallpaperAdapter(CoverUtils.calculateGridItemSize(2));
        pageIndex = 0;
        reachedEnd = false;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A list shorter than the screen also counts as scrolled to the bottom, so any
                // scroll callback then asks for another page.
                if (isScrolledToBottom(recyclerView)) {
                    if (getActivity() != null
                            && !getActivity().isFinishing()) {
                        loadNextPage();
                    }
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.refresh_color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWallpapers();
            }
        });

        // Loads page zero, since pageIndex and reachedEnd were just reset above.
        loadNextPage();
    }

    private void refreshWallpapers() {
        // Without a network the spinner is stopped and the current list and page index are kept as
        // they are.
        if (!NetworkUtils.isNetworkConnected(PGApp.getContext())) {
            refreshLayout.setRefreshing(false);
            ToastUtils.showShortToastRes(R.string.net_work_invalid);
            return;
        }

        // Resetting the index before the load makes appendWallpapers treat the result as the first
        // page and replace the cache.
        pageIndex = 0;
        reachedEnd = false;
        adapter.clearWallpapers();

        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        LockerConfig.setAdViewVisibility(true);
    }

    protected boolean isScrolledToBottom(final RecyclerView recycleView) {
        if (recycleView != null) {
            // extent plus offset reaching range means the visible window touches the end; for
            // example range 2000, extent 800 and offset 1200 give a diff of 0, which counts as the
            // bottom.
            int diff = recycleView.computeVerticalScrollExtent()
                    + recycleView.computeVerticalScrollOffset() - recycleView.computeVerticalScrollRange();
            if (diff >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserVisible() {
        // rollCount is reset only when moving from hidden to visible, so repeated visible hints do
        // not lose the count.
        if (!visibleToUser) {
            rollCount = 0;
        }
        visibleToUser = true;
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        reportRollStats();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reporting here as well sends the count even when the fragment is detached while still
        // visible.
        reportRollStats();
    }

    private void reportRollStats() {
        // Logs only when the fragment was visible and loaded at least one page; clearing
        // visibleToUser afterwards stops a second report from a later call.
        if (visibleToUser && rollCount > 0) {
            Analytics.getInstance().logEvent("H_Wallpaper_Roll", "Roll", "" + rollCount);
            rollCount = 0;
        }

        visibleToUser = false;
    }

    private void loadNextPage() {
        if (reachedEnd || loading) {
            return;
        }

        loading = true;
        // The refresh spinner doubles as the loading indicator for every page, not just
        // pull-to-refresh.
        refreshLayout.setRefreshing(true);
        WallpaperUtils.fetchWallpaperList(pageIndex, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // The body is read in full and mapped onto CloudWallPapers; the parsed object is
                // what onResponse receives.
                String json = response.body().string();
                Gson gson = new Gson();
                Object cloudWallPaper = gson.fromJson(json, CloudWallPapers.class);
                return cloudWallPaper;
            }

            @Override
            public void onError(Call call, Exception e) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A network failure falls back to the cached copy of the same page.
                loadCachedPage();
            }

            @Override
            public void onResponse(Object response) {
                loading = false;
                refreshLayout.setRefreshing(false);
                LockerConfig.setLastViewWallpaper(System.currentTimeMillis());
                if (null != response && response instanceof CloudWallPapers) {
                    CloudWallPapers cloudWallPaper = (CloudWallPapers) response;
                    // Marks the last page; for example with totalPages 3 the response for
                    // pageIndex 2 sets reachedEnd and stops further loads.
                    reachedEnd = pageIndex == cloudWallPaper.getTotalPages() - 1;
                    List<CloudWallPapers.WpListBean> cloudWallpapers = cloudWallPaper.getWpList();
                    List<WallpaperBean> wallpaperList = new ArrayList<>();
                    if (cloudWallpapers != null) {
                        for (CloudWallPapers.WpListBean wallpaper : cloudWallpapers) {
                            WallpaperBean wallpaperBean = new WallpaperBean();
                            wallpaperBean.setTagId(wallpaper.getId());
                            wallpaperBean.setType(3);
                            // Full image and thumbnail addresses are built by appending the file
                            // name to each base path.
                            wallpaperBean.setImgPath(wallpaper.getPath() + wallpaper.getName());
                            wallpaperBean.setThumbPath(wallpaper.getThumbPath() + wallpaper.getName());
                            wallpaperBean.setLikeCnt(wallpaper.getLikeCnt());
                            wallpaperBean.setViewCnt(wallpaper.getViewCnt());
                            wallpaperBean.setName(wallpaper.getName());

                            wallpaperList.add(wallpaperBean);
                        }
                    }
                    // An empty conversion result is ignored without advancing the page or falling
                    // back to the cache.
                    appendWallpapers(wallpaperList);
                    return;
                }
                // A null or unexpected response object is handled like a network error.
                loadCachedPage();
            }
        });
    }

    // Falls back to the locally cached wallpapers for the current page
    private void loadCachedPage() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                int offset = pageIndex * pageSize;
                // The cache query runs on the background thread; only the adapter update is posted
                // back to the main handler.
                final List<WallpaperBean> wallpapers = WallpapersDao.getInstance().getWallpaperCacheList(pageSize, offset);
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A cached page advances pageIndex and rollCount just like a network page,
                        // but never sets reachedEnd.
                        if (wallpapers != null && wallpapers.size() > 0) {
                            rollCount++;
                            pageIndex++;
                            adapter.appendWallpapers(wallpapers);
                        } else {
                            showLoadError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the failure panel hides it and retries the same page.
            case R.id.lay_request_fail: {
                requestFailLayout.setVisibility(View.GONE);
                loadNextPage();
            }
            break;
        }
    }


    private void appendWallpapers(final List<WallpaperBean> wallpapers) {
        // Empty input changes nothing, so pageIndex stays on the same page.
        if (wallpapers == null || wallpapers.size() == 0) {
            return;
        }

        CoverUtils.setVisibility(View.GONE, requestFailLayout);
        adapter.appendWallpapers(wallpapers);

        // Read here, before the increment below: the first page replaces the stored cache.
        final boolean firstPage = pageIndex == 0;
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                if (firstPage) {
                    // The first page clears the old cache before saving, so the cache holds the
                    // pages fetched since the last reload.
                    WallpapersDao.getInstance().deleteAllWallpaperCacheList();
                }
                WallpapersDao.getInstance().saveWallpaperCacheList(wallpapers);
            }
        });

        rollCount++;
        pageIndex++;
    }

    private void showLoadError() {
        // The message depends on connectivity: no network gives the network tip, otherwise the
        // request-failure text.
        int hintResId;
        if (NetworkUtils.isNetworkConnected(PGApp.getContext())) {
            hintResId = R.string.cloud_request_fail;
        } else {
            hintResId = R.string.net_work_invalid;
        }
        ToastUtils.showShortToastRes(hintResId);

        // The full-screen failure panel appears only when nothing is listed; with wallpapers
        // already shown only the toast appears.
        if (adapter != null && adapter.getItemCount() == 0) {
            CoverUtils.setVisibility(View.VISIBLE, requestFailLayout);
            CoverUtils.setText(hintResId, networkTipView);
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.clearAdViews();
        }
    }
}
