/*
 * Drives a lock-screen cover that switches between a main clock view and a screensaver panel,
 * feeding both from battery, weather and date callbacks and from a notification list. Lifecycle
 * calls (setupContent, then onResume, onPause, onShow, onHide and onCommand) update shared fields
 * such as charging2, adPending and currWeatherInfo, and later decisions read them. Ad requests go
 * through AdLoader only while charging on the screensaver, with counters in LockerConfig setting
 * the cadence, and each ad callback is logged to Analytics. Weather callbacks keep the latest
 * report so that onResume can push a weather tip into the message list, at most once a day and
 * only in the morning.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ads.AdCloseListener;
import com.torronia.screenlocker.ads.AdLoader;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.guide.GuideController;
import com.torronia.screenlocker.ui.cover.guide.GuideWidget;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.adapter.BaseMessageAdapter;
import com.torronia.screenlocker.ui.message.adapter.GuideAdapter2;
import com.torronia.screenlocker.ui.message.adapter.NotificationAdapter;
import com.torronia.screenlocker.ui.message.parsers.WeatherMessage;
import com.torronia.screenlocker.ui.views.BatteryValueView;
import com.torronia.screenlocker.ui.views.BatteryView;
import com.torronia.screenlocker.ui.views.shimmer.ShimmerAnimator;
import com.torronia.screenlocker.ui.views.shimmer.ShimmerTextView;
import com.torronia.screenlocker.utils.AnimationUtils2;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.utils.ToastUtils;
import com.torronia.screenlocker.helper.WeatherHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

/** Base cover theme with charging panel, screensaver and message list. */
public abstract class LockScreenCover extends BaseLockView {

    /**
     * Latest charging flag from onBatteryChanged. Ad requests, charge-screen stats and onHide
     * logging all read it, so it stays false until the first battery callback.
     */
    private boolean charging2;
    /**
     * Only one shimmer runs at a time, because startShimmer stops this one before replacing it.
     */
    private ShimmerAnimator shimmerAnimator;

    /**
     * Reset by each onAdStart and set by the first shown ad of platform "AD". This lets
     * trackAdVariant log the first impression as "X" and later ones as "Y".
     */
    private boolean adSwitched = false;
    /**
     * Set by checkAdSchedule when no ad was requested on pause, so onUnlockState can request it
     * later. It is cleared once the ad is requested, or when onResume finds the screensaver
     * hidden.
     */
    private boolean adPending;

    /**
     * Last weather report that had a non-null main block, set inside the handler runnable of
     * onWeatherUpdate. pushWeatherMessage returns early while it is null.
     */
    private WeatherInfo currWeatherInfo;

    protected TextView timeView;
    protected TextView dayView;
    protected TextView weekView;
    protected TextView cellView;
    protected TextView myInfoView;
    protected TextView ssTimeView;
    protected TextView ssDayView;
    protected TextView ssWeekView;

    protected View guideLayout;
    protected View msgLayout;
    protected View mainLayout;
    protected View myInfoLayout;
    protected View screensaverLayout;
    protected View ssTopLayout;

    protected ImageView cameraView;
    protected ImageView wallpapersView;

    protected ShimmerTextView unlockText;

    private RecyclerView msgRecycler;
    private RecyclerView guideSwipeRecycler;

    private ImageView removeAllView;
    private ImageView weatherView;
    private ImageView ssWeatherView;
    private BatteryView batteryView;

    private BatteryValueView bigBatteryView;
    private BatteryValueView smallBatteryView;

    private GuideWidget guideWidget;

    private BaseMessageAdapter msgAdapter;
    private GuideAdapter2 guideAdapter;

    /**
     * Ids missing from the chosen layout leave their fields null. onMainShow and onMainHide read
     * screensaverLayout without a null check, so that view must be present.
     */
    protected LockScreenCover(int layoutResId) {
        super(layoutResId);
    }

    /** Binds the views shared by all cover themes. */
    @Override
    public void bindViews(View rootView) {
        // Field lookups only; listeners and adapters are attached in setupContent, not here.
        mainLayout = rootView.findViewById(R.id.lock_layout_main);
        myInfoLayout = rootView.findViewById(R.id.lock_layout_myinfo);
        screensaverLayout = rootView.findViewById(R.id.lock_layout_screensaver);

        ssTopLayout = rootView.findViewById(R.id.lock_ss_layout_top);

        timeView = rootView.findViewById(R.id.lock_tv_time);
        myInfoView = rootView.findViewById(R.id.lock_tv_myinfo);
        dayView = rootView.findViewById(R.id.lock_tv_day);
        guideWidget = rootView.findViewById(R.id.lock_gw_guide_tip);
        guideLayout = rootView.findViewById(R.id.lock_layout_guide);
        msgLayout = rootView.findViewById(R.id.lock_layout_msg);
        removeAllView = rootView.findViewById(R.id.lock_iv_removeall);

        msgRecycler = rootView.findViewById(R.id.lock_rv_msg);
        guideSwipeRecycler = rootView.findViewById(R.id.lock_rv_guide_swipe);
        weatherView = rootView.findViewById(R.id.lock_iv_weather);

        weekView = rootView.findViewById(R.id.lock_tv_wd);
        cellView = rootView.findViewById(R.id.lock_tv_cell);
        batteryView = rootView.findViewById(R.id.lock_battery_view);
        unlockText = rootView.findViewById(R.id.lock_st_tounlock);
        cameraView = rootView.findViewById(R.id.lock_iv_camera);
        wallpapersView = rootView.findViewById(R.id.lock_iv_wallpapers);

        bigBatteryView = rootView.findViewById(R.id.lock_ss_battery_big);
        smallBatteryView = rootView.findViewById(R.id.lock_ss_battery_small);
        ssTimeView = rootView.findViewById(R.id.lock_ss_tv_time);
        ssDayView = rootView.findViewById(R.id.lock_ss_tv_day);
        ssWeekView = rootView.findViewById(R.id.lock_ss_tv_wd);
        ssWeatherView = rootView.findViewById(R.id.lock_ss_iv_weather);
    }

