/*
 * Shows themes in a two-column grid, first filled from the local cache plus a built-in default
 * theme, then reloaded page by page from the server when a remote timestamp is newer than the
 * stored one. Pull-to-refresh and the initial setup both run refreshThemes, which reads the cache
 * and then starts checkRemoteUpdate. Scrolling to the bottom calls loadNextPage, where the paging
 * fields and the static isLoading flag let only one fetch run at a time. Each fetched page is
 * appended to the adapter and written to the cache on a background thread, which stores
 * lastUpdateTime on success.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.theme.ThemeHelper;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.data.bean.LastUpdateBean;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.gson.ThemeListGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ThemeDao;
import com.torronia.screenlocker.ui.adapter.ThemeAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseFragment {

    private List<ThemeBean> themes = new ArrayList<>();
    private ThemeAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Static, so it is shared by every instance of this fragment: a fetch in flight in one
     * instance blocks loadNextPage in another until its callback clears the flag.
     */
    private static boolean isLoading;
    private boolean isLastPage;
    private int page = 0;
    /**
     * Starts at 10 and is replaced by the size the server reports after each page; loadNextPage
     * divides the adapter's item count by it to find the next page index.
     */
    private int pageSize = 10;
    /**
     * Holds the server's latest timestamp from checkRemoteUpdate; saveThemeCache persists it only
     * after a page is cached, so a later check with the same timestamp skips the reload.
     */
    private long lastUpdateTime;

    @Override
    public void onUserVisible() {
    }

    @Override
    public int getMenuId() {
        return R.layout.fragment_theme;
    }

    @Override
    public void bindView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.theme_rv_content);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.theme_srl_refresh);
    }

    @Override
    public void initWithContext(Context context) {
        int spaceStroke = getResources().getDimensionPixelOffset(R.dimen.wallpaper_grid_spacing);
        // The same column count (2) and spacing feed the decoration, the layout manager and the
        // item size, so cell widths match the gaps.
        recyclerView.addItemDecoration(CoverUtils.createGridSpacingDecoration(2, spaceStroke));
        recyclerView.setLayoutManager(CoverUtils.createGridLayoutManager(2));
        adapter = new ThemeAdapter(CoverUtils.calculateItemSize(
            2, spaceStroke, 0.57f));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events can still arrive while the activity is finishing; no load is
                // started then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // onScrolled fires many times while at the bottom; loadNextPage's isLoading guard
                // drops repeats while a page is in flight.
                if (isAtBottom(recyclerView) && !isLastPage) {
                    loadNextPage();
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.refresh_color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshThemes();
            }
        });

        refreshThemes();
    }

    private void resetPaging() {
        page = 0;
        isLastPage = false;
    }

    /**
     * The visible window reaches the end when extent plus offset covers the range, e.g. extent
     * 800, offset 1200, range 2000 gives true. A null view gives false.
     */
    protected boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return (recyclerView.computeVerticalScrollExtent()
            + recyclerView.computeVerticalScrollOffset()
            >= recyclerView.computeVerticalScrollRange());
    }

    private void refreshThemes() {
        // Paging is reset before the cache read, so a later remote reload starts again from page
        // 0.
        resetPaging();

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // The themes field is replaced, not merged; the default theme is appended only
                // when the list lacks an equal bean, so repeated refreshes do not add it twice.
                themes = ThemeDao.getInstance().getThemeCacheList();
                ThemeBean defaultT = createDefaultTheme();
                if (!themes.contains(defaultT)) {
                    themes.add(defaultT);
                }

                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // The cached list is added only to an empty adapter, so a pull-to-refresh
                        // with items already shown only stops the spinner and does not duplicate
                        // them.
                        if (adapter != null && adapter.getItemCount() == 0) {
                            adapter.addThemes(themes);
                        }
                    }
                });
            }
        });
        // Started straight after posting the cache job, without waiting for it to finish.
        checkRemoteUpdate();
    }

    private void checkRemoteUpdate() {
        ThemeHelper.fetchLastUpdate(new ThemeHelper.LastUpdateCallback() {
            @Override
            public void onLastUpdateLoaded(boolean success, LastUpdateBean lastUpdateBean) {
                if (!success || lastUpdateBean == null) {
                    return;
                }
                int cod = lastUpdateBean.getCod();
                lastUpdateTime = lastUpdateBean.getLatest();

                // A reload needs code 200 and a server timestamp newer than the stored one; after
                // a failed save the stored value is 0, so any positive timestamp triggers a
                // reload.
                if (cod == 200 && lastUpdateTime > LockerConfig.getThemeLastUpdateTime()) {
                    ThemeDao.getInstance().deleteAllThemeCacheList();
                    // With the cache and adapter cleared, loadNextPage computes page 0 from an
                    // item count of 0.
                    resetPaging();
                    if (adapter != null) {
                        adapter.clearThemes();
                    }
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        if (isLoading || isLastPage) {
            return;
        }
        isLoading = true;
        refreshLayout.setRefreshing(true);
        if (pageSize == 0) {
            page = 0;
        } else {
            // The page index comes from how many items are shown: 20 items with a size of 10 gives
            // page 2.
            page = adapter.getItemCount() / pageSize;
        }
        ThemeHelper.fetchThemeList(page, new ThemeHelper.ThemeListCallback() {
            @Override
            public void onThemeListLoaded(boolean success, ThemeListGsonBean bean) {
                // The flag and spinner are cleared on every callback, success or failure, so a
                // failed fetch does not block later scrolls.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                if (success && bean != null && adapter != null) {
                    // A page-0 result replaces whatever the adapter shows, such as the cached
                    // list.
                    if (page == 0) {
                        adapter.clearThemes();
                    }
                    isLastPage = bean.isLast();
                    // A reported size of 0 makes the next call fall back to page 0 instead of
                    // dividing by zero.
                    pageSize = bean.getSize();
                    List<ThemeBean> list = ThemeHelper.convertThemeList(bean);
                    adapter.addThemes(list);
                    saveThemeCache(list);
                }
            }
        });
    }

    private void saveThemeCache(List<ThemeBean> list) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // On a failed save the stored time is set to 0 and the cache is dropped, so the
                // next remote check reloads from the server.
                if (ThemeDao.getInstance().saveThemeCacheList(list)) {
                    LockerConfig.setThemeLastUpdateTime(lastUpdateTime);
                } else {
                    LockerConfig.setThemeLastUpdateTime(0L);
                    ThemeDao.getInstance().deleteAllThemeCacheList();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only page and isLastPage are reset; the static isLoading flag keeps its value.
        resetPaging();
    }

    /**
     * Delegates to the adapter's refreshThemes; paging state and the cache are left unchanged.
     */
    public void clearAdapter() {
        if (adapter != null) {
            adapter.refreshThemes();
        }
    }

    /**
     * Builds the built-in theme from bundled drawables with fixed id and type values;
     * refreshThemes appends it whenever the cached list lacks it.
     */
    public ThemeBean createDefaultTheme() {
        ThemeBean bean = new ThemeBean();
        bean.setId(4);
        bean.setType(1);
        bean.setPath(ToastUtils.getResourceUri(R.drawable.ic_default_theme));
        bean.setHomeRes(ToastUtils.getResourceEntryName(R.drawable.ic_default_theme));
        bean.setBgPath(ToastUtils.getResourceUri(R.drawable.ic_default_theme_bg));
        bean.setThumbName(ToastUtils.getResourceEntryName(R.drawable.ic_default_theme_bg));
        return bean;
    }
}
