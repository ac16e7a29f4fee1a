/*
 * Shows a full-screen wallpaper picker as a cover window: a three-column grid of wallpapers
 * fetched page by page, an ad slot inside the grid, a preview with like and set buttons, and a
 * swipe-up refresh. show() builds the views on first use through setupViews, adds the window,
 * refreshes the ad and registers on EventBus; hide() releases the adapter, closes the preview,
 * removes the window, logs analytics and unregisters. A refresh slides the grid out, and when the
 * animation ends it clears the grid, counts an open, picks an ad and loads the next page. Which ad
 * is requested depends on counters kept in LockerConfig and on the static adShown flag, which
 * every instance shares.
 */
package com.torronia.screenlocker.ui.cover;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.LockAd;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.bean.WallpaperGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.WpLikesDao;
import com.torronia.screenlocker.operator.ad.AdManager;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverEvent;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.operator.wallpaper.WallPaperManager;
import com.torronia.screenlocker.ui.activity.TagListActivity;
import com.torronia.screenlocker.ui.adapter.CoverWallpaperAdapter;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;
import com.torronia.screenlocker.ui.views.image.ImageWatcher;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.utils.PgAnimationUtils;
import com.torronia.screenlocker.utils.UIUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoverWallpaperPlugin implements View.OnClickListener {
    /**
     * Column count used to size grid items for the adapter.
     */
    private final int spanCount = 3;
    private Animation topOutAnim;
    private CoverWindowManager windowManager;
    private View rootView;
    private TextView toastText;
    private TextView setButton;
    private TextView likesText;
    private RecyclerView contentList;
    private View loadingLayout;
    private View failLayout;
    private View toolLayout;
    private CoverWallpaperAdapter adapter;
    private ImageWatcher imageWatcher;
    private WallpaperBean currentWallpaper;
    private GridLayoutManager gridLayoutManager;
    private boolean loading = false;
    /**
     * Page sent with each wallpaper request; replaced by the page the server reports, so each
     * refresh asks for whatever that response names.
     */
    private int page = 0;
    /**
     * Zero means no gesture is being tracked; the first ACTION_MOVE sets it and ACTION_UP clears
     * it.
     */
    private float touchStartY = 0;
    private float touchDeltaY = 0;
    /**
     * Pixels of upward drag needed to refresh; setupViews replaces this default with a share of
     * the screen height.
     */
    private float swipeThreshold = 100;
    /**
     * Whether the last adapter item was visible when the current gesture began; only then is the
     * drag measured.
     */
    private boolean atLastItem = false;

    /**
     * Static, so it survives release() and is shared by all instances; cleared on every ad request
     * and set when an impression is counted, and shouldShowAd returns true whenever it is false.
     */
    private static boolean adShown;


    private void setupViews(Context context) {
        // Twelve percent of screen height, e.g. a 2000 px screen gives 2000 / 100 * 12 = 240 px.
        swipeThreshold = DeviceUtils.getScreenHeight(context) / 100f * 12f;
        // Runs whenever show() finds windowManager or rootView null, so after release() the whole
        // view tree, window manager and adapter are built again.
        windowManager = new CoverWindowManager(context);
        rootView = View.inflate(context, R.layout.cover_wallpaper, null);
        loadingLayout = rootView.findViewById(R.id.wallpapers_layout_loading);
        failLayout = rootView.findViewById(R.id.wallpapers_tv_fail);
        toolLayout = rootView.findViewById(R.id.wallpapers_layout_tool);
        toastText = (TextView) rootView.findViewById(R.id.wallpapers_tv_toast);
        setButton = (TextView) rootView.findViewById(R.id.wallpapers_tv_set);
        likesText = (TextView) rootView.findViewById(R.id.wallpapers_tv_likes);
        contentList = (RecyclerView) rootView.findViewById(R.id.wallpapers_rv_content);
        imageWatcher = (ImageWatcher) rootView.findViewById(R.id.wallpapers_iw_preview);
        final ImageView backImage = (ImageView) rootView.findViewById(R.id.wallpapers_iv_back);
        ImageView moreImage = (ImageView) rootView.findViewById(R.id.wallpapers_iv_more);

        // Offsets the preview by the status bar height, or by 0 when the status bar is configured
        // hidden.
        imageWatcher.setTranslucentStatus(LockerConfig.getIsHideStateBar() ? 0 : DeviceUtils.getStatusBarHeight(PGApp.getContext()));
        imageWatcher.setIWatcherListener(new ImageWatcher.IWatcherListener() {
            @Override
            public void onShowAdBuoy(boolean isShowAdBuoy) {

            }

            // The set and like tools are visible only while a preview is on screen.
            @Override
            public void onPreviewShow() {
                GCommons.setViewsVisibility(View.VISIBLE, toolLayout);
            }

            @Override
            public void onPreviewFailed() {
                GCommons.setViewsVisibility(View.GONE, toolLayout);
                showToast(UIUtils.getStringRes(R.string.net_work_invalid));
            }

            @Override
            public void onPreviewDismiss() {
                GCommons.setViewsVisibility(View.GONE, toolLayout);
                // The preview covered the grid and its ad; marking the ad visible again lets
                // checkAdImpression count an impression that was withheld while the preview was
                // open.
                LockerConfig.setAdViewVisibility(true);
                checkAdImpression();
            }
        });



        // Item size is computed for spanCount columns, so it must agree with the span count given
        // to the layout manager.
        adapter = new CoverWallpaperAdapter(GCommons.getGridItemSize(spanCount));
        adapter.setListener(new CoverWallpaperAdapter.IWallpaperListener() {
            @Override
            public void onWallpaperClick(WallpaperBean item, ImageView imageView) {
                try {
                    // Marks the ad view hidden before the preview covers it, and logs an ad that
                    // loaded but has no impression yet.
                    reportAdLoadingState();
                    // Must be set before loadLikeState, which reads it, and before the set button
                    // uses it.
                    currentWallpaper = item;
                    List<ImageView> imageViews = new ArrayList<>();
                    imageViews.add(imageView);
                    List<String> paths = new ArrayList<>();
                    paths.add(item.getImgPath());
                    // The preview gets one-element lists, so only the tapped wallpaper can be
                    // viewed, not its neighbours.
                    imageWatcher.show(imageView, imageViews, paths);
                    loadLikeState();
                    if (item != null) {
                        // Logs the tag id with a P prefix, e.g. tag 7 gives "P7".
                        AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreen", "ChooseP", "P" + item.getTagId());
                    }

                } catch (Exception ex) {
                    // Any failure while opening the preview is printed and swallowed, so the tap
                    // simply does nothing.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRefreshClick() {
                slideOutAndRefresh();
            }
        });
        gridLayoutManager = new GridLayoutManager(PGApp.getContext(), 3);
        // Ad, more and head items take a full row and wallpapers one cell, e.g. a head item and
        // six wallpapers give one full row and then two rows of three.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isAdItem(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (adapter.isMoreItem(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (adapter.isHeadItem(position)) {
                    return gridLayoutManager.getSpanCount();
                }

                return 1;
            }
        });
        contentList.setLayoutManager(gridLayoutManager);
        contentList.setAdapter(adapter);


        failLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        setButton.setOnClickListener(this);
        likesText.setOnClickListener(this);
        contentList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts once per back press, on release, and consumes only that key; an open
                // preview is closed first and the cover is hidden only when no preview is showing.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (imageWatcher.isShown()) {
                        imageWatcher.dismiss();
                    } else {
                        hide();
                    }
                    return true;
                }
                return false;
            }
        });

        contentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false in every case, so the RecyclerView still scrolls normally while
                // the drag is measured.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Example of the check below: 20 items with position 19 last visible gives
                        // 19 + 1 == 20, so the gesture counts.
                        if (touchStartY == 0) {
                            touchStartY = event.getY();
                            // only a swipe that starts with the last item visible can trigger a refresh
                            atLastItem = gridLayoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount();
                        }
                        if (atLastItem && touchStartY != 0) {
                            // Moving up gives a negative delta, e.g. a start at 1500 px and a
                            // current y of 1200 px gives -300.
                            touchDeltaY = event.getY() - touchStartY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchStartY = 0;
                        // A refresh needs the gesture to start with the last item visible, no load
                        // in flight, and an upward drag of more than swipeThreshold. touchDeltaY
                        // is reset after the check, so a later tap starts from zero.
                        if (atLastItem && !loading) {
                            // With the 240 px threshold, a delta of -300 refreshes and a delta of
                            // -200 does not.
                            if (touchDeltaY < -swipeThreshold) {
                                slideOutAndRefresh();
                            }
                        }
                        touchDeltaY = 0;

                        break;
                }
                return false;
            }
        });

        // The first page is requested as soon as the views exist.
        loadWallpapers();
    }

    private void slideOutAndRefresh() {
        // Without a network nothing is animated or cleared, so the current wallpapers stay on
        // screen.
        if (!NetworkUtils.isNetworkAvailable(PGApp.getContext())) {
            showToast(UIUtils.getStringRes(R.string.net_work_invalid));
            return;
        }

        // Created once and reused; its end listener performs the actual refresh after the
        // slide-out finishes.
        if (topOutAnim == null) {
            topOutAnim = AnimationUtils.loadAnimation(PGApp.getContext(), R.anim.top_out_anim);
            topOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (adapter == null) {
                        return;
                    }

                    // Order matters: the grid is emptied and the open counter raised before
                    // refreshAds, so shouldShowAd sees the new count, and the ad slot is filled
                    // before the next page arrives.
                    adapter.clearWallpapers();
                    incrementOpenTimes();
                    LockerConfig.setAdViewVisibility(true);
                    refreshAds();
                    loadWallpapers();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // An empty grid starts no animation, so no reload happens here; the fail layout's tap
        // retries that case through loadWallpapers.
        if (adapter != null && adapter.getItemCount() > 0) {
            contentList.startAnimation(topOutAnim);
            AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreen", "Refresh", "X");
        }
    }

    private void incrementOpenTimes() {
        // Read-modify-write of the stored open counter that shouldShowAd divides; recorded
        // impressions set it back to 0.
        int openTimes = LockerConfig.getOpenScreenLockWallpaperTimes();
        LockerConfig.setOpenScreenLockWallpaperTimes(openTimes + 1);
    }

    private void loadWallpapers() {
        // Ignores calls while a request is in flight, so refresh, retry and the first load never
        // overlap.
        if (loading) {
            return;
        }
        setLoading(true);
        WallPaperManager.requestWallpapers(page, new Callback<WallpaperGsonBean>() {
            @Override
            public WallpaperGsonBean parseNetworkResponse(Response response) throws IOException {
                // Reads the whole body as text and maps it to WallpaperGsonBean with Gson.
                String json = response.body().string();
                WallpaperGsonBean wallpaperGsonBean = new Gson().fromJson(json, WallpaperGsonBean.class);
                return wallpaperGsonBean;
            }

            @Override
            public void onError(Call call, Exception e) {
                setLoading(false);
                // With nothing on screen the fail layout appears and tapping it retries; with
                // items already shown only a toast appears and the grid is kept.
                if (adapter.getItemCount() == 0) {
                    failLayout.setVisibility(View.VISIBLE);
                } else {
                    showToast(UIUtils.getStringRes(R.string.net_work_invalid));
                }
            }

            @Override
            public void onResponse(WallpaperGsonBean response) {
                setLoading(false);
                failLayout.setVisibility(View.GONE);
                // A null result clears loading but leaves the grid and page unchanged.
                if (response != null) {
                    adapter.setWallpapers(response.getWpList());
                    // Stores the server's current page, which the next request will send.
                    page = response.getCurPage();
                }
            }
        });
    }


    public boolean shouldShowAd() {
        int openTimes = LockerConfig.getOpenScreenLockWallpaperTimes();
        boolean exempt = LockerConfig.exemptAdvertisement();
        if (exempt)
            LogUtils.log("gvv", "exempt: " + false);
        // Exempt users never get the screen ad.
        if (exempt) {
            return false;
        }


        int adShowInterval = LockerConfig.getAdsConfig().getScreenWallpaperAdInterval();
        // A negative interval turns the screen ad off entirely.
        if (adShowInterval < 0) {
            return false;
        }
        // Until an impression has been counted, or after a new request cleared the flag, the ad is
        // always allowed.
        if (!adShown) {
            return true;
        }
        // Divisor is interval + 1, e.g. interval 2 allows the ad at counts 0, 3 and 6 but not at
        // 1, 2, 4 or 5; interval 0 allows it at every count.
        boolean result = openTimes % (adShowInterval + 1) == 0;
        return result;
    }

    /**
     * Set only when an ad result reports status 0 and cleared on each new request;
     * checkAdImpression needs it.
     */
    private boolean adLoaded = false;

    private void refreshAds() {
        // The old ad view is always removed first, so the grid has an ad only when a request below
        // fills it.
        if (adapter != null) {
            adapter.clearAdView();
        }
        boolean adsDifference = LockerConfig.adsDifference();
        // When adsDifference is off, no ad of either kind is requested.
        if (!adsDifference) {
            return;
        }

        List<LockAd> lockAds = LockerConfig.getLockAdsConfigList();
        int adIntervalDiff = LockerConfig.getAdsConfig().getPgScreenWallpaperAdInterval();

        // Without lock-ad entries or with a negative lock interval, only the screen ad can appear,
        // gated by shouldShowAd.
        if (lockAds == null || lockAds.size() <= 0 || adIntervalDiff < 0) {
            if (shouldShowAd()) {
                requestScreenAd();
            }
            return;
        }

        int lockAdTimes = LockerConfig.getAdLockWallpaperTimes();
        // Alternates two ad kinds by the lock counter, e.g. a configured interval of 2 gives
        // divisor 3: counts 0 and 3 request the lock ad unless exempt, while counts 1 and 2
        // request the screen ad when shouldShowAd allows it.
        int lockInterval = adIntervalDiff + 1;
        if (shouldShowAd() && (lockAdTimes % lockInterval) != 0) {
            requestScreenAd();
        } else if (lockAdTimes % lockInterval == 0 && !LockerConfig.exemptAdvertisement()) {
            requestLockAd();
        }
    }


    private void requestScreenAd() {
        // Runs before the load, so it happens whether or not the ad arrives.
        LockerConfig.accumulationAdLockWallpaperTimes();
        AdManager.getInstance().loadFirstPlatform((byte) 4, new AdManager.IAdRequest() {
            @Override
            public void onAdReady(String adPlatform, View adView, int adType) {
                LockerConfig.setAdResSuccess(true);
                // The ad view is placed only if the adapter still exists when the ad arrives.
                if (adapter != null) {
                    LogUtils.log("gvv", "adView:" + adView);
                    adapter.setAdView(adView);
                }
                AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "AD_loading", "101" + adPlatform);
            }

            @Override
            public void onAdRequested(String adPlatform, int adType) {
                // Each request starts from a clean state: no impression, no successful response,
                // nothing shown or loaded.
                LockerConfig.setAdImpression(false);
                LockerConfig.setAdResSuccess(false);
                adShown = false;
                adLoaded = false;
                AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "AD_Request", adPlatform);
            }

            @Override
            public void onAdClicked2(String adPlatform, int adType) {
                // A click counts as seen and hides the ad, so later impression checks skip it,
                // then the cover closes and an unlock is attempted.
                LockerConfig.setAdImpression(true);
                LockerConfig.setAdViewVisibility(false);
                AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "Click", "X");
                hide();
                ScreenCoverManager.getInstance().tryUnlockCover((byte) 20);

            }

            @Override
            public void onAdFailed(String adPlatform, int adType) {
                // A failed ad is marked as seen and hidden so checkAdImpression and
                // reportAdLoadingState skip it.
                LockerConfig.setAdImpression(true);
                LockerConfig.setAdViewVisibility(false);
                AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "AD_loading", "0code003" + adPlatform);
            }

            @Override
            public void onAdResult(int status, String platform, int type) {
                // Status 0 marks the ad loaded and counts an impression only if the ad view is
                // currently visible; -1 is logged; other values are ignored.
                switch (status) {
                    case 0:
                        adLoaded = true;
                        recordAdImpression(platform);
                        break;
                    case -1:
                        AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "AD_ResLoading", "code004" + platform);
                        break;
                }
            }
        });
    }

    private void requestLockAd() {
        LockerConfig.setAdLockWallpaperTimes();
        // The lock ad gets a freshly inflated view that is placed in the grid's ad slot before
        // AdManager fills it.
        View adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content_circle, null);
        if (adapter != null) {
            adapter.setAdView(adView);
        }
        AdManager.getInstance().showLockAd(adView, new AdManager.ILockAdRequest() {
            @Override
            public void onComplete() {
                // When the lock ad completes, the cover is hidden and an unlock is attempted.
                hide();
                ScreenCoverManager.getInstance().tryUnlockCover((byte) 20);
            }
        });
    }

    public void recordAdImpression(String platform) {
        // Counts an impression only while the ad view is marked visible, e.g. not while a preview
        // covers the grid.
        if (LockerConfig.getAdViewVisibility()) {
            // Resetting the open counter restarts the shouldShowAd interval from this impression.
            LockerConfig.setOpenScreenLockWallpaperTimes(0);
            adShown = true;
            LockerConfig.setAdImpression(true);
            AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "AD_Impression", "X" + platform);
        }
    }

    // records an impression for a loaded ad that has not been counted yet
    public void checkAdImpression() {
        if (shouldShowAd() && LockerConfig.getAdResSuccess() && !LockerConfig.getAdImpression() && adLoaded) {
            LockerConfig.setOpenScreenLockWallpaperTimes(0);
            adShown = true;
            LockerConfig.setAdImpression(true);
            // Clearing visibility stops recordAdImpression from counting the same ad again, and
            // the impression flag stops this method from repeating.
            LockerConfig.setAdViewVisibility(false);
            AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "AD_Impression", "X" + getAdPlatform());
        }
    }

    private String getAdPlatform() {
        // Falls back to the first platform in the screen wallpaper config when none is stored; the
        // result can be null.
        String platform = LockerConfig.getAdsPlatform();
        if (TextUtils.isEmpty(platform)) {
            platform = getDefaultAdPlatform();
        }
        return platform;
    }

    public static String getDefaultAdPlatform() {
        String adPlatformConfigStr = LockerConfig.getScreenWallpaperAdConfig();
        if (!TextUtils.isEmpty(adPlatformConfigStr)) {
            // For "a,b" the first entry is "a"; for "," split drops the trailing empty strings and
            // returns an empty array, so the length check yields null.
            String[] routing = adPlatformConfigStr.split(",");
            if (routing.length > 0) {
                String platform = routing[0];
                return platform;
            }
        }
        return null;
    }


    private void setLoading(boolean loading) {
        // The flag and the spinner stay in step; starting a load also hides the fail layout, while
        // ending one leaves the fail layout to the request callbacks.
        this.loading = loading;
        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            failLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpapers_iv_back:
                hide();
                break;
            case R.id.wallpapers_iv_more:
                hide();
                ScreenCoverManager.getInstance().tryUnlockCover((byte) 18);
                // The tag list opens right away unless a password is set and the locker screen
                // status is on as well.
                if (!LockerConfig.hadPassword() || !LockerConfig.getAppLockerScreenOpenStatus()) {
                    openTagList();
                }
                AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreen", "More", "X");
                break;
            case R.id.wallpapers_tv_fail:
                loadWallpapers();
                break;
            case R.id.wallpapers_tv_set:
                // Marking the impression first stops the reportAdLoadingState call inside hide
                // from logging a pending ad.
                LockerConfig.setAdImpression(true);
                hide();
                if (currentWallpaper != null) {
                    // Only a wallpaper picked through the preview can be applied; without one the
                    // cover just closes.
                    CoverSettingBgPlugin.getInstance().showWallpaper(currentWallpaper);
                }
                break;
            case R.id.wallpapers_tv_likes:
                toggleLike();
                break;
        }
    }

    private void loadLikeState() {
        if (currentWallpaper == null) return;
        // The like lookup runs on a background thread and the text update is posted back to the
        // main handler.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                String wallpaperId = ""+currentWallpaper.getTagId();
                final boolean liked = WpLikesDao.getInstance().isWallpaperLikes(wallpaperId);
                // A liked wallpaper shows at least 1, e.g. a stored count of 0 is shown as 1.
                if(liked){
                    currentWallpaper.setLikeCnt(Math.max(1, currentWallpaper.getLikeCnt()));
                }
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (likesText != null) {
                            likesText.setSelected(liked);
                            likesText.setText("" + currentWallpaper.getLikeCnt());
                        }
                    }
                });
            }
        });
    }


    private void toggleLike() {
        if (currentWallpaper == null) return;
        // The button's selected state decides the direction, so the UI and the stored like flip
        // together.
        if (likesText.isSelected()) {
            // Unliking floors the count at 0, e.g. 0 stays 0 and 5 becomes 4.
            currentWallpaper.setLikeCnt(Math.max(0, currentWallpaper.getLikeCnt() - 1));
            likesText.setText("" + currentWallpaper.getLikeCnt());
            likesText.setSelected(false);
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    String wallpaperId = ""+currentWallpaper.getTagId();
                    WpLikesDao.getInstance().delWallpaperLikes(wallpaperId);
                }
            });

        } else {
            currentWallpaper.setLikeCnt(currentWallpaper.getLikeCnt() + 1);
            likesText.setText("" + currentWallpaper.getLikeCnt());
            likesText.setSelected(true);
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    String wallpaperId = ""+currentWallpaper.getTagId();
                    WpLikesDao.getInstance().insertWallpaperLikes(wallpaperId);
                }
            });
        }

        // isSelected is read after the toggle, so the server receives the new state; its reply is
        // ignored and the local change stands.
        WallPaperManager.updateLike(currentWallpaper.getTagId(), likesText.isSelected(), new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) {
                return null;
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {

            }
        });
    }

    public void openTagList() {
        TagListActivity.start(PGApp.getContext());
    }

    public void show() {
        // Hiding first keeps a repeated show from adding the window twice and resets the EventBus
        // registration.
        hide();
        markStartTime();
        // The ad view is marked visible before refreshAds, so an ad that loads now can count its
        // impression.
        LockerConfig.setAdViewVisibility(true);
        if (windowManager == null || rootView == null) {
            setupViews(PGApp.getContext());
        }
        windowManager.addWindowAnimated(rootView, true);
        ViewUtils.padTopAndBottom(rootView);
        // Built views are reused across shows, so the adapter is told about each new showing and
        // redrawn after the ad slot changes.
        adapter.onScreenShown();
        refreshAds();
        adapter.notifyDataSetChanged();



        // The flag is cleared once and a widget change event is posted on this first showing.
        if (LockerConfig.getWallpaperRedShowStatus()) {
            LockerConfig.setWallpaperRedShowStatus(false);
            EventBus.getDefault().post(new CoverWidgetChangeEvent(8, (byte) 5));
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void hide() {

        if (adapter != null) {
            adapter.release();
        }
        if (imageWatcher != null) {
            imageWatcher.dismiss();
        }
        // Window removal and the ad and display-time reports run only when the view is attached,
        // so a hide that finds nothing shown reports nothing.
        if (windowManager != null && rootView != null && rootView.getParent() != null) {
            windowManager.removeWindow(rootView);
            reportAdLoadingState();
            reportDisplayTime();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoverEvent event) {
        if (event == null) {
            return;
        }
        // Event state 3 also drops the view tree; state 4 only hides; other states are ignored.
        switch (event.state) {
            case 3:
                release();
                break;

            case 4:
                hide();
                break;
        }
    }

    public void release() {
        hide();
        // Dropping rootView makes the next show() rebuild everything through setupViews.
        rootView = null;
    }

    private void reportAdLoadingState() {
        // The ad counts as hidden from here on, so recordAdImpression skips it until something
        // marks it visible again.
        LockerConfig.setAdViewVisibility(false);
        // Logs only an ad the adapter wants shown, whose response succeeded and which has no
        // impression yet.
        if (adapter != null && adapter.shouldShowAd() && LockerConfig.getAdResSuccess() && !LockerConfig.getAdImpression()) {
            AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "AD_ResLoading", "101" + getAdPlatform());
        }
    }

    private long viewStartTime;


    public void reportDisplayTime() {
        // Milliseconds since markStartTime, e.g. hiding 4500 ms after show() logs "4500".
        long duration = System.currentTimeMillis() - viewStartTime;
        AnalyticsManager.getInstance().logEventWithParam("ChangeWPScreenAD", "Time", String.valueOf(duration));
    }

    public void markStartTime() {
        viewStartTime = System.currentTimeMillis();
    }


    private void showToast(final String text) {
        // Posted to the main handler, so network and background callbacks can call it directly.
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PgAnimationUtils.animateToast(toastText, text);
            }
        });
    }
}