    @Override
    public void setupContent() {
        // Base setup runs first, then fonts, the guide widget, both recycler adapters and the
        // click targets. msgAdapter is non-null only after initMsgList here, which is why the
        // lifecycle methods check it for null.
        super.setupContent();
        registerBattery();
        showGuide();
        initMsgList();
        initGuideSwipe();
        // Both weather icons and the two buttons are handled in onClick below, and super.onClick
        // still runs for every click.
        bindClickListeners(ssWeatherView, weatherView, removeAllView, wallpapersView);
        refreshWallpaperRed();
    }

    @Override
    public void onShow(byte flagStatus) {
        super.onShow(flagStatus);
        // The my-info text is reread from LockerConfig on each show, so a change to it applies the
        // next time the cover appears.
        refreshMyInfo();
    }

    @Override
    public void onHide(byte lockReason) {
        super.onHide(lockReason);
        // A cover dismissed is counted as a charge-screen unlock only if the last battery report
        // said charging.
        if (charging2) {
            Analytics.getInstance().logEvent("ChargeScreen", "Unlock", "X");
        }
    }

    @Override
    public void onResume(byte chargeState) {
        super.onResume(chargeState);
        // Counted on every resume, charging or not. The charge-cover count below grows only when
        // the screensaver is up while charging.
        LockerConfig.accumulationChargeShowTimes();
        if (isScreensaverShowing() && charging2) {
            sendChargeScreenStat();
            LockerConfig.accumulationChargeCoverShowTimes();
        }
        if (msgAdapter != null) {
            msgAdapter.setUserVisible(true);
        }
        // Outside the screensaver any deferred ad request is dropped, so onUnlockState cannot act
        // on a stale adPending.
        if (!isScreensaverShowing()) {
            adPending = false;
        }
        // The message count may have changed while paused, so the my-info layout and the morning
        // weather tip are checked again here.
        openWallpapers();
        pushWeatherMessage();
    }

    @Override
    public void onPause(byte guideState) {
        // The list is marked hidden before the charge-state stats and the ad check run.
        // checkAdSchedule repeats that call and may then request an ad.
        super.onPause(guideState);
        if (msgAdapter != null) {
            msgAdapter.setUserVisible(false);
        }
        // The byte received as guideState is forwarded as the charge state, and only value 1 leads
        // to logging in onChargeStateChanged.
        onChargeStateChanged(guideState);
        checkAdSchedule();
    }

    @Override
    public void onCommand(int eventType, byte uiType) {
        super.onCommand(eventType, uiType);
        // 5: wallpaper red dot, 2: message list, 7: screensaver
        if (uiType == 5) {
            refreshWallpaperRed();
        } else if (uiType == 2) {
            // eventType 0 is treated as screen on, so the strip may show; any other value hides
            // it. openWallpapers then applies the my-info rule again for the new message count.
            refreshMsgLayout(eventType == 0);
            openWallpapers();
        } else if (uiType == 7) {
            onUnlockState(eventType);
        }
    }

    @Override
    public void showMessage(String content) {
        super.showMessage(content);
        // Visibility 4 is View.INVISIBLE, so the controls keep their space while hidden. The
        // battery views and the message strip are hidden without animation.
        CoverUtils.setVisibility(4, cameraView, wallpapersView, guideLayout, myInfoView, unlockText);
        refreshBatteryViews(false);
        refreshMsgLayout(false);
    }

    @Override
    public void showHint(String content) {
        super.showHint(content);
        // Visibility 0 is View.VISIBLE. myInfoView is not listed here and is left to
        // openWallpapers, and the battery switch is animated.
        CoverUtils.setVisibility(0, cameraView, wallpapersView, guideLayout, unlockText);
        openWallpapers();
        updateBatteryState();
        refreshBatteryViews(true);
        refreshMsgLayout(true);
    }

