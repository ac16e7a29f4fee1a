/*
 * Builds the lock-screen cover and runs it through the host's lifecycle calls. The constructor
 * asks the subclass for theme data and inflates the layout. It then has the subclass create the
 * password panel and cover page, and places them in a view pager with an optional second pin panel
 * and the weather guide. It loads either a Glide wallpaper or a static image plus video, and only
 * then registers the weather receiver, which needs rootView. Show, resume, pause and destroy are
 * forwarded to the cover page and also drive weather refresh, a one-second date timer and video
 * playback, while pager scroll offsets set the blur and shader alpha.
 */
package com.torronia.screenlocker.ui.cover.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.lockcontrol.LockStopController;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.operator.weather.LocationController;
import com.torronia.screenlocker.operator.weather.WeatherController;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.ui.cover.CameraSwipeController;
import com.torronia.screenlocker.ui.cover.CoverPagerAdapter;
import com.torronia.screenlocker.ui.cover.guide.GuideController;
import com.torronia.screenlocker.ui.cover.guide.GuideListController;
import com.torronia.screenlocker.ui.cover.guide.MessageGuideController;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.BaseLockView;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.PasswordPanel;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordTypes;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.FingerprintCallback;
import com.torronia.screenlocker.ui.cover.theme.view.weather.WeatherCoverView;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.ui.views.CoverViewPager;
import com.torronia.screenlocker.ui.views.shimmer.PinViewPager;
import com.torronia.screenlocker.utils.AnimationUtils2;
import com.torronia.screenlocker.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CoverThemeBase extends ThemeScrollController implements TextureView.SurfaceTextureListener {

    /**
     * Filled by the subclass in loadThemeData; startVideo reads its type, and while it is null no
     * video is started.
     */
    protected ThemeBean themeData;
    /**
     * Its count locates the last page, which is always the weather guide, for both onPageSelected
     * and the weather_show broadcast.
     */
    private CoverPagerAdapter pagerAdapter;
    protected ViewGroup rootView;
    /**
     * wallpaperImage shows the full wallpaper; blurImage's alpha follows pager scrolling through
     * setBlurAlpha.
     */
    protected ImageView wallpaperImage, blurImage;

    // default mode related views
    protected CoverViewPager viewPager;
    /**
     * weatherPage is set by createPages; pinWeatherPage stays null unless the second pin pad is
     * enabled with a mixed keyboard.
     */
    protected PasswordPanel weatherPage, pinWeatherPage;
    protected BaseLockView coverPage;
    protected WeatherCoverView weatherGuide;

    // weather timer
    private Timer weatherTimer;

    // weather receiver
    private WeatherReceiver weatherReceiver;

    /**
     * Created only by attachView when the cover page has a camera view, so it stays null
     * otherwise.
     */
    private CameraSwipeController touchHelper;

    // video param
    protected TextureView videoView;
    /**
     * Wraps the TextureView's SurfaceTexture once it becomes available; playVideo hands it to the
     * new MediaPlayer.
     */
    private Surface videoSurface;
    private MediaPlayer mediaPlayer;
    /**
     * Holds WallpaperUtils.isCustomWallpaperSelected(), written on the background thread in
     * loadWallpaperAsync and read on the main thread; while false, setVideoPlaying does nothing,
     * and recycle sets it back to false.
     */
    private boolean hasPassword = false;
    /**
     * Last drawable delivered by loadWallpaper, kept so the next load can show it while the new
     * request runs.
     */
    private GlideDrawable wallpaperResource;

    /**
     * One shared instance so stopWeatherTimer can remove any copy still queued on the main
     * handler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A tick already under way when the timer stops may still post; it then does nothing.
            if (weatherTimer != null && coverPage != null) {
                coverPage.refreshDateText();
            }
        }
    };

    /**
     * Order matters: loadThemeData runs before initViews so createPages sees the subclass's theme
     * data, and registerWeatherReceiver needs the rootView that initViews sets. All three run
     * inside the superclass constructor, before any subclass field initializers.
     */
    public CoverThemeBase(Context context, ViewGroup bottomLay) {
        loadThemeData();
        initViews(context, bottomLay);
        registerWeatherReceiver();
    }

    @Override
    public void onCreate(byte value) {
        // Starts on page 1, the cover page, before the cover page's own onCreate runs.
        scrollToPage(1, value);
        if (coverPage != null) {
            coverPage.onCreate(value);
        }
    }

    @Override
    public void onShow(byte flag) {
        // Weather is reset to its refreshing state and fetched again each time the cover is shown.
        refreshWeather();

        if (touchHelper != null) {
            touchHelper.resetIfMoved();
        }

        if (coverPage != null) {
            coverPage.onShow(flag);
        }
    }

    @Override
    public void onResume(byte mode) {
        // Resume restarts video and the date timer; the weather guide hint is posted last and
        // appears after a delay.
        setVideoPlaying(true);
        startWeatherTimer();

        if (coverPage != null) {
            coverPage.onResume(mode);
        }

        showWeatherGuide();
    }

    @Override
    public void onHide(byte type) {
        if (coverPage != null) {
            coverPage.onHide(type);
        }
    }

    @Override
    public void onPause(byte state) {
        // Video is paused and rewound, the pager returns to the cover page, and the date timer
        // stops, so nothing ticks while hidden.
        setVideoPlaying(false);

        scrollToPage(1, state);

        stopWeatherTimer();

        if (coverPage != null) {
            coverPage.onPause(state);
        }
    }

    @Override
    public void onDestroy(byte value) {
        if (coverPage != null) {
            // The cover page gets onDestroy before release.
            coverPage.onDestroy(value);
            coverPage.release();
        }

        // Unregistering comes before releaseViews because it reaches the Context through rootView,
        // which releaseViews nulls.
        unregisterWeatherReceiver();
        stopWeatherTimer();
        pausePages();
        if (viewPager != null) {
            viewPager.clearAnimation();
            viewPager.destroyDrawingCache();
            // Any exception while removing pager children is swallowed so the rest of teardown
            // still runs.
            try {
                viewPager.removeAllViews();
            } catch (Exception e) {
            }
        }

        releaseViews();
        rootView = null;
    }

    @Override
    public void onCommand(int position, byte cmd) {
        // cmd picks a page hook and position == 0 becomes its smooth flag; for example
        // onCommand(0, 4) calls onPageEnter(true) and locks pager scrolling, while onCommand(1, 4)
        // calls onPageEnter(false) and unlocks it. Codes 2 and 3 both lead to onPageLeave, and
        // unlisted codes only reach the cover page.
        if (coverPage != null) {
            coverPage.onCommand(position, cmd);
        }

        if (cmd == 1) {
            onPageFling(position == 0);
        } else if (cmd == 2) {
            onPageLeave(position == 0);
        } else if (cmd == 3) {
            onPageLeave(position == 0);
        } else if (cmd == 7) {
            onPageRelease(position == 0);
        } else if (cmd == 4) {
            onPageEnter(position == 0);
            if (viewPager != null) {
                viewPager.setNoScroll(position == 0);
            }
        } else if (cmd == 6) {
            // For cmd 6, position 0 hides the cover page, 8 shows it, and any other value recycles
            // the wallpaper and video.
            if (position == 0) {
                if (coverPage != null) {
                    coverPage.setVisible(false);
                }
            } else if (position == 8) {
                if (coverPage != null) {
                    coverPage.setVisible(true);
                }
            } else {
                recycle();
            }
        }
    }

    @Override
    public void onPasswordEvent(FingerprintCallback fpCallback) {
        // Both password panels get the same fingerprint listener; the second one is skipped when
        // it was not created.
        if (weatherPage != null) {
            weatherPage.setPasswordListener(fpCallback);
        }

        if (pinWeatherPage != null) {
            pinWeatherPage.setPasswordListener(fpCallback);
        }
    }

    @Override
    public int getCurrentItem() {
        // -1 means the pager is gone, so callers comparing with 1 treat it as not on the cover
        // page.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    public void scrollToPage(int item, byte bScrollReason) {
        if (viewPager != null) {
            viewPager.scrollToPage(item, bScrollReason);
        }
    }

    @Override
    public byte getScrollReason() {
        // Falls back to 0 when the pager has been released.
        return viewPager != null ? viewPager.getScrollReason() : 0;
    }

    @Override
    public void setScrollReason(byte bScrollReason) {
        if (viewPager != null) {
            viewPager.setScrollReason(bScrollReason);
        }
    }

    protected abstract void onPagesReady();

    protected abstract void setupTransformer();

    protected abstract void loadThemeData();

    protected abstract void createPages();

    @Override
    protected void onPageEnter(boolean smooth) {
        // only when no guide is showing and the wallpaper page is current
        if (!isGuideShowing() && getCurrentItem() == 1) {
            // The smooth flag doubles as the target state: true sets shader progress to 1, false
            // to 0.
            setShaderVisible(smooth);
        }

    }

    @Override
    protected void onPageLeave(boolean smooth) {
        // The shader is left alone while the screensaver covers the page; otherwise it changes
        // when smooth is true or the pager sits on the cover page.
        if ((smooth || getCurrentItem() == 1) && (coverPage == null || !coverPage.isScreensaverShowing())) {
            setShaderVisible(smooth);
        }
    }

    @Override
    protected void onPageFling(boolean smooth) {
        // Same rule as onPageLeave without the screensaver check.
        if (smooth || getCurrentItem() == 1) {
            setShaderVisible(smooth);
        }
    }

    @Override
    protected void onPageRelease(boolean smooth) {
        if (smooth || getCurrentItem() == 1) {
            setShaderVisible(smooth);
        }
    }

    @Override
    public void attachView(View view) {
        // Each call replaces the previous helper; nothing is created unless rootView, the cover
        // page and its camera view exist.
        if (view != null && rootView != null && coverPage != null) {
            if (coverPage.getCameraView() != null) {
                touchHelper = new CameraSwipeController(coverPage.getCameraView(), view, rootView);
            }
        }
    }

    public void releaseViews() {
        coverPage = null;
        viewPager = null;
        weatherPage = null;
        weatherGuide = null;
        pinWeatherPage = null;
        // Glide.clear runs before the image fields are nulled so pending loads for those views are
        // cancelled; onDestroy has already stopped the timer, so only the reference is dropped
        // here.
        Glide.clear(blurImage);
        Glide.clear(wallpaperImage);
        blurImage = null;
        wallpaperImage = null;
        rootView = null;
        pagerAdapter = null;
        weatherTimer = null;
    }

    @Override
    protected void recycle() {
        // Expects rootView to be non-null; it is cleared by onDestroy, so calling this after
        // teardown throws.
        WallpaperLoader.loadBlurWallpaper(PGApp.getContext(), blurImage, true);
        loadWallpaper();
        releaseVideo();
        hasPassword = false;
        CoverUtils.setVisibility(View.GONE, videoView);
        rootView.removeView(videoView);
        videoView = null;
        mediaPlayer = null;
    }

    @Override
    public void onLockStopStarted(String event) {
        // Forces the cover page with scroll reason 22, shows the event text, freezes paging and
        // fully shows blur and shader while lock stop runs.
        scrollToPage(1, (byte) 22);
        notifyInputStart(event);
        if (viewPager != null) {
            viewPager.setNoScroll(true);
        }

        setAlphaVisible(true);
        if (coverPage != null) {
            coverPage.getToolboxLayout().setScrollTop(true);
        }
    }

    @Override
    public void onLockStopFinished(String event) {
        // Undoes onLockStopStarted: hint text, paging re-enabled, and the toolbox scroll-top flag
        // cleared.
        notifyInputEnd(event);
        if (viewPager != null) {
            viewPager.setNoScroll(false);
        }

        // hide shader if no overlay activities
        if (!isGuideShowing()) {
            setAlphaVisible(false);
        }

        if (coverPage != null) {
            coverPage.getToolboxLayout().setScrollTop(false);
        }
    }

    private void notifyInputStart(String event) {
        coverPage.showMessage(event);
    }

    private void notifyInputEnd(String event) {
        coverPage.showHint(event);
    }

    /**
     * init rootView and all child views
     *
     * @param context   context used for inflation
     * @param bottomLay parent of the inflated layout
     */
    private void initViews(Context context, ViewGroup bottomLay) {
        // With a non-null parent, View.inflate attaches the layout to bottomLay and returns
        // bottomLay itself, so rootView is that parent and resetLayout's setX and setY move it.
        rootView = (ViewGroup) View.inflate(context, R.layout.cover_theme_default, bottomLay);
        wallpaperImage = rootView.findViewById(R.id.theme_iv_bg);
        blurImage = rootView.findViewById(R.id.theme_iv_bg_blur);

        // createPages must fill weatherPage and coverPage before onPagesReady adjusts them and
        // initPages reads their views; the weather guide must also exist before initPages.
        createPages();
        onPagesReady();
        initWeatherGuide();
        initPages();

        // Wallpaper loading and layout reset come after the pages so the image views and cover
        // page are already in place.
        loadWallpaperAsync();
        resetLayout();
    }

    private void initWeatherGuide() {
        weatherGuide = new WeatherCoverView();
    }

    private void initPages() {
        // viewPager must be found before setupTransformer, which subclasses use to install a page
        // transformer.
        viewPager = rootView.findViewById(R.id.theme_vp_content);
        setupTransformer();

        if (shouldShowSecondPage()) {
            pinWeatherPage = new PasswordPanel(PasswordTypes.isNumberKeyboard() ? 4 : 1);
        } else {
            pinWeatherPage = null;
        }

        // Page 0 is the password panel and page 1 the cover page in both branches; the weather
        // guide is always last, at index 3 or 2, which the page listener and weather receiver
        // depend on.
        if (pinWeatherPage != null && LockerConfig.getAppLockerScreenOpenStatus()) {
            setupPages(
                    weatherPage.getView(),
                    coverPage.getRootView(),
                    pinWeatherPage.getView(),
                    weatherGuide.getView());
        } else {
            setupPages(
                    weatherPage.getView(),
                    coverPage.getRootView(),
                    weatherGuide.getView());
        }

    }

    private boolean shouldShowSecondPage() {
        return LockerConfig.isOpenSecondPinPad() && PasswordTypes.isMixedKeyboard();
    }

    private void setupPages(View... views) {
        pagerAdapter = new CoverPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // Touches on the pager are replayed to the cover page's root only while page 1 is current.
        viewPager.setITouchListener(new PinViewPager.TouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (coverPage != null && viewPager.getCurrentItem() == 1) {
                    coverPage.getRootView().dispatchTouchEvent(event);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the current scroll and positionOffset runs
                // from 0 to 1. Swiping from the cover page toward page 2 at offset 0.3 gives
                // position 1 and alpha 0.3, while dragging from page 0 at offset 0.25 gives 0.75.
                // While a guide is showing only the blur changes and the shader keeps its value.
                if (isGuideShowing()) {
                    // has overlay guide
                    if (position == 0) {
                        setBlurAlpha(1 - positionOffset);
                    } else if (position == 2 || position == 3) {
                        setAlphaVisible(true);
                    } else if (position == 1) {
                        setBlurAlpha(positionOffset);
                    } else {
                        setAlphaVisible(false);
                    }
                } else {
                    if (position == 0) {
                        setAllAlpha(1 - positionOffset);
                    } else if (position == 2 || position == 3) {
                        setAlphaVisible(true);
                    } else if (position == 1) {
                        setAllAlpha(positionOffset);
                    } else {
                        setAlphaVisible(false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                onPageSelected2(position);

                if (weatherGuide != null) {
                    // Reaching the weather guide sets the slide-guide count to 3, which stops
                    // showWeatherGuide from animating it again.
                    if (pagerAdapter != null && position == pagerAdapter.getCount() - 1) {
                        // last page (weather guide) selected
                        LockerConfig.setWeatherSlideGuideCount(3);
                        weatherGuide.onResume();
                    } else {
                        weatherGuide.onPause();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void resetLayout() {
        // Lays out the cover page again, hides the forget-password links and puts the root back at
        // the origin.
        if (coverPage != null) {
            coverPage.layoutViews();
        }

        if (weatherPage != null) {
            weatherPage.hideForget();
        }

        if (pinWeatherPage != null) {
            pinWeatherPage.hideForget();
        }

        if (rootView != null) {
            rootView.setX(0);
            rootView.setY(0);
        }
    }

    private void loadWallpaperAsync() {
        // The blurred wallpaper is requested at once; isCustomWallpaperSelected runs on the
        // background thread and the result is posted back to the main thread, choosing the static
        // image plus video or a plain Glide load.
        WallpaperLoader.loadBlurWallpaper(PGApp.getContext(), blurImage, true);
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                hasPassword = WallpaperUtils.isCustomWallpaperSelected();
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasPassword) {
                            showStaticWallpaper();
                            startVideo();
                        } else {
                            loadWallpaper();
                        }
                    }
                });
            }
        });
    }

    protected void startVideo() {
        if (rootView != null && themeData != null) {
            // if it's a video theme
            if (themeData.getType() == 3) {
                // The ViewStub replaces itself with the TextureView; the listener set here starts
                // playback once the surface is available.
                videoView = (TextureView) ((ViewStub) rootView.findViewById(R.id.vs_vedio)).inflate();
                videoView.setSurfaceTextureListener(this);
            }
        }
    }

    private void setVideoPlaying(boolean play) {
        if (hasPassword && videoView != null && mediaPlayer != null) {
            if (play) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
                // Stopping also rewinds to 0, so each resume plays the video from its start.
                mediaPlayer.seekTo(0);
            }
        }
    }

    private void playVideo() {
        // Only runs once the TextureView has a surface; playback begins in onPrepared after
        // prepareAsync, and the player loops without keeping the screen on.
        if (videoView != null && videoView.isAvailable()) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(videoSurface);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        // Error codes are logged as one string, for example what 1 and extra -1004
                        // give w1,e-1004; returning true marks the error handled so no completion
                        // callback follows.
                        Analytics.getInstance().logEvent("PluginError", "Error",
                                "w" + what + ",e" + extra);
                        return true;
                    }
                });
                mediaPlayer.setScreenOnWhilePlaying(false);
                mediaPlayer.setLooping(true);
                // The video path is the same custom wallpaper name that loadWallpaper hands to
                // Glide.
                mediaPlayer.setDataSource(LockerConfig.getWallpaperCustomName());
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any exception during player setup is logged as ex and not rethrown.
                Analytics.getInstance().logEvent("PluginError", "Error", "ex");
            }
        }
    }

    /*
    * wallpaper chosen by user
    */
    private void showStaticWallpaper() {
        // The full-size image view receives the blurred wallpaper here before being shown.
        WallpaperLoader.loadBlurWallpaper(PGApp.getContext(), wallpaperImage, true);
        CoverUtils.setVisibility(View.VISIBLE, wallpaperImage);
    }

    /**
     * show wallpaper
     */
    protected void loadWallpaper() {
        if (wallpaperImage != null) {

            CoverUtils.setVisibility(View.VISIBLE, wallpaperImage);

            // The memory cache is skipped and the disk result is keyed by the custom wallpaper id,
            // so a new id forces a fresh decode instead of reusing a cached result.
            final DrawableRequestBuilder<String> request = Glide.with(PGApp.getContext())
                    .load(LockerConfig.getWallpaperCustomName())
                    .centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            // On failure the default wallpaper is loaded, and returning true stops
                            // Glide from applying its own error handling.
                            loadDefaultWallpaper();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The drawable is kept for the next placeholder and event 15 is
                            // dispatched; returning false lets Glide set it into the view.
                            wallpaperResource = resource;
                            EventDispatcher.getInstance().dispatch(15);
                            return false;
                        }
                    }).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .signature(new StringSignature(LockerConfig.getCustomWallPaperId()));

            // A drawable from an earlier load is the placeholder while the new request starts.
            if (wallpaperResource != null) {
                request.placeholder(wallpaperResource);
            }

            // No crossfade, so the placeholder is swapped for the new image at once.
            request.dontAnimate();

            // load custom wallpaper
            request.into(wallpaperImage);
        }
    }

    /**
     * check if a guide, the lock stop screen or the screensaver is showing
     *
     * @return is guide showing
     */
    private boolean isGuideShowing() {
        return GuideController.getInstance().hasVisibleGuide()
                || GuideListController.getInstance().isShowing()
                || MessageGuideController.getInstance().isShowing()
                || LockStopController.getInstance().isLockStopActive()
                || (coverPage != null && coverPage.isScreensaverShowing());
    }

    /**
     * set shader effect visible or invisible
     *
     * @param visible true : visible / false : invisible
     */
    private void setShaderVisible(boolean visible) {
        setShaderProgress(visible ? 1f : 0f);
    }

    /**
     * set all alpha visible
     *
     * @param visible true : visible / false : invisible
     */
    private void setAlphaVisible(boolean visible) {
        setAllAlpha(visible ? 1f : 0f);
    }

    /**
     * set all views alpha
     *
     * @param alpha alpha
     */
    private void setAllAlpha(float alpha) {
        // Blur and shader move together here, unlike the guide case in onPageScrolled where only
        // blur changes.
        setBlurAlpha(alpha);
        setShaderProgress(alpha);
    }

    /**
     * set blurred background alpha
     *
     * @param alpha alpha
     */
    private void setBlurAlpha(float alpha) {
        if (blurImage != null) {
            blurImage.setAlpha(alpha);
        }
    }

    /**
     * set shader effect
     *
     * @param alpha alpha
     */
    private void setShaderProgress(float alpha) {
        if (viewPager != null) {
            viewPager.setShader(alpha);
        }
    }

    private void startWeatherTimer() {
        // A call while a timer already runs does nothing, so at most one timer exists.
        if (weatherTimer == null) {
            weatherTimer = new Timer();
            // First tick after 100 ms, then every 1000 ms; TimerTask runs on the Timer's own
            // thread, so the date refresh is posted to the main handler.
            weatherTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PGApp.getHandler().post(refreshTask);
                }
            }, 100, 1000);
        }
    }

    private void stopWeatherTimer() {
        if (refreshTask != null) {
            // Queued refresh runs are dropped first, then the timer thread is cancelled and the
            // field cleared so startWeatherTimer can create a new one.
            PGApp.getHandler().removeCallbacks(refreshTask);
        }

        if (weatherTimer != null) {
            weatherTimer.cancel();
            weatherTimer = null;
        }
    }

    private void pausePages() {
        // Releases both password panels during onDestroy; the cover page is released separately
        // there.
        if (weatherPage != null) {
            weatherPage.release();
        }

        if (pinWeatherPage != null) {
            pinWeatherPage.release();
        }
    }


    private void onPageSelected2(int position) {
        // Reaching page 0 with no password view ends the unlock at once, passing the current
        // scroll reason; returning to the cover page clears the stored other-app package name.
        if (position == 0) {
            if (!LockerConfig.hadPasswordView()) {
                UnlockManager.getInstance().unlockFinished(getScrollReason());
            }
        } else if (position == 1) {
            LockerConfig.setOtherAppPackname("");
        }
    }

    private void loadDefaultWallpaper() {
        if (wallpaperImage != null) {
            // Falls back to the bundled default image; if that also fails, the view's background
            // is painted the default blue and returning false leaves Glide's normal failure
            // handling in place.
            Glide.with(PGApp.getContext())
                    .load(R.drawable.bg_wallpaper_default)
                    .centerCrop()
                    .listener(new RequestListener<Integer, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            wallpaperImage.setBackgroundColor(ContextCompat.getColor(wallpaperImage.getContext(),
                                    R.color.color_default_cover_blue));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Integer model,
                                                       Target<GlideDrawable> target, boolean isFromMemoryCache, boolean
                                                 isFirstResource) {
                            return false;
                        }
                    }).into(wallpaperImage);
        }
    }

    private void registerWeatherReceiver() {
        // The receiver is created once and reused; it listens for weather_update and weather_show,
        // and registration only happens when rootView exists.
        if (weatherReceiver == null) {
            weatherReceiver = new CoverThemeBase.WeatherReceiver();
        }

        if (rootView != null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("weather_update");
            filter.addAction("weather_show");
            AppUtils.registerAppReceiver(rootView.getContext(), weatherReceiver, filter);
        }

    }

    private void unregisterWeatherReceiver() {
        // Needs rootView for the Context the receiver was registered with.
        if (weatherReceiver != null && rootView != null) {
            rootView.getContext().unregisterReceiver(weatherReceiver);
        }
    }

    private void refreshWeather() {
        resetWeather();

        // With auto mode on, the city comes from a location lookup; otherwise it is built from the
        // saved location bean.
        if (LockerConfig.getWeatherAutoStatus()) {
            LocationController.getInstance().requestLocation(rootView.getContext(), new LocationController.LocationAction() {

                @Override
                public void onSuccess(final City city) {
                    onCityResolved(city);
                }

                @Override
                public void onError2(int error, City city) {
                    // on location failure, directly use cached weather info if it exists
                    WeatherInfo weatherInfo = WeatherController.getInstance().getCachedWeather();
                    if (weatherInfo != null) {
                        setWeatherCity(city);
                        // Mode 0 marks weather taken from the cache after a location failure.
                        onWeatherUpdate(weatherInfo, 0);
                    } else {
                        // still get weather from location result
                        onCityResolved(city);
                    }
                }
            });
        } else {
            final WeatherLocBean weatherLocBean = LockerConfig.getWeatherLocBean();
            City city = new City();
            // City name falls back from name to province to country; for example an empty name
            // with a province set uses the province.
            if (!TextUtils.isEmpty(weatherLocBean.getName())) {
                city.setName(weatherLocBean.getName());
            } else if (!TextUtils.isEmpty(weatherLocBean.getProvince())) {
                city.setName(weatherLocBean.getProvince());
            } else {
                city.setName(weatherLocBean.getCountry());
            }

            city.setCountry(weatherLocBean.getCountry());
            try {
                // If either coordinate fails to parse, the exception is printed and the city is
                // still resolved with whatever was set.
                city.setLongitude(Double.parseDouble(weatherLocBean.getLon()));
                city.setLatitude(Double.parseDouble(weatherLocBean.getLat()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            onCityResolved(city);
        }
    }

    private void onCityResolved(City city) {
        // The guide learns the city first; a null city ends loading with setWeatherLoading(false),
        // otherwise weather is fetched.
        setWeatherCity(city);
        if (city == null) {
            setWeatherLoading(false);
        } else {
            WeatherController.getInstance()
                    .fetchWeather(true, city, new WeatherController.WeatherAction() {
                        @Override
                        public void onSuccess(WeatherInfo weatherInfo) {
                            onWeatherUpdate(weatherInfo, 2);
                        }

                        @Override
                        public void onError3(int error) {
                            WeatherInfo weatherInfo = WeatherController.getInstance().getCachedWeather();
                            if (weatherInfo != null) {
                                onWeatherUpdate(weatherInfo, 1);
                            } else {
                                setWeatherLoading(true);
                            }
                        }
                    });
        }
    }

    private void onWeatherUpdate(WeatherInfo weatherInfo, int mode) {
        // Sends one weather result to both the cover page and the weather guide with the same
        // mode.
        if (coverPage != null) {
            coverPage.onWeatherUpdate(weatherInfo, mode);
        }

        if (weatherGuide != null) {
            weatherGuide.onWeatherLoaded(weatherInfo, mode);
        }
    }

    private void setWeatherLoading(boolean loading) {
        if (coverPage != null) {
            coverPage.onWeatherError(loading);
        }

        if (weatherGuide != null) {
            weatherGuide.onRefreshFailed(loading);
        }
    }

    private void resetWeather() {
        // Puts both views into their refreshing state before a new fetch.
        if (coverPage != null) {
            coverPage.onWindowReset();
        }

        if (weatherGuide != null) {
            weatherGuide.startRefresh();
        }
    }

    public void setWeatherCity(City city) {
        if (weatherGuide != null) {
            weatherGuide.onCityChanged(city);
        }
    }

    private void showWeatherGuide() {
        // Runs 500 ms later and does nothing if the views were released in the meantime.
        PGApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (coverPage != null && weatherGuide != null) {
                    int weatherGuideCount = LockerConfig.getWeatherSlideGuideCount();
                    // The hint needs a count below 3, loaded weather data and the second pin pad
                    // off; guide states 1, 3 and 5 also block it. For example a count of 2 shows
                    // it once more and stores 3.
                    if (weatherGuideCount < 3 && weatherGuide.hasWeatherData() && !LockerConfig.isOpenSecondPinPad()) {
                        int guideState = UnlockManager.getInstance().getGuideState();
                        if (guideState != 1 && guideState != 3 && guideState != 5) {
                            // only allow show animation 3 times
                            AnimationUtils2.slideInPair(coverPage.getRootView(), weatherGuide.getView());
                            weatherGuideCount++;
                            LockerConfig.setWeatherSlideGuideCount(weatherGuideCount);
                        }

                    }
                }
            }
        }, 500);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each new surface texture gets a fresh Surface and, through playVideo, a fresh player.
        videoSurface = new Surface(surface);
        playVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is released together with the surface.
        releaseVideo();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void releaseVideo() {
        if (mediaPlayer != null) {
            // Exceptions from stop or release are ignored.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private class WeatherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any action other than weather_show, including weather_update,
            // triggers a full refresh; weather_show jumps the pager to its last page, the weather
            // guide.
            if (intent == null || !TextUtils.equals(intent.getAction(), "weather_show")) {
                refreshWeather();
            } else {
                if (viewPager != null) {
                    viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                }
            }
        }
    }
}
