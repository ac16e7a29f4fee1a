/*
 * Shows a lock-screen overlay with a three-column grid of wallpapers fetched page by page, a
 * full-screen preview with like and set-as-wallpaper actions, and an optional ad in the list
 * header. show() builds the views lazily, which also starts the first fetch, then attaches the
 * window and requests an ad; hide() detaches it, logs how long it was open and unsubscribes from
 * EventBus. How often an ad is requested depends on an open counter and the flags AdImpression,
 * AdResSuccess and AdViewVisibility kept in LockerConfig, together with the static adImpressed
 * field shared by every instance. A pull-up past the end of the list, or the list's more item,
 * replaces the shown page with the next one behind an exit animation.
 */
package com.torronia.screenlocker.ui.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ads.AdLoader;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.module.model.ByteCommand;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.bean.WallpaperGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.WpLikesDao;
import com.torronia.screenlocker.ui.activity.TagListActivity;
import com.torronia.screenlocker.ui.adapter.CoverWallpaperAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.image.ImageWatcher;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.utils.AnimationUtils2;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.utils.ToastUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Cover for browsing and picking wallpapers on the lock screen.
 */
@SuppressWarnings("unused")
public class WallpaperCover implements View.OnClickListener {
    /**
     * Static, so it outlives any single cover; onAdStart resets it and an impression sets it, and
     * while it is false shouldShowAd ignores the display interval.
     */
    private static boolean adImpressed = false;
    private CoverWindow windowHelper;
    private View rootView;
    private android.view.View loadingView;
    private android.view.View failView;
    private ImageView moreView;
    private RecyclerView recyclerView;
    private CoverWallpaperAdapter adapter;
    private TextView setView;
    private TextView likesView;
    private TextView toastView;
    private ImageView backView;
    private ImageWatcher imageWatcher;
    private View toolView;
    private GridLayoutManager layoutManager;
    /**
     * Column count of the grid; ad, more and header rows span all three columns, other items take
     * one.
     */
    private final int spanCount = 3;

    /**
     * Guards loadWallpapers so only one fetch runs at a time; the touch handler also ignores
     * pull-ups while it is set.
     */
    private boolean loading = false;
    /**
     * Page number passed to the fetch; it is replaced by the page reported in each successful
     * response.
     */
    private int curPage = 0;

    // current WallpaperBean
    private WallpaperBean currentWallpaper;
    private Animation refreshAnim;
    /**
     * Zero means no drag is being tracked; the first ACTION_MOVE records its start and ACTION_UP
     * clears it.
     */
    private float touchStartY = 0;
    // negative for drag up; positive for drag down
    private float dragDistance = 0;

    /**
     * The default of 100 is replaced in initViews by 12% of the screen width.
     */
    private float swipeThreshold = 100;
    /**
     * Taken once at the start of a drag, telling whether the last adapter item was visible then.
     */
    private boolean atLastItem = false;

    /**
     * Set when the ad loader reports status 0 and cleared by onAdStart; checkAdImpression requires
     * it.
     */
    private boolean adLoaded = false;

    @SuppressLint("InflateParams")
    private void initViews(Context ctx) {
        // For a screen 1080 px wide this gives 1080 / 100 * 12 = 129.6 px of upward drag needed to
        // load the next page.
        swipeThreshold = ScreenUtils.getScreenWidth(ctx) / 100f * 12;
        windowHelper = new CoverWindow(ctx);

        this.rootView = View.inflate(ctx, R.layout.cover_wallpaper, null);
        loadingView = this.rootView.findViewById(R.id.wallpapers_layout_loading);
        failView = this.rootView.findViewById(R.id.wallpapers_tv_fail);
        toolView = this.rootView.findViewById(R.id.wallpapers_layout_tool);
        toastView = (TextView) this.rootView.findViewById(R.id.wallpapers_tv_toast);
        setView = (TextView) this.rootView.findViewById(R.id.wallpapers_tv_set);
        likesView = (TextView) this.rootView.findViewById(R.id.wallpapers_tv_likes);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.wallpapers_rv_content);
        imageWatcher = (ImageWatcher) this.rootView.findViewById(R.id.wallpapers_iw_preview);
        backView = (ImageView) this.rootView.findViewById(R.id.wallpapers_iv_back);
        moreView = (ImageView) this.rootView.findViewById(R.id.wallpapers_iv_more);