    @Override
    protected void onMainShow() {
        // When isStopShown is true the whole switch is skipped and the main layout stays as it is.
        if (!isStopShown()) {
            // The transition work runs only when the screensaver is entering, not when it is
            // already up. The event, the margin change and the fades therefore happen once per
            // entry.
            if (screensaverLayout.getVisibility() != View.VISIBLE) {
                // The event carries uiType 7 with value 0, the same pair onCommand sends to
                // onUnlockState.
                EventBus.getDefault().post(new ByteIntCommand(0, (byte) 7));
                bindToolbox();
                AnimationUtils2.fadeInView(ssTopLayout);
                // With messages, the small battery and the message strip fade in under the header.
                // Without messages, the big battery shows at once and the small one is removed.
                if (hasMessages()) {
                    AnimationUtils2.fadeOutView(bigBatteryView);
                    AnimationUtils2.fadeInView(smallBatteryView);
                    AnimationUtils2.fadeInView(msgLayout);
                } else {
                    CoverUtils.setVisibility(View.VISIBLE, bigBatteryView);
                    CoverUtils.setVisibility(View.GONE, smallBatteryView);
                }
            }
            // Applied on every call, so once this branch runs the main and my-info layouts are
            // gone and the screensaver is visible.
            CoverUtils.setVisibility(View.GONE, mainLayout);
            CoverUtils.setVisibility(View.GONE, myInfoLayout);
            CoverUtils.setVisibility(View.VISIBLE, screensaverLayout);
        }
    }

    @Override
    protected void onMainHide() {
        // The event and the margin reset fire only when leaving a screensaver that is visible or
        // invisible, not one that is already gone.
        if (screensaverLayout.getVisibility() != View.GONE) {
            EventBus.getDefault().post(new ByteIntCommand(8, (byte) 7));
            hideToolbox();
        }
        // Afterwards the main, my-info, header and big battery views are visible and the
        // screensaver is gone, whatever the state was before.
        CoverUtils.setVisibility(View.VISIBLE, mainLayout);
        CoverUtils.setVisibility(View.VISIBLE, myInfoLayout);
        CoverUtils.setVisibility(View.VISIBLE, ssTopLayout);
        CoverUtils.setVisibility(View.VISIBLE, bigBatteryView);
        CoverUtils.setVisibility(View.GONE, screensaverLayout);
    }

