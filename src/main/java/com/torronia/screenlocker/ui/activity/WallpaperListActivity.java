/*
 * Lists the wallpapers for one tag in a two-column staggered grid and loads further pages from the
 * server as the user scrolls. The tag comes from the Intent. init wires the list, then requests
 * the first page. Scrolling to the bottom, pulling to refresh, and tapping the failure view all go
 * through the same loader. The loading flag and the currentPage/totalPages pair are shared by
 * these paths, and they decide whether another request may start.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.TagGsonBean;
import com.torronia.screenlocker.data.bean.WallpaperGsonBean;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.ui.adapter.WallpaperFallsAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class WallpaperListActivity extends BaseActivity implements View.OnClickListener {
    private TagGsonBean tag;
    private RecyclerView listView;
    private WallpaperFallsAdapter adapter;
    private FrameLayout failView;
    /**
     * Used as the grid's column count, not as a page length: two columns, each
     * CoverUtils.calculateGridItemSize(2) wide.
     */
    private final int pageSize = 2;
    private int currentPage = 0;
    private int totalPages = 0;
    private boolean loading = false;
    private SwipeRefreshLayout refreshLayout2;

    public static void start(Context context, TagGsonBean tag) {
        Intent intent = new Intent(context, WallpaperListActivity.class);
        intent.putExtra("tag", tag);
        CoverUtils.startActivitySafely(context, intent);
    }

    /**
     * Finishes the activity when no tag was passed. finish() does not stop init, which goes on to
     * wire the views and request a page.
     */
    private void onSettingClick() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("tag")) {
            this.tag = (TagGsonBean) intent.getSerializableExtra("tag");
        }
        if (this.tag == null) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_list;
    }

    @Override
    public void initWithContext(Context c) {
        setTitle(this.tag.getDesc());
        setTitleBarMargins(0, 0, 0, 0);
    }

    @Override
    protected void init() {
        onSettingClick();
        this.listView = (RecyclerView) findViewById(R.id.wallpaper_list_rv_content);
        this.failView = (FrameLayout) findViewById(R.id.lay_request_fail);
        this.refreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.wallpaper_list_srl_refresh);
        this.adapter = new WallpaperFallsAdapter(CoverUtils.calculateGridItemSize(pageSize));
        // Orientation 1 is StaggeredGridLayoutManager.VERTICAL.
        this.listView.setLayoutManager(new StaggeredGridLayoutManager(pageSize, 1));
        this.listView.setAdapter(this.adapter);
        this.listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (WallpaperListActivity.this.isAtBottom(recyclerView)) {
                    WallpaperListActivity.this.onScreenCameraStatusClick();
                }
            }
        });
        CoverUtils.setOnClickListener(this, this.failView);
        this.refreshLayout2.setColorSchemeResources(R.color.refresh_color_blue);
        this.refreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WallpaperListActivity.this.onAppLockerDataReady();
            }
        });
        onScreenCameraStatusClick();
    }

    private void onScreenCameraStatusClick() {
        // Starting at 0/0 lets the first request through. After each response currentPage becomes
        // the server's page plus one, e.g. curPage 2 of totalPages 2 gives 3, and 3 > 2 stops
        // further loads.
        if (!this.loading && this.currentPage <= this.totalPages) {
            setLoadingState(true);
            WallpaperUtils.fetchWallpapersByTag(this.currentPage, this.tag.getId(), new Callback<WallpaperGsonBean>() {
                @Override
                public WallpaperGsonBean parseNetworkResponse(Response response) throws IOException {
                    return parseBody(response);
                }

                @Override
                public void onError(Call call, Exception e) {
                    WallpaperListActivity.this.setLoadingState(false);
                    if (WallpaperListActivity.this.failView != null) {
                        // 0 is View.VISIBLE, which shows the failure view; tapping it retries.
                        WallpaperListActivity.this.failView.setVisibility(0);
                    }
                }

                @Override
                public void onResponse(WallpaperGsonBean response) {
                    handleResult(response);
                }

                public WallpaperGsonBean parseBody(Response response) throws IOException {
                    // Parses the whole response body as one WallpaperGsonBean with Gson.
                    return new Gson().fromJson(response.body().string(), WallpaperGsonBean.class);
                }

                public void handleResult(WallpaperGsonBean response) {
                    WallpaperListActivity.this.setLoadingState(false);
                    if (WallpaperListActivity.this.failView != null) {
                        WallpaperListActivity.this.failView.setVisibility(8);
                    }
                    if (response != null) {
                        WallpaperListActivity.this.totalPages = response.getTotalPages();
                        WallpaperListActivity.this.currentPage = response.getCurPage();
                        // New items are appended, so scroll-triggered pages extend the list.
                        // Refresh clears the list before reloading.
                        WallpaperListActivity.this.adapter.addItems(response.getWpList());
                        WallpaperListActivity.this.currentPage = WallpaperListActivity.this.currentPage + 1;
                    }
                }
            });
        }
    }

    protected boolean isAtBottom(RecyclerView recyclerView) {
        // True when the visible extent reaches the end, e.g. offset 2000 plus extent 1000 against
        // range 3000.
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_request_fail:
                onAppLockerDataReady();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the grid and resets both counters to 0 so that the loader's guard admits a fresh
     * first request.
     */
    private void onAppLockerDataReady() {
        this.adapter.clearItems();
        this.failView.setVisibility(8);
        this.currentPage = 0;
        this.totalPages = 0;
        onScreenCameraStatusClick();
    }

    private void setLoadingState(boolean isLoading) {
        this.loading = isLoading;
        // Keeps the refresh spinner tied to the loading flag.
        this.refreshLayout2.setRefreshing(isLoading);
    }
}