        // The preview is offset by the status bar height unless the lock screen hides the status
        // bar, in which case the offset is 0.
        int top = 0;
        if (!LockerConfig.getIsHideStateBar()) {
            top = ScreenUtils.getStatusBarHeight(PGApp.getContext());
        }
        imageWatcher.setTranslucentStatus(top);
        imageWatcher.setIWatcherListener(new ImageWatcher.IWatcherListener() {
            @Override
            public void onShowAnimation(boolean isShowAni) {
            }

            @Override
            public void onLoadSuccess() {
                // The like and set tools appear only once the preview image has loaded.
                CoverUtils.setVisibility(View.VISIBLE, toolView);
            }

            @Override
            public void onLoadFail() {
                CoverUtils.setVisibility(View.GONE, toolView);
                showToast(ToastUtils.getStringSafe(R.string.net_work_invalid));
            }

            @Override
            public void onDismiss() {
                // Closing the preview makes the list header visible again, so the ad view is
                // flagged visible and a possible impression is counted.
                CoverUtils.setVisibility(View.GONE, toolView);
                LockerConfig.setAdViewVisibility(true);
                checkAdImpression();
            }
        });

        adapter = new CoverWallpaperAdapter(CoverUtils.calculateGridItemSize(spanCount));
        adapter.setListener(new CoverWallpaperAdapter.OnWallpaperClickListener() {
            @Override
            public void onWallpaperClick(WallpaperBean wallpaperBean, ImageView iv) {
                try {
                    // Flags the ad view as hidden before the preview covers the list, so onAdShown
                    // does not count an impression behind the preview.
                    onLeaveWallpaper();
                    currentWallpaper = wallpaperBean;

                    // The preview takes parallel lists of source views and URLs; here each holds
                    // only the tapped item.
                    List<ImageView> views = new ArrayList<>();
                    views.add(iv);

                    List<String> urls = new ArrayList<>();
                    urls.add(wallpaperBean.getImgPath());

                    imageWatcher.show(iv, views, urls);
                    loadLikeState();
                    if (wallpaperBean != null) {
                        Analytics.getInstance().logEvent("ChangeWPScreen", "ChooseP", "P" + wallpaperBean.getTagId());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onMoreClick() {
                refreshWithAnimation();
            }
        });

        layoutManager = new GridLayoutManager(PGApp.getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad, more and header positions fill a whole row by returning the layout's span
                // count (3); every other item takes one column.
                boolean isFullSpan = adapter.isAdPosition(position) || adapter.isMorePosition(position) ||
                        adapter.isHeadPosition(position);
                return isFullSpan ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        failView.setOnClickListener(this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        setView.setOnClickListener(this);
        likesView.setOnClickListener(this);

        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                            event.getAction() == KeyEvent.ACTION_UP) {
                        // On release of the back key, an open preview is closed first and only
                        // otherwise does the cover hide; returning true consumes the key in both
                        // cases.
                        if (imageWatcher.isShown()) {
                            imageWatcher.dismiss();
                        } else {
                            hide();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // touch listener
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Starting a drag also records whether the last item is visible; only then
                        // is dragDistance tracked for this gesture.
                        if (touchStartY == 0) {
                            touchStartY = event.getY();
                            int lastIndex = layoutManager.findLastVisibleItemPosition();
                            atLastItem = lastIndex + 1 == adapter.getItemCount();
                        }
                        if (atLastItem && touchStartY != 0) {
                            // Example: start at y = 800 and move to y = 600 gives dragDistance =
                            // -200, which passes a threshold of 129.6.
                            dragDistance = event.getY() - touchStartY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchStartY = 0;
                        // Loads the next page only after an upward drag longer than the threshold,
                        // started while the list end was visible and with no load in progress.
                        // dragDistance is reset after the check, so a later tap starts from zero.
                        if (atLastItem && !loading && dragDistance < -swipeThreshold) {
                            refreshWithAnimation();
                        }
                        dragDistance = 0;
                        break;
                }
                // Returning false lets the RecyclerView keep handling the touch, so normal
                // scrolling still works.
                return false;
            }
        });

        loadWallpapers();
    }

    private void refreshWithAnimation() {
        // Without a connection only a toast is shown and the list is left as it is.
        if (!NetworkUtils.isNetworkConnected(PGApp.getContext())) {
            showToast(ToastUtils.getStringSafe(R.string.net_work_invalid));
            return;
        }

        if (refreshAnim == null) {
            // The animation and its listener are built once and reused on later refreshes.
            refreshAnim = AnimationUtils.loadAnimation(PGApp.getContext(), R.anim.top_out_anim);
            refreshAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (adapter != null) {
                        // The current page is cleared only after the exit animation ends; the open
                        // counter is raised and the ad is requested before the next page is
                        // fetched with the page number from the last response.
                        adapter.clearWallpapers();

                        increaseOpenTimes();

                        LockerConfig.setAdViewVisibility(true);
                        loadAd();
                        loadWallpapers();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // With an empty list the animation never starts, so nothing is reloaded; the failure
        // view's retry covers that case.
        if (null != adapter && adapter.getItemCount() > 0) {
            recyclerView.startAnimation(refreshAnim);
            Analytics.getInstance().logEvent("ChangeWPScreen", "Refresh", "X");
        }
    }

    /**
     * Counts refreshes; shouldShowAd compares this counter with the display interval, and an
     * impression sets it back to 0.
     */
    private void increaseOpenTimes() {
        int times = LockerConfig.getOpenScreenLockWallpaperTimes();
        LockerConfig.setOpenScreenLockWallpaperTimes(times + 1);
    }

    private void loadWallpapers() {
        if (loading) {
            return;
        }

        // Setting the flag also shows the loading view and hides the failure view.
        setLoading(true);
        // load wallpapers
        WallpaperUtils.fetchFeaturedWallpapers(curPage, new Callback() {
            @Override
            public void onResponse(Object object) {
                handleResult((WallpaperGsonBean) object);
            }

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // Reads the whole body as text and maps it to WallpaperGsonBean with Gson.
                return parseWallpaperList(response);
            }

            public WallpaperGsonBean parseWallpaperList(Response response) throws IOException {
                String json = response.body().string();
                return new Gson().fromJson(json, WallpaperGsonBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                setLoading(false);
                // With nothing on screen the failure view is shown as a retry button; otherwise
                // the loaded items stay and only a toast is shown.
                if (adapter.getItemCount() == 0) {
                    // show retry button
                    failView.setVisibility(View.VISIBLE);
                } else {
                    // show toast
                    showToast(ToastUtils.getStringSafe(R.string.net_work_invalid));
                }
            }

            public void handleResult(WallpaperGsonBean gsonBean) {
                setLoading(false);
                failView.setVisibility(View.GONE);

                // A null result only clears the loading state; the list and curPage stay
                // unchanged.
                if (gsonBean != null) {
                    adapter.setWallpapers(gsonBean.getWpList());
                    curPage = gsonBean.getCurPage();
                }
            }
        });
    }

    /**
     * Whether an ad should be requested, based on the configured display interval.
     *
     * @return true/false
     */
    public boolean shouldShowAd() {
        // Returns false when the user is exempt from ads or the interval is negative. Before any
        // impression it returns true; afterwards it needs times to be a multiple of n + 1, so with
        // n = 2, times 3 gives 3 % 3 == 0 and returns true while times 4 returns false.
        boolean result = false;
        final int times = LockerConfig.getOpenScreenLockWallpaperTimes();
        if (!LockerConfig.exemptAdvertisement()) {
            int n = LockerConfig.getDisplayIntervalMpwpintAds();
            if (n >= 0) {
                if (!adImpressed) {
                    result = true;
                } else {
                    result = times % (n + 1) == 0;
                }
            }
        }
        return result;
    }

    private void loadAd() {
        if (null != adapter) {
            // The previous ad header is removed on every call, even when no new ad is requested.
            adapter.clearHeadView();
        }
        // Not always show the advertisement.
        if (!shouldShowAd()) {
            return;
        }

        AdLoader.getInstance().loadFirstAd((byte) 4, new AdLoader.AdEventListener() {

            @Override
            public void onAdStart(String platform, int adType) {
                // A new request clears both stored flags and both fields, so an impression or
                // loaded state from an earlier ad is not counted for this one.
                LockerConfig.setAdImpression(false);
                LockerConfig.setAdResSuccess(false);
                adImpressed = false;
                adLoaded = false;
                Analytics.getInstance().logEvent("ChangeWPScreenAD", "AD_Request", platform);
            }

            @Override
            public void onAdFail(String platform, int adType) {

                // Marking the impression as done and the view as hidden keeps checkAdImpression
                // and onAdShown from counting a failed ad.
                LockerConfig.setAdImpression(true);
                LockerConfig.setAdViewVisibility(false);
                Analytics.getInstance().logEvent("ChangeWPScreenAD", "AD_loading", "0code003" + platform);
            }

            @Override
            public void onAdShown(String platform, android.view.View ad, int adType) {

                // Records that an ad view arrived and places it as the list header; the impression
                // itself is counted later.
                LockerConfig.setAdResSuccess(true);

                if (adapter != null) {
                    adapter.setHeadView(ad);
                }

                // statistic
                Analytics.getInstance().logEvent("ChangeWPScreenAD", "AD_loading", "101" + platform);
            }

            @Override
            public void onAdStatus(int status, String platform, int adType) {
                switch (status) {
                    case 0:
                        // Status 0 marks the ad as loaded and counts an impression at once when
                        // the ad view is flagged visible; status -1 is only logged.
                        adLoaded = true;
                        WallpaperCover.this.onAdShown(platform);
                        break;
                    case -1:
                        // statistic
                        Analytics.getInstance().logEvent("ChangeWPScreenAD", "AD_ResLoading", "code004" + platform);
                        break;
                }
            }

            @Override
            public void onAdClick2(String platform, int adType) {
                // A click counts as the impression, hides the cover and passes trigger 20 to
                // UnlockManager.
                LockerConfig.setAdImpression(true);
                LockerConfig.setAdViewVisibility(false);
                Analytics.getInstance().logEvent("ChangeWPScreenAD", "Click", "X");
                hide();
                UnlockManager.getInstance().onTrigger((byte) 20);
            }
        });
    }

    public void onAdShown(String platform) {
        // Counts the impression only while the ad view is flagged visible, that is, not behind the
        // preview; resetting the open counter to 0 restarts the interval used by shouldShowAd.
        if (LockerConfig.getAdViewVisibility()) {
            LockerConfig.setOpenScreenLockWallpaperTimes(0);
            adImpressed = true;
            LockerConfig.setAdImpression(true);

            Analytics.getInstance().logEvent("ChangeWPScreenAD", "AD_Impression", "X" + platform);
        }
    }

    /**
     * Check Ad impression
     */
    public void checkAdImpression() {
        // Not trigger conditions, there is no need to check
        if (!shouldShowAd()) {
            return;
        }

        if (LockerConfig.getAdResSuccess() && !LockerConfig.getAdImpression() && adLoaded) {
            LockerConfig.setOpenScreenLockWallpaperTimes(0);
            adImpressed = true;
            LockerConfig.setAdImpression(true);
            LockerConfig.setAdViewVisibility(false);

            String platform = getAdPlatform();
            Analytics.getInstance().logEvent("ChangeWPScreenAD", "AD_Impression", "X" + platform);
        }
    }

    private String getAdPlatform() {
        // Uses the stored platform and falls back to the first configured one when that is empty.
        String platform = LockerConfig.getAdsPlatform();
        if (TextUtils.isEmpty(platform)) {
            platform = getFirstAdPlatform();
        }
        return platform;
    }

    /**
     * Get the first platform
     *
     * @return first platform
     */
    public static String getFirstAdPlatform() {
        // The config is a comma-separated list, so "a,b" yields "a"; an empty config, or one such
        // as "," that splits into no parts, yields null.
        String adConfig = LockerConfig.getScreenWallpaperAdConfig();
        if (!TextUtils.isEmpty(adConfig)) {
            String[] platform = adConfig.split(",");
            if (platform.length > 0) {
                return platform[0];
            }
        }
        return null;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        // The loading view follows the flag, and starting a load also hides the failure view.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            failView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpapers_iv_back:
                hide();
                break;
            case R.id.wallpapers_iv_more:
                // The cover hides and UnlockManager receives trigger 18; the tag list is opened
                // directly only when no password is set or the app locker screen status is off.
                hide();
                UnlockManager.getInstance().onTrigger((byte) 18);
                if (!LockerConfig.hadPassword() || !LockerConfig.getAppLockerScreenOpenStatus()) {
                    openTagList();
                }
                Analytics.getInstance().logEvent("ChangeWPScreen", "More", "X");
                break;
            case R.id.wallpapers_tv_likes:
                toggleLike();
                break;
            case R.id.wallpapers_tv_set:
                // Marks the ad impression as handled, then hands the wallpaper being previewed to
                // the settings view; with none selected the cover just hides.
                LockerConfig.setAdImpression(true);
                hide();
                if (currentWallpaper != null) {
                    CoverSettingView.getInstance().show(currentWallpaper);
                }
                break;
            case R.id.wallpapers_tv_fail:
                // The failure view works as a retry button for the current page.
                loadWallpapers();
                break;
        }
    }

    private void loadLikeState() {
        if (currentWallpaper == null) {
            return;
        }

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on a background thread; a liked wallpaper shows a count of at
                // least 1, and the view is updated on the main thread through the app handler.
                final boolean liked = WpLikesDao.getInstance().isWallpaperLikes("" + currentWallpaper.getTagId());
                if (liked) {
                    currentWallpaper.setLikeCnt(Math.max(1, currentWallpaper.getLikeCnt()));
                }

                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (likesView != null) {
                            likesView.setSelected(liked);
                            likesView.setText("" + currentWallpaper.getLikeCnt());
                        }
                    }
                });
            }
        });
    }

    private void toggleLike() {
        if (currentWallpaper == null) {
            return;
        }

        // Update the view first, then persist in the background.
        if (likesView.isSelected()) {
            currentWallpaper.setLikeCnt(Math.max(0, currentWallpaper.getLikeCnt() - 1));
            likesView.setText("" + currentWallpaper.getLikeCnt());
            likesView.setSelected(false);

            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    WpLikesDao.getInstance().delWallpaperLikes("" + currentWallpaper.getTagId());
                }
            });
        } else {
            currentWallpaper.setLikeCnt(currentWallpaper.getLikeCnt() + 1);
            likesView.setText("" + currentWallpaper.getLikeCnt());
            likesView.setSelected(true);

            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    WpLikesDao.getInstance().insertWallpaperLikes("" + currentWallpaper.getTagId());
                }
            });
        }

        // Sends the new liked state, read back from the view after the toggle; the response and
        // any error are ignored.
        WallpaperUtils.postLikeUpdate(currentWallpaper.getTagId(), likesView.isSelected(), new Callback() {
            @Override
            public void onResponse(Object object) {

            }

            @Override
            public Object parseNetworkResponse(Response response) {
                return null;
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }


    public void openTagList() {
        TagListActivity.start(PGApp.getContext());
    }

    public void show() {
        // Detaches any shown instance first, then starts the visit timer and flags the ad view
        // visible before the views exist.
        this.hide();

        markStartTime();
        LockerConfig.setAdViewVisibility(true);
        if (null == windowHelper || null == rootView) {
            initViews(PGApp.getContext());
        }

        windowHelper.addWithStatusBarFlag(rootView, true);
        CoverAnimator.applyTopAndBottomInsetPadding(rootView);
        // The ad state is reloaded and a new ad requested on every show, after the window is
        // attached.
        adapter.reloadAdState();
        loadAd();
        adapter.notifyDataSetChanged();

        boolean shouldRem = LockerConfig.getWallpaperRedShowStatus();
        // When this config flag is set it is cleared and a ByteIntCommand is posted once, so later
        // shows do not post it again.
        if (shouldRem) {
            LockerConfig.setWallpaperRedShowStatus(false);
            EventBus.getDefault().post(new ByteIntCommand(8, (byte) 5));
        }

        // Registers only once, since EventBus throws on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void hide() {
        if (adapter != null) {
            // Adapter resources are released and the preview closed even when the window is not
            // attached.
            adapter.releaseResources();
        }
        if (imageWatcher != null) {
            imageWatcher.dismiss();
        }
        // Leaving and the duration report happen only when the view was actually attached, so each
        // visit is reported once.
        if (null != windowHelper && null != rootView && null != rootView.getParent()) {
            windowHelper.removeView(rootView);
            onLeaveWallpaper();
            reportDuration();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ByteCommand c) {
        if (null == c) {
            return;
        }

        // Only codes 3 and 4 are handled; code 3 also drops the root view so it is rebuilt on the
        // next show.
        switch (c.code) {
            case 3:
                hideAndReset();
                break;
            case 4:
                hide();
                break;
        }
    }

    public void hideAndReset() {
        this.hide();
        // With rootView null the next show() runs initViews again, which inflates a new layout and
        // fetches wallpapers again.
        rootView = null;
    }

    /**
     * Set by markStartTime in show() and read by reportDuration when the window is removed.
     */
    private long startTime;

    private void onLeaveWallpaper() {
        // Flags the ad view as hidden; when the adapter wants an ad and one loaded but no
        // impression was counted, this is logged.
        LockerConfig.setAdViewVisibility(false);
        if (adapter != null && adapter.shouldShowAd() && LockerConfig.getAdResSuccess() && !LockerConfig.getAdImpression()) {
            Analytics.getInstance().logEvent("ChangeWPScreenAD", "AD_ResLoading", "101" + getAdPlatform());
        }
    }

    public void reportDuration() {
        // Milliseconds between the last markStartTime and now, logged as text.
        long onTime = System.currentTimeMillis() - startTime;
        Analytics.getInstance().logEvent("ChangeWPScreenAD", "Time", String.valueOf(onTime));
    }

    public void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    private void showToast(String text) {
        final String content = text;
        // Posting to the main handler lets network and ad callbacks call this from any thread.
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils2.showTextFading(toastView, content);
            }
        });
    }

}