    /** Offsets the message strip below the screensaver header and, when it is shown, the status bar. */
    protected void bindToolbox() {
        // The params are cast to RelativeLayout.LayoutParams, so msgLayout's parent must be a
        // RelativeLayout. The top margin is the header height, plus the status bar height on
        // KitKat and later when the bar is shown. Example: a 120 px header and a 63 px bar put the
        // strip at 183 px.
        if (msgLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            int hdOffset = msgLayout.getResources().getDimensionPixelSize(R.dimen.screensaver_top_height);
            int statusBarHeight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!LockerConfig.getIsHideStateBar()) {
                    statusBarHeight = ScreenUtils.getStatusBarHeight(PGApp.getContext());
                }
            }
            layoutParams.setMargins(0, hdOffset + statusBarHeight, 0, 0);
        }
    }

    protected void hideToolbox() {
        // Sets all four margins to zero, the value bindToolbox already leaves on every side but
        // the top.
        if (msgLayout != null) {
            ((RelativeLayout.LayoutParams) msgLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    /** My-info layout hides while messages are listed and shows only off the screensaver. */
    public void openWallpapers() {
        // In every other case the layout keeps its current visibility; nothing here hides it when
        // the setting is off or the screensaver is up.
        if (hasMessages()) {
            CoverUtils.setVisibility(View.GONE, myInfoLayout);
        } else if (LockerConfig.getMyinfoStatus()
                && !isStopShown()
                && !isScreensaverShowing()) {
            CoverUtils.setVisibility(View.VISIBLE, myInfoLayout);
        }
    }

    /** Marks the wallpaper button selected while its red dot should show. */
    private void refreshWallpaperRed() {
        if (wallpapersView != null) {
            // The stored flag is read on each call, and onCommand with uiType 5 is what brings a
            // changed flag to the button.
            wallpapersView.setSelected(LockerConfig.getWallpaperRedShowStatus());
        }
    }

    @Override
    protected View getGuideView() {
        // getGuideView and getContentView both return the same guide layout.
        return guideLayout;
    }

    @Override
    public View getContentView() {
        return guideLayout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both weather icons send the same "weather_show" broadcast through the application
        // context.
        switch (v.getId()) {
            case R.id.lock_iv_weather:
            case R.id.lock_ss_iv_weather:
                PGApp.getContext().sendBroadcast(new Intent("weather_show"));
                break;
            case R.id.lock_iv_removeall:
                // The ad-close stats are logged before clearAll, while the adapter can still
                // report whether an ad item is present.
                if (msgAdapter != null) {
                    closeAd();
                    msgAdapter.clearAll();
                }
                break;
        }
    }

    @Override
    public void refreshDateText() {
        // One time string and one date string are built per call and written to both panels, so
        // the two panels always show the same values.
        String timeStr = DateHelper.formatCurrentTime();
        String dateStr = DateHelper.getCoverDateString(PGApp.getContext());
        CoverUtils.setText(timeStr, timeView);
        CoverUtils.setText(timeStr, ssTimeView);
        CoverUtils.setText(dateStr, dayView);
        CoverUtils.setText(dateStr, ssDayView);
    }

    @Override
    public void release() {
        super.release();
        // Only the two screensaver battery views are reset here; everything else is left to the
        // base release.
        if (bigBatteryView != null) {
            bigBatteryView.reset();
        }
        if (smallBatteryView != null) {
            smallBatteryView.reset();
        }
    }

    private void refreshMyInfo() {
        if (myInfoView != null) {
            if (LockerConfig.getMyinfoStatus()) {
                // INVISIBLE keeps the text's space in the layout when the setting is off, unlike
                // GONE.
                myInfoView.setVisibility(View.VISIBLE);
                myInfoView.setText(LockerConfig.getMyinfoContent());
            } else {
                myInfoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showGuide() {
        // Hands the widget to the shared GuideController. When the layout lacks the widget,
        // nothing is registered.
        if (guideWidget != null) {
            GuideController.getInstance().setGuideWidget(guideWidget);
        }
    }

    private void initMsgList() {
        // The notification list adapter. Weather messages and ad views are added to it later as
        // well.
        msgAdapter = new NotificationAdapter();
        bindAppList(msgLayout, msgRecycler, msgAdapter);
    }

    private void initGuideSwipe() {
        // The guide swipe list has its own adapter and is bound through bindMessageList rather
        // than bindAppList.
        guideAdapter = new GuideAdapter2();
        bindMessageList(guideSwipeRecycler, guideAdapter);
    }

    protected void registerBattery() {
        // Assigns typefaces only: font B to the unlock hint, font C to both clocks, and the date
        // font to the dates, both temperature views and the battery percent.
        FontManager.setFontB(PGApp.getContext(), unlockText);
        FontManager.setFontC(PGApp.getContext(), timeView);
        FontManager.setFontC(PGApp.getContext(), ssTimeView);
        FontManager.setFontDate(PGApp.getContext(), dayView);
        FontManager.setFontDate(PGApp.getContext(), ssDayView);
        FontManager.setFontDate(PGApp.getContext(), weekView);
        FontManager.setFontDate(PGApp.getContext(), ssWeekView);
        FontManager.setFontDate(PGApp.getContext(), cellView);
    }

    @Override
    protected void onBatteryChanged(boolean charging, int percentValue) {
        // Stored before any view check, so the charging flag updates even when the views are
        // missing.
        charging2 = charging;
        if (batteryView != null) {
            batteryView.setBatterySize(percentValue);
            batteryView.setChargingStatus(charging);
            batteryView.invalidate();
        }
        if (cellView != null) {
            // Example: a value of 57 shows "57%".
            cellView.setText(percentValue + "%");
        }
        if (bigBatteryView != null) {
            bigBatteryView.setBatterySize(charging, percentValue);
        }
        if (smallBatteryView != null) {
            smallBatteryView.setBatterySize(charging, percentValue);
        }
    }

    @Override
    public void onWeatherError(final boolean isNetError) {
        // Posted to PGApp's handler, so the views are updated from that handler and not from the
        // caller's thread.
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The temperature falls back to the text for 0.0 before the error icon is shown.
                resetTemperature();
                // A network error shows ic_weather_error; any other failure shows
                // ic_weather_loc_error.
                int errorIcon = isNetError ? R.drawable.ic_weather_error : R.drawable.ic_weather_loc_error;
                if (weatherView != null) {
                    Glide.with(PGApp.getContext()).load(Integer.valueOf(errorIcon)).into(weatherView);
                }
                if (ssWeatherView != null) {
                    Glide.with(PGApp.getContext()).load(Integer.valueOf(errorIcon)).into(ssWeatherView);
                }
            }
        });
    }

    @Override
    public void onWeatherUpdate(WeatherInfo data, int cityId) {
        final WeatherInfo weatherInfo = data;
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A report without a main block is ignored entirely, keeping the previous
                // currWeatherInfo, text and icons.
                if (weatherInfo != null && weatherInfo.getMain() != null) {
                    currWeatherInfo = weatherInfo;
                    WeatherInfo.CurrentWeather mainWeather = weatherInfo.getMain();
                    String temp = WeatherHelper.getTemperatureText(mainWeather.getTemp());

                    CoverUtils.setText(temp, weekView);
                    CoverUtils.setText(temp, ssWeekView);

                    // The icon is chosen from the condition id together with the sunrise and
                    // sunset values.
                    int resId = WeatherHelper.getWeatherIcon(mainWeather.getId(), mainWeather.getSunrise(),
                            mainWeather.getSunset());
                    if (weatherView != null) {
                        Glide.with(PGApp.getContext()).load(Integer.valueOf(resId)).into(weatherView);
                    }
                    if (ssWeatherView != null) {
                        Glide.with(PGApp.getContext()).load(Integer.valueOf(resId)).into(ssWeatherView);
                    }
                }
            }
        });
    }

    @Override
    public void onWindowReset() {
    }

    @Override
    protected void resetTemperature() {
        // Shows the text WeatherHelper gives for 0.0 on both panels. onWeatherError calls this
        // before swapping the icons.
        String temp = WeatherHelper.getTemperatureText(0.0F);
        CoverUtils.setText(temp, weekView);
        CoverUtils.setText(temp, ssWeekView);
    }

    @Override
    protected void startShimmer() {
        // Stopping the previous animator first keeps two shimmers from running on the unlock text.
        if (shimmerAnimator != null) {
            shimmerAnimator.stop();
        }
        if (unlockText != null) {
            shimmerAnimator = new ShimmerAnimator();
            // One shimmer cycle is set to 3000 ms.
            shimmerAnimator.setDuration(3000L);
            shimmerAnimator.start(unlockText);
        }
    }

    @Override
    protected void stopShimmer() {
        if (shimmerAnimator != null) {
            shimmerAnimator.stop();
        }
        // clearAnimation also removes any view animation on the unlock text, not only the shimmer.
        if (unlockText != null) {
            unlockText.clearAnimation();
        }
    }

    @Override
    protected void animateScreensaverSwitch(final boolean immediate) {
        // The header appears at once. The battery choice follows 500 ms later, or right away when
        // immediate is true.
        CoverUtils.setVisibility(View.VISIBLE, ssTopLayout);
        PGApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // immediate forces the small battery even with no messages; with neither, the big
                // battery shows. refreshBatteryViews passes hasMessages(), so with 3 messages the
                // small battery shows with no delay.
                if (immediate || hasMessages()) {
                    CoverUtils.setVisibility(View.GONE, bigBatteryView);
                    if (smallBatteryView != null) {
                        smallBatteryView.setVisibility(View.VISIBLE, true);
                    }
                } else {
                    CoverUtils.setVisibility(View.VISIBLE, bigBatteryView);
                    CoverUtils.setVisibility(View.GONE, smallBatteryView);
                }
            }
        }, immediate ? 0L : 500L);
    }

    @Override
    public void refreshBatteryViews(boolean hasAnimate) {
        // In the stop state only the big battery is hidden, and the small one is left as it is.
        if (isStopShown()) {
            CoverUtils.setVisibility(View.GONE, bigBatteryView);
        } else if (hasAnimate) {
            // Passing hasMessages() as immediate means a list with items switches at once, while
            // an empty list waits 500 ms.
            animateScreensaverSwitch(hasMessages());
        } else {
            CoverUtils.setVisibility(View.GONE, bigBatteryView, smallBatteryView);
        }
    }

    @Override
    protected void refreshMsgLayout(boolean screenOn) {
        // The strip shows only when the screen is on, the stop state is not shown, at least one
        // message exists and no guide is showing. Every other case hides it.
        if (screenOn && !isStopShown()) {
            if (hasMessages() && !UnlockManager.getInstance().isGuideShowing()) {
                CoverUtils.setVisibility(View.VISIBLE, msgLayout);
                // hasMessages() being true guarantees msgAdapter is non-null here.
                CoverUtils.setVisibility(msgAdapter.hasContent() ? View.VISIBLE : View.GONE, removeAllView);
            } else {
                CoverUtils.setVisibility(View.GONE, msgLayout);
            }
        } else {
            CoverUtils.setVisibility(View.GONE, msgLayout);
        }
    }

    private boolean hasMessages() {
        // A null adapter, as before setupContent, counts as no messages.
        return msgAdapter != null && msgAdapter.getItemCount() > 0;
    }

    @Override
    public boolean isScreensaverShowing() {
        // INVISIBLE and GONE both count as not showing.
        return screensaverLayout != null && screensaverLayout.getVisibility() == View.VISIBLE;
    }

    private void checkAdSchedule() {
        // The adapter is marked hidden and a request is assumed pending. It is sent now only if
        // the variant is "B", or "A" with no ad in the list, and only while the screensaver is up
        // and charging. Otherwise adPending stays true for onUnlockState. Example: variant "A",
        // charging, screensaver up and an ad already listed leads to no request, and adPending
        // stays true.
        if (msgAdapter != null) {
            msgAdapter.setUserVisible(false);
            adPending = true;
            String variant = LockerConfig.getVariant();
            if (!TextUtils.isEmpty(variant)
                    && isScreensaverShowing() && charging2
                    && (variant.equals("B")
                    || (variant.equals("A") && !msgAdapter.hasAdItems()))) {
                requestAd();
                adPending = false;
            }
        }
    }

    private void onUnlockState(int reason) {
        // Sends the deferred request on an onCommand with uiType 7 and eventType 0, and only while
        // still charging. requestAd can still decline through shouldShowAd.
        if (reason == 0 && msgAdapter != null && adPending && charging2) {
            requestAd();
            adPending = false;
        }
    }

    public boolean shouldShowAd() {
        // A negative interval turns ads off. Otherwise an ad is due once charge-cover shows minus
        // ad-cover shows reach the interval. Example: interval 3, 10 shows and 6 ad shows give 4,
        // so it returns true unless exempt. Interval 0 makes every call true unless exempt.
        int timesPerAd = LockerConfig.getDisplayAdvertisementInterval();
        if (timesPerAd >= 0) {
            int adLoadCount = LockerConfig.getChargeCoverShowTimes() - LockerConfig.getChargeAdCoverShowTimes();
            return adLoadCount >= timesPerAd && !LockerConfig.exemptAdvertisement();
        }
        return false;
    }

    public boolean loadWeather() {
        boolean loadable = false;
        // True when not exempt and the count is a multiple of interval + 1. Example: with interval
        // 2, counts 0, 3 and 6 pass and 4 does not. A negative interval or an exemption gives
        // false. onChargeStateChanged uses it to decide whether to log an ad-request stat.
        int loadCount = LockerConfig.getChargeShowTimes();
        if (!LockerConfig.exemptAdvertisement()) {
            int interval = LockerConfig.getDisplayAdvertisementInterval();
            if (interval >= 0 && loadCount % (interval + 1) == 0) {
                loadable = true;
            }
        }
        return loadable;
    }

    private void requestAd() {
        // shouldShowAd is checked on every call, including the retry from an ad's close callback,
        // so a request can be skipped without any log.
        if (shouldShowAd()) {
            AdLoader adLoader = AdLoader.getInstance();
            // The byte 1 is passed to AdLoader as given. The listener below logs every stage under
            // the ChargeAD category.
            adLoader.loadFirstAd(
                    (byte) 1,
                    new AdLoader.AdEventListener() {
                        @Override
                        public void onAdStart(String adPlatform, int errorCode) {
                            // A new request resets adSwitched, so the next shown ad is logged as
                            // the first impression.
                            adSwitched = false;
                            Analytics.getInstance().logEvent("ChargeAD", "AD_Request", "4" + adPlatform);
                        }

                        @Override
                        public void onAdFail(String adPlatform, int errorCode) {
                            // A failure is logged as AD_loading with the fixed prefix and the
                            // platform appended.
                            statLoading("0code003", adPlatform);
                        }

                        @Override
                        public void onAdShown(String adPlatform, View newAdView, int errorCode) {
                            // The view is attached to the message list before impression tracking
                            // runs. The AD_loading label is 101 when the cover is visible, the
                            // list holds an ad and no guide is showing; 103 when the guide is
                            // showing; and 102 otherwise.
                            bindAdView(newAdView, adPlatform);
                            trackAdVariant(adPlatform);
                            if (UnlockManager.getInstance().isCoverVisible() && null != msgAdapter && msgAdapter.hasAdItems()) {
                                if (UnlockManager.getInstance().isGuideShowing()) {
                                    statLoading("103", adPlatform);
                                } else {
                                    statLoading("101", adPlatform);
                                }
                            } else {
                                statLoading("102", adPlatform);
                            }
                        }

                        @Override
                        public void onAdClick2(String adPlatform, int errorCode) {
                            Analytics.getInstance().logEvent("ChargeAD", "Click", "X" + adPlatform);
                            // After logging, the click also triggers UnlockManager with code 19.
                            UnlockManager.getInstance().onTrigger((byte) 19);
                        }

                        @Override
                        public void onAdStatus(int status, String conf, int errorCode) {
                            // Status 0 logs 101 when the cover is hidden, 102 while the guide
                            // shows, an impression when the list holds an ad, and 103 otherwise.
                            // Status -1 logs an error label, and any other status logs nothing.
                            if (status == 0) {
                                if (!UnlockManager.getInstance().isCoverVisible()) {
                                    statResLoading("101", conf);
                                } else if (UnlockManager.getInstance().isGuideShowing()) {
                                    statResLoading("102", conf);
                                } else if (msgAdapter != null && msgAdapter.hasAdItems()) {
                                    statImpression("X", conf);
                                } else {
                                    statResLoading("103", conf);
                                }
                            } else if (status == -1) {
                                statResLoading("0code004", conf);
                            }
                        }
                    });
        }
    }

    private void statLoading(String fromSource, String platform) {
        // Each stat helper sends fromSource + platform as the label; for example, "101" with
        // platform "AD" becomes "101AD".
        Analytics.getInstance().logEvent("ChargeAD", "AD_loading", fromSource + platform);
    }

    private void statResLoading(String fromSource, String platform) {
        Analytics.getInstance().logEvent("ChargeAD", "AD_ResLoading", fromSource + platform);
    }

    private void statImpression(String fromSource, String platform) {
        Analytics.getInstance().logEvent("ChargeAD", "AD_Impression", fromSource + platform);
    }

    private void bindAdView(View adView, final String platform) {
        if (null != msgAdapter) {
            // The ad view goes to the adapter with a listener. onOpen logs "Close" with prefix 1
            // and syncs the charge-cover counts only if an ad item is still listed. onClose logs
            // "Switch" and asks for a replacement through requestAd.
            msgAdapter.attachMusicPanel(adView, new AdCloseListener() {
                @Override
                public void onOpen() {
                    Analytics.getInstance().logEvent("ChargeAD", "Close", "1" + platform);
                    if (null != msgAdapter && msgAdapter.hasAdItems()) {
                        AdLoader.getInstance().syncChargeCoverTimes();
                    }
                }

                @Override
                public void onClose() {
                    Analytics.getInstance().logEvent("ChargeAD", "Switch", "X" + platform);
                    requestAd();
                }
            });
        }
    }

    private void trackAdVariant(String platform) {
        // Only platform "AD" on a visible cover is tracked. The first shown ad after onAdStart
        // logs "X", and every later one logs "Y" until the next onAdStart.
        if (UnlockManager.getInstance().isCoverVisible() && TextUtils.equals(platform, "AD")) {
            if (!adSwitched) {
                adSwitched = true;
                statImpression("X", platform);
            } else if (adSwitched) {
                statImpression("Y", platform);
            }
        }
    }

    private void sendChargeScreenStat() {
        // The label is the first id from the charge ad config; with no config, nothing is logged.
        String adConfig = getFirstChargeAdId();
        if (!TextUtils.isEmpty(adConfig)) {
            Analytics.getInstance().logEvent("ChargeAD", "ChargeScreen", adConfig);
        }
    }

    private void closeAd() {
        // The caller has already checked msgAdapter for null. The counts are synced and a "Close"
        // with prefix 2 is logged only when an ad item is present.
        if (msgAdapter.hasAdItems()) {
            AdLoader.getInstance().syncChargeCoverTimes();
            Analytics.getInstance().logEvent("ChargeAD", "Close", "2" + getAdPlatform());
        }
    }

    private void onChargeStateChanged(byte chargeState) {
        // Only state 1 logs anything. When loadWeather allows it, guide state 1 logs "5" and guide
        // state 3 logs "3" before the first ad id; other guide states log nothing.
        if (1 == chargeState) {
            if (loadWeather()) {
                switch (UnlockManager.getInstance().getGuideState()) {
                    case 1:
                        Analytics.getInstance().logEvent("ChargeAD", "AD_Request", "5" + getFirstChargeAdId());
                        break;
                    case 3:
                        Analytics.getInstance().logEvent("ChargeAD", "AD_Request", "3" + getFirstChargeAdId());
                        break;
                }
            }
            // The Lock stat does not depend on loadWeather.
            if (charging2 && isScreensaverShowing()) {
                Analytics.getInstance().logEvent("ChargeScreen", "Lock", "X");
            }
        }
    }

    private String getAdPlatform() {
        // Falls back to the first charge ad id when the platform setting is empty.
        String adPlatforms = LockerConfig.getAdsPlatform();
        return TextUtils.isEmpty(adPlatforms) ? getFirstChargeAdId() : adPlatforms;
    }

    public static String getFirstChargeAdId() {
        // Returns the text before the first comma, so "x,y" gives "x". A null or empty config
        // gives null. So does ",", because split drops trailing empty strings and returns an empty
        // array.
        String adPlatforms = LockerConfig.getChargeAdConfig();
        if (!TextUtils.isEmpty(adPlatforms)) {
            String[] split = adPlatforms.split(",");
            if (split.length > 0) {
                return split[0];
            }
        }
        return null;
    }

    private void pushWeatherMessage() {
        final float minHourHour = 6f;
        final float maxHourHour = 12f;
        LogUtils.logInfo("initWeatherMsg");
        // Each guard logs its reason and returns, so at most one message is pushed per call.
        if (!LockerConfig.getWeatherMsgStatus()) {
            LogUtils.logInfo("WeatherMsgStatus : false");
            return;
        }

        if (currWeatherInfo == null) {
            LogUtils.logInfo("currWeatherInfo == null");
            return;
        }

        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // push only between 6 and 12 o'clock and at most once a day
        if (nowHour <= minHourHour || nowHour >= maxHourHour || LockerConfig.getWeatherMsgDay() == day) {
            LogUtils.logInfo("not in time");
            return;
        }

        WeatherInfo.CurrentWeather mainWeather = currWeatherInfo.getMain();

        if (mainWeather == null) {
            LogUtils.logInfo("mainWeather == null");
            return;
        }

        // A report whose getDt is more than 18,000,000 (five hours in ms) behind
        // System.currentTimeMillis is skipped.
        if (System.currentTimeMillis() - mainWeather.getDt() > 5 * 60 * 60 * 1000) {
            LogUtils.logInfo("time out");
            return;
        }


        List<WeatherInfo.HoursWeather> hoursWeatherList = currWeatherInfo.getHf();
        // At least five hourly entries are required; the loops below read indices 0 to 3.
        if (hoursWeatherList == null || hoursWeatherList.size() < 5) {
            LogUtils.logInfo("hoursWeatherList == null || hoursWeatherList.size() < 5");
            return;
        }

        // Priority: rain, wind, heat, cold, then mild weather
        String msg = WeatherHelper.getWeatherMessage(mainWeather.getId());
        //in case of rain
        if (!TextUtils.isEmpty(msg)) {
            // A non-empty message for the current condition id wins before any hourly or
            // temperature check.
            LogUtils.logInfo("push: rain");
            pushWeatherMsg(currWeatherInfo, msg);
            return;
        }

        // Next the first four hourly entries are scanned in order, and the first non-empty message
        // wins.
        for (int i = 0; i < 4; i++) {
            WeatherInfo.HoursWeather hourWeather = hoursWeatherList.get(i);
            String weatherByHours = WeatherHelper.getWeatherMessage(hourWeather.getId());
            if (!TextUtils.isEmpty(weatherByHours)) {
                LogUtils.logInfo("push: rain");
                pushWeatherMsg(currWeatherInfo, weatherByHours);
                return;
            }
        }

        //wind
        if (mainWeather.getSpeed() >= 10) {
            // Wind of 10 or more pushes the wind text before any temperature is looked at.
            LogUtils.logInfo("push: speed");
            pushWeatherMsg(currWeatherInfo, ToastUtils.getStringSafe(R.string.weather_msg_value_wind));
            return;
        }

        // A raw value at or below 0 in any of the three fields stops the push, so a zero reading
        // never yields a cold tip.
        float temp = mainWeather.getTemp();
        float maxTemp = mainWeather.getTemp_max();
        float minTemp = mainWeather.getTemp_min();
        if (temp <= 0f || maxTemp <= 0f || minTemp <= 0f) {
            // invalid temperature data
            LogUtils.logInfo("temp <= 0 || maxTemp <= 0 || minTemp <= 0");
            return;
        }

        // Variant A: a converted max above 30 gives hot, otherwise a converted min below 0 gives
        // cold. Failing both, the average of the first four hourly temperatures decides.
        if (Global.isWeatherMsgVariantA()) {
            LogUtils.logInfo("on A");
            if (WeatherHelper.kelvinToCelsius(maxTemp) > 30) {
                LogUtils.logInfo("hot");
                pushWeatherMsg(currWeatherInfo, ToastUtils.getStringSafe(R.string.weather_msg_value_hot));
                return;
            } else if (WeatherHelper.kelvinToCelsius(minTemp) < 0) {
                LogUtils.logInfo("cold");
                pushWeatherMsg(currWeatherInfo, ToastUtils.getStringSafe(R.string.weather_msg_value_cold));
                return;
            }

            float hourTempSum = 0;
            for (int i = 0; i < 4; i++) {
                WeatherInfo.HoursWeather hourWeather = hoursWeatherList.get(i);
                hourTempSum += hourWeather.getTemp();
            }

            // The four raw values are summed and divided by 4 before conversion. An average of 18
            // pushes the fine text, 5 pushes cool, and -3 or 32 push nothing.
            int aveHourTemp = WeatherHelper.kelvinToCelsius(hourTempSum / 4f);
            if (aveHourTemp >= 10 && aveHourTemp <= 30) {
                LogUtils.logInfo("Great weather!");
                pushWeatherMsg(currWeatherInfo, ToastUtils.getStringSafe(R.string.weather_msg_value_fine));
                return;
            } else if (aveHourTemp >= 0 && aveHourTemp < 10) {
                LogUtils.logInfo("Chill weather");
                pushWeatherMsg(currWeatherInfo, ToastUtils.getStringSafe(R.string.weather_msg_value_cool));
                return;
            }
        } else {
            // on B
            LogUtils.logInfo("On B");
            // Variant B only reacts to extremes, a converted max above 35 or min below -10, and
            // mild weather pushes nothing.
            if (WeatherHelper.kelvinToCelsius(maxTemp) > 35) {
                LogUtils.logInfo("B hot");
                pushWeatherMsg(currWeatherInfo, ToastUtils.getStringSafe(R.string.weather_msg_value_hot));
                return;
            }

            if (WeatherHelper.kelvinToCelsius(minTemp) < -10) {
                LogUtils.logInfo("B cold");
                pushWeatherMsg(currWeatherInfo, ToastUtils.getStringSafe(R.string.weather_msg_value_cold));
                return;
            }
        }
    }

    private void pushWeatherMsg(WeatherInfo weatherInfo, String msg) {
        LogUtils.logInfo("pushWeatherMsg");
        // Without an adapter nothing is saved, so a later resume can try again the same day.
        if (msgAdapter != null) {
            WeatherMessage weatherMessage = new WeatherMessage(weatherInfo, msg);
            msgAdapter.addItem(weatherMessage);

            //Save day
            LockerConfig.setWeatherMsgDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

            //Event log
            Analytics.getInstance().logEvent("NoteWeather", "Impression", "X" + LockerConfig.getWeatherMsgVariant());
        } else {
            LogUtils.logInfo("msgAdapter == null");
        }
    }

    @Override
    public View getCameraView() {
        // The view bound from lock_iv_camera; it is null when the layout lacks that id.
        return cameraView;
    }
}
