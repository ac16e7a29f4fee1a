package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.TagListGsonBean;
import com.torronia.screenlocker.ui.adapter.TagListAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Grid of all wallpaper tags ("more" in a wallpaper's tag row and on the lock-screen wallpaper
 * browser); a tag opens WallpaperListActivity. Pull to refresh, or tap the fail view, to load again.
 */
public class TagListActivity extends BaseActivity implements View.OnClickListener {
    private final int columnCount = 2;

    private RecyclerView listView;
    private TagListAdapter adapter;
    private FrameLayout failView;
    private SwipeRefreshLayout refreshLayout;

    public static void start(Context context) {
        CoverUtils.startActivitySafely(context, new Intent(context, TagListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpaper_list;
    }

    @Override
    protected void init() {
        listView = (RecyclerView) findViewById(R.id.wallpaper_list_rv_content);
        failView = (FrameLayout) findViewById(R.id.lay_request_fail);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wallpaper_list_srl_refresh);
        adapter = new TagListAdapter(CoverUtils.calculateGridItemSize(columnCount));
        listView.setLayoutManager(CoverUtils.createGridLayoutManager(columnCount));
        listView.setAdapter(adapter);
        CoverUtils.setOnClickListener(this, failView);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTags();
            }
        });
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.wallpaper_tags);
        setTitleBarMargins(0, 0, 0, 0);
        loadTags();
    }

    private void loadTags() {
        refreshLayout.setRefreshing(true);
        WallpaperUtils.fetchThemeList(new Callback<TagListGsonBean>() {
            @Override
            public TagListGsonBean parseNetworkResponse(Response response) throws IOException {
                return new Gson().fromJson(response.body().string(), TagListGsonBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                refreshLayout.setRefreshing(false);
                failView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(TagListGsonBean response) {
                refreshLayout.setRefreshing(false);
                failView.setVisibility(View.GONE);
                if (response != null) {
                    adapter.setTags(response.getTl());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lay_request_fail) {
            failView.setVisibility(View.GONE);
            loadTags();
        }
    }
}
