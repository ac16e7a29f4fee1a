/*
 * Drives a charging lock screen with two layouts: a main layout (time, date, temperature, battery
 * percent, my-info text) and a screensaver layout that showBattery swaps in and onHide swaps out.
 * Visibility of the screensaver layout is the lock state every other method reads through
 * isLocked(). A DefaultMsgAdapter holds notification messages, an optional ad view and a daily
 * weather message, so message presence steers the big versus small battery view and the my-info
 * row. Charge ads are chosen from persisted LockerConfig counters, loaded either through AdManager
 * or from a configured image list, and each step is logged through AnalyticsManager.
 * setAdapterView must run before setup, which builds the adapters the rest of the code reads.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.Config;
import com.torronia.screenlocker.common.WeatherCommon;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.LockAd;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.ad.AdManager;
import com.torronia.screenlocker.operator.ad.IAdSwipeListener;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.cover.guide.CoverDialogGuideManager;
import com.torronia.screenlocker.ui.cover.guide.GuideWidget;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.message.adapter.BaseMsgAdapter;
import com.torronia.screenlocker.ui.message.adapter.BaseSwipeGuideAdapter;
import com.torronia.screenlocker.ui.message.adapter.DefaultMsgAdapter;
import com.torronia.screenlocker.ui.message.parser.model.NotificationWeatherMessage;
import com.torronia.screenlocker.ui.views.BatteryValueView;
import com.torronia.screenlocker.ui.views.BatteryView;
import com.torronia.screenlocker.ui.views.shimmer.Shimmer;
import com.torronia.screenlocker.ui.views.shimmer.ShimmerTextView;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.PgAnimationUtils;
import com.torronia.screenlocker.utils.TimeUtils;
import com.torronia.screenlocker.utils.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Des 充电原主题
 */

public abstract class BaseChargeHomeView extends BaseHomeView {

    /**
     * Main-layout labels; weekText actually receives the formatted temperature and cellText the
     * battery percent, and each screensaver* label is fed the same text as its main counterpart.
     */
    protected TextView timeText;
    protected TextView dayText;
    protected TextView weekText;
    protected TextView cellText;
    protected TextView myInfoText;
    protected TextView screensaverTimeText;
    protected TextView screensaverDayText;
    protected TextView screensaverWeekText;

    /**
     * guideLayout doubles as the content view returned by getContentView.
     */
    protected View guideLayout;
    protected View msgLayout;
    protected View mainLayout;
    protected View myInfoLayout;
    protected View screensaverLayout;
    protected View screensaverTopLayout;

    protected ImageView cameraIcon;
    protected ImageView wallpaperIcon;
    protected ShimmerTextView unlockText;

    private GuideWidget guideWidget;

    private ImageView weatherIcon;
    private ImageView removeAllIcon;
    private ImageView screensaverWeatherIcon;

    private BatteryView batteryView;
    private BatteryValueView bigBatteryView;
    private BatteryValueView smallBatteryView;

    private Shimmer unlockShimmer;
    private BaseMsgAdapter msgAdapter;
    private BaseSwipeGuideAdapter guideAdapter;

    private RecyclerView msgRecycler;
    private RecyclerView guideSwipeRecycler;

    /**
     * Last charging flag seen by updateBattery; it gates charge-screen analytics, the charge ad
     * counters and every charge ad display.
     */
    private boolean charging2;
    /**
     * Marks a charge ad that was pending when the cover was hidden but not shown yet; onScreenOn
     * shows it later, and onUnlockChanged clears it once the screensaver is gone.
     */
    private boolean adShowing;
    /**
     * Last weather result with main data from showWeather; pushWeatherMessage reads it, and
     * nothing here resets it to null.
     */
    private WeatherInfo weatherInfo;

    /**
     * Reset to false at each network ad request so reportAdShown tags the first "AD" impression
     * after a request "X" and any later one "Y".
     */
    private boolean adImpressed = false;

    protected BaseChargeHomeView(int themeId) {
        super(themeId);
    }

    /**
     * Looks up every view this theme uses by id; a layout without one of these ids leaves that
     * field null, which is why most later methods check for null before use.
     */
    @Override
    public void setAdapterView(View rootView) {
        mainLayout = rootView.findViewById(R.id.lock_layout_main);
        myInfoLayout = rootView.findViewById(R.id.lock_layout_myinfo);
        screensaverLayout = rootView.findViewById(R.id.lock_layout_screensaver);
        screensaverTopLayout = rootView.findViewById(R.id.lock_ss_layout_top);
        timeText = (TextView) rootView.findViewById(R.id.lock_tv_time);
        myInfoText = (TextView) rootView.findViewById(R.id.lock_tv_myinfo);
        dayText = (TextView) rootView.findViewById(R.id.lock_tv_day);
        guideWidget = (GuideWidget) rootView.findViewById(R.id.lock_gw_guide_tip);
        guideLayout = rootView.findViewById(R.id.lock_layout_guide);
        msgLayout = rootView.findViewById(R.id.lock_layout_msg);
        removeAllIcon = (ImageView) rootView.findViewById(R.id.lock_iv_removeall);
        msgRecycler = (RecyclerView) rootView.findViewById(R.id.lock_rv_msg);
        guideSwipeRecycler = (RecyclerView) rootView.findViewById(R.id.lock_rv_guide_swipe);
        weatherIcon = (ImageView) rootView.findViewById(R.id.lock_iv_weather);
        weekText = (TextView) rootView.findViewById(R.id.lock_tv_wd);
        cellText = (TextView) rootView.findViewById(R.id.lock_tv_cell);
        batteryView = (BatteryView) rootView.findViewById(R.id.lock_battery_view);
        unlockText = (ShimmerTextView) rootView.findViewById(R.id.lock_st_tounlock);
        cameraIcon = (ImageView) rootView.findViewById(R.id.lock_iv_camera);
        wallpaperIcon = (ImageView) rootView.findViewById(R.id.lock_iv_wallpapers);
        bigBatteryView = (BatteryValueView) rootView.findViewById(R.id.lock_ss_battery_big);
        smallBatteryView = (BatteryValueView) rootView.findViewById(R.id.lock_ss_battery_small);
        screensaverTimeText = (TextView) rootView.findViewById(R.id.lock_ss_tv_time);
        screensaverDayText = (TextView) rootView.findViewById(R.id.lock_ss_tv_day);
        screensaverWeekText = (TextView) rootView.findViewById(R.id.lock_ss_tv_wd);
        screensaverWeatherIcon = (ImageView) rootView.findViewById(R.id.lock_ss_iv_weather);
    }

    /**
     * Order matters: fonts are applied to the views found in setAdapterView, then the message and
     * swipe-guide adapters are created, so msgAdapter exists before any visibility or ad logic
     * calls hasMessages().
     */
    @Override
    public void setup() {
        super.setup();
        registerBattery();
        initGuide();
        initMsgList();
        initSwipeGuide();
        setClickListeners(screensaverWeatherIcon, weatherIcon, removeAllIcon, wallpaperIcon);
        refreshWallpaperIcon();
    }

    /**
     * Refreshes the my-info text on every slide step so a changed setting shows up without
     * rebuilding the view.
     */
    @Override
    public void onSlideChanged(byte slidePercent) {
        super.onSlideChanged(slidePercent);
        updateMyInfo();
    }

    /**
     * Logs the charge-screen "Unlock" event only while the last battery update reported charging.
     */
    @Override
    public void onCoverShown(byte type) {
        super.onCoverShown(type);
        if (charging2) {
            AnalyticsManager.getInstance().logEventWithParam("ChargeScreen",
                    "Unlock",
                    "X");
        }
    }

    /**
     * Every call bumps the charge show counter read by isChargeAdSlot; only while the screensaver
     * is up and charging does it also log the charge ad id and bump the charge cover counter that
     * isChargeAdDue compares against the ad counter.
     */
    @Override
    public void onUnlockChanged(byte unlockType) {
        super.onUnlockChanged(unlockType);
        LockerConfig.accumulationChargeShowTimes();
        if (isLocked() && charging2) {
            reportChargeScreenAd();
            LockerConfig.accumulationChargeCoverShowTimes();
        }

        if (null != msgAdapter) {
            msgAdapter.setSortOrder(true);
        }
        if (!isLocked()) {
            adShowing = false;
        }
        onWallpaperClick();

        pushWeatherMessage();
    }

    /**
     * The lock event is reported before tryShowChargeAd, so the analytics see the counters before
     * any ad request increments them.
     */
    @Override
    public void onCoverHidden(byte type) {
        super.onCoverHidden(type);

        if (null != msgAdapter) {
            msgAdapter.setSortOrder(false);
        }
        reportLockEvent(type);
        tryShowChargeAd();
    }

    /**
     * Routes the widget change codes: 5 refreshes the wallpaper badge, 2 shows the message list
     * only for widget 0 and re-evaluates the my-info row, and 7 triggers the pending-ad check in
     * onScreenOn.
     */
    @Override
    public void onWidgetChanged(int widgetId, byte changedParam) {
        super.onWidgetChanged(widgetId, changedParam);

        if (changedParam == 5) {
            refreshWallpaperIcon();
        } else if (changedParam == 2) {
            setMarkVisible(0 == widgetId);
            onWallpaperClick();
        } else if (changedParam == 7) {
            onScreenOn(widgetId);
        }
    }

    /**
     * INVISIBLE keeps the hidden controls' layout space so nothing shifts while the stop text is
     * shown; myInfoText is not restored by hideStopText, updateMyInfo sets it again on the next
     * slide change.
     */
    @Override
    public void showStopText(String text) {
        super.showStopText(text);
        GCommons.setViewsVisibility(View.INVISIBLE, cameraIcon, wallpaperIcon, guideLayout,
                myInfoText, unlockText);
        setToolboxVisible(false);
        setMarkVisible(false);
    }

    /**
     * Restores the controls first, then the my-info row and display, and only then the battery
     * views and message list, which both depend on the current message count.
     */
    @Override
    public void hideStopText(String text) {
        super.hideStopText(text);
        GCommons.setViewsVisibility(View.VISIBLE, cameraIcon, wallpaperIcon, guideLayout,
                unlockText);
        onWallpaperClick();
        refreshDisplay();
        setToolboxVisible(true);
        setMarkVisible(true);
    }

    /**
     * Switches to the screensaver layout; the event, margin and animations run only on the
     * transition, while the final three visibility calls run every time, after which isLocked()
     * returns true.
     */
    @Override
    protected void showBattery() {
        // A stopped cover keeps its current layout and no screensaver is shown.
        if (isStopped()) {
            return;
        }
        if (screensaverLayout.getVisibility() != View.VISIBLE) {
            EventBus.getDefault().post(new CoverWidgetChangeEvent(
                    View.VISIBLE, (byte) 7));
            initViews();
            PgAnimationUtils.showWithAnimation(screensaverTopLayout);

            if (hasMessages()) {
                // 有消息，不显示大的电池View
                PgAnimationUtils.hideWithAnimation(bigBatteryView);
                PgAnimationUtils.showWithAnimation(smallBatteryView);
                PgAnimationUtils.showWithAnimation(msgLayout);
            } else {
                GCommons.setViewsVisibility(View.VISIBLE, bigBatteryView);
                GCommons.setViewsVisibility(View.GONE, smallBatteryView);
            }
        }
        GCommons.setViewsVisibility(View.GONE, mainLayout);
        GCommons.setViewsVisibility(View.GONE, myInfoLayout);
        GCommons.setViewsVisibility(View.VISIBLE, screensaverLayout);
    }

    /**
     * Reverses showBattery: the event and margin reset fire only if the screensaver was not
     * already GONE, and hiding it makes isLocked() false.
     */
    @Override
    protected void onHide() {
        if (screensaverLayout.getVisibility() != View.GONE) {
            EventBus.getDefault().post(new CoverWidgetChangeEvent(
                    View.GONE, (byte) 7));
            closeToolbox();
        }

        GCommons.setViewsVisibility(View.VISIBLE, mainLayout);
        GCommons.setViewsVisibility(View.VISIBLE, myInfoLayout);
        GCommons.setViewsVisibility(View.VISIBLE, screensaverTopLayout);
        GCommons.setViewsVisibility(View.VISIBLE, bigBatteryView);
        GCommons.setViewsVisibility(View.GONE, screensaverLayout);
    }

    /**
     * Pushes the message list below the screensaver top area; for example a 120 px top dimension
     * plus a 72 px status bar gives a 192 px top margin, and the status bar part is added only on
     * KitKat or later when the bar is not hidden.
     */
    protected void initViews() {
        if (msgLayout != null) {
            // The cast requires msgLayout to sit in a RelativeLayout in every theme layout using
            // this class.
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            int res = msgLayout.getResources().getDimensionPixelSize(R.dimen.screensaver_top_height);
            int margin = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!LockerConfig.getIsHideStateBar()) {
                    margin = DeviceUtils.getStatusBarHeight(PGApp.getContext());
                }
            }
            lp.setMargins(0, res + margin, 0, 0);
        }
    }

    /**
     * Zeroes the top margin set by initViews once the screensaver layout is leaving.
     */
    protected void closeToolbox() {
        if (msgLayout != null) {
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * With messages the my-info row is always hidden; without them it is shown only when enabled,
     * not stopped and not locked, and otherwise its visibility is left as it was.
     */
    public void onWallpaperClick() {
        if (hasMessages()) {
            GCommons.setViewsVisibility(View.GONE, myInfoLayout);
        } else {
            if (LockerConfig.getMyinfoStatus() && !isStopped() && !isLocked()) {
                GCommons.setViewsVisibility(View.VISIBLE, myInfoLayout);
            }
        }
    }

    @Override
    protected View getContentView() {
        return guideLayout;
    }

    /**
     * Both weather icons send the same "weather_show" broadcast through the application context.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.lock_iv_weather:
            case R.id.lock_ss_iv_weather:
                Intent intent = new Intent("weather_show");
                PGApp.getContext().sendBroadcast(intent);
                break;
            case R.id.lock_iv_removeall:
                if (msgAdapter != null) {
                    // closeChargeAd runs before clearMessages because it checks hasAdMessage(),
                    // which would be false once the list is cleared.
                    closeChargeAd();
                    msgAdapter.clearMessages();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Time and date are formatted once and copied into both layouts so the main and screensaver
     * views stay in step.
     */
    @Override
    public void initData() {
        String time = TimeUtils.getCurrentTime();
        String date = TimeUtils.getCoverDate(PGApp.getContext());
        GCommons.setTextOfViews(time, timeText);
        GCommons.setTextOfViews(time, screensaverTimeText);
        GCommons.setTextOfViews(date, dayText);
        GCommons.setTextOfViews(date, screensaverDayText);
    }

    /**
     * The two battery value views are released after the base class so their own resources are
     * freed last.
     */
    @Override
    public void release() {
        super.release();
        if (bigBatteryView != null) {
            bigBatteryView.release();
        }
        if (smallBatteryView != null) {
            smallBatteryView.release();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space reserved when my-info is turned off.
     */
    private void updateMyInfo() {
        if (myInfoText == null) {
            return;
        }
        boolean tmpFlag = LockerConfig.getMyinfoStatus();
        if (tmpFlag) {
            myInfoText.setVisibility(View.VISIBLE);
            String tmp2 = LockerConfig.getMyinfoContent();
            myInfoText.setText(tmp2);
        } else {
            myInfoText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hands the guide widget to the shared guide manager only when this layout contains one.
     */
    private void initGuide() {
        if (guideWidget != null) {
            CoverDialogGuideManager.getInstance().setGuideWidget(guideWidget);
        }
    }

    /**
     * Creates the adapter that hasMessages, the ad code and the weather message all share; it is
     * replaced on each setup call.
     */
    private void initMsgList() {
        msgAdapter = new DefaultMsgAdapter();
        setupMsgList(msgLayout, msgRecycler, msgAdapter);
    }

    private void initSwipeGuide() {
        guideAdapter = new BaseSwipeGuideAdapter();
        setupSwipeGuide(guideSwipeRecycler, guideAdapter);
    }

    /**
     * Only applies fonts to the text views; battery values arrive later through updateBattery.
     */
    protected void registerBattery() {
        FontManager.setFontB(PGApp.getContext(), unlockText);
        FontManager.setFontC(PGApp.getContext(), timeText);
        FontManager.setFontC(PGApp.getContext(), screensaverTimeText);
        FontManager.setFontDate(PGApp.getContext(), dayText);
        FontManager.setFontDate(PGApp.getContext(), screensaverDayText);
        FontManager.setFontDate(PGApp.getContext(), weekText);
        FontManager.setFontDate(PGApp.getContext(), screensaverWeekText);
        FontManager.setFontDate(PGApp.getContext(), cellText);
    }

    /**
     * Caches the charging flag for the ad and analytics checks and feeds the same level to every
     * battery view, e.g. a level of 85 shows "85%" in cellText.
     */
    @Override
    protected void updateBattery(boolean charging, int now) {
        charging2 = charging;
        if (batteryView != null) {
            batteryView.setBatterySize(now);
            batteryView.setChargingStatus(charging);
            batteryView.invalidate();
        }

        if (cellText != null) {
            cellText.setText(now + "%");
        }

        if (bigBatteryView != null) {
            bigBatteryView.setBatterySize(charging, now);
        }

        if (smallBatteryView != null) {
            smallBatteryView.setBatterySize(charging, now);
        }
    }

    /**
     * Runs on the application handler: it resets the temperature labels through loadWeather, then
     * loads ic_weather_error into both icons when isLocationError is true and ic_weather_loc_error
     * otherwise.
     */
    @Override
    public void setChargingState(final boolean isLocationError) {
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadWeather();
                int resId;
                if (isLocationError) {
                    resId = R.drawable.ic_weather_error;
                } else {
                    resId = R.drawable.ic_weather_loc_error;
                }
                if (weatherIcon != null) {
                    Glide.with(PGApp.getContext())
                            .load(Integer.valueOf(resId))
                            .into(weatherIcon);
                }
                if (screensaverWeatherIcon != null) {
                    Glide.with(PGApp.getContext())
                            .load(Integer.valueOf(resId))
                            .into(screensaverWeatherIcon);
                }
            }
        });
    }

    /**
     * Ignores results without main data, keeping the previous weatherInfo; otherwise stores it for
     * pushWeatherMessage, writes the temperature into both temperature labels and picks the icon
     * from the condition id and the sunrise and sunset times.
     */
    @Override
    public void showWeather(final WeatherInfo info, int errCode) {
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (info == null || info.getMain() == null) {
                    return;
                }
                weatherInfo = info;
                WeatherInfo.CurrentWeather weather = info.getMain();
                String temp = WeatherCommon.formatTemp(weather.getTemp());
                GCommons.setTextOfViews(temp, weekText);
                GCommons.setTextOfViews(temp, screensaverWeekText);
                int weatherId = WeatherCommon.getWeatherIcon(weather.getId(), weather.getSunrise(), weather.getSunset());
                if (weatherIcon != null) {
                    Glide.with(PGApp.getContext())
                            .load(Integer.valueOf(weatherId))
                            .into(weatherIcon);
                }
                if (screensaverWeatherIcon != null) {
                    Glide.with(PGApp.getContext())
                            .load(Integer.valueOf(weatherId))
                            .into(screensaverWeatherIcon);
                }
            }
        });
    }

    /**
     * Shows the formatted value of 0 as a placeholder temperature until real weather arrives.
     */
    @Override
    protected void loadWeather() {
        String temp = WeatherCommon.formatTemp(0f);
        GCommons.setTextOfViews(temp, weekText);
        GCommons.setTextOfViews(temp, screensaverWeekText);
    }

    /**
     * The previous shimmer is cancelled before a new one starts, so repeated starts never leave
     * two animations on the unlock text; one sweep lasts 3000 ms.
     */
    @Override
    protected void onStart() {
        if (unlockShimmer != null) {
            unlockShimmer.cancel();
        }
        if (unlockText != null) {
            unlockShimmer = new Shimmer();
            unlockShimmer.setDuration(3000L);
            unlockShimmer.start(unlockText);
        }
    }

    /**
     * Stops the shimmer and clears any animation left on the unlock text.
     */
    @Override
    protected void onStop() {
        if (unlockShimmer != null) {
            unlockShimmer.cancel();
        }
        if (unlockText != null) {
            unlockText.clearAnimation();
        }
    }

    /**
     * The top layout appears at once, while the battery choice is posted with no delay when locked
     * and 500 ms otherwise; locked or any message shows the small battery, else the big one. When
     * setToolboxVisible calls this, locked is hasMessages(), so the choice reflects messages at
     * call time or at run time.
     */
    @Override
    protected void setLockState(final boolean locked) {
        GCommons.setViewsVisibility(View.VISIBLE, screensaverTopLayout);
        PGApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locked || hasMessages()) {
                    GCommons.setViewsVisibility(View.GONE, bigBatteryView);
                    if (smallBatteryView != null) {
                        smallBatteryView.setVisibility(View.VISIBLE, true);
                    }
                } else {
                    GCommons.setViewsVisibility(View.VISIBLE, bigBatteryView);
                    GCommons.setViewsVisibility(View.GONE, smallBatteryView);
                }
            }
        }, locked ? 0L : 500L);
    }

    /**
     * A stopped cover only hides the big battery; otherwise visible defers to setLockState and
     * hidden removes both battery views.
     */
    @Override
    public void setToolboxVisible(boolean visible) {
        if (isStopped()) {
            GCommons.setViewsVisibility(View.GONE, bigBatteryView);
        } else {
            if (visible) {
                setLockState(hasMessages());
            } else {
                GCommons.setViewsVisibility(View.GONE, bigBatteryView, smallBatteryView);
            }
        }
    }

    /**
     * The list shows only when visible, not stopped, holding messages and with no input cover on
     * top; hasMessages() is true only for a non-null msgAdapter, so hasItems() is called on an
     * existing adapter.
     */
    @Override
    protected void setMarkVisible(boolean visible) {
        if (visible && !isStopped()) {
            if (hasMessages() && !ScreenCoverManager.getInstance().isInputCoverShowing()) {
                GCommons.setViewsVisibility(View.VISIBLE, msgLayout);
                GCommons.setViewsVisibility(msgAdapter.hasItems() ? View.VISIBLE : View.GONE, removeAllIcon);
            } else {
                GCommons.setViewsVisibility(View.GONE, msgLayout);
            }
        } else {
            GCommons.setViewsVisibility(View.GONE, msgLayout);
        }
    }

    /**
     * A missing adapter counts as no messages.
     */
    private boolean hasMessages() {
        return msgAdapter != null ? msgAdapter.getItemCount() > 0 : false;
    }

    @Override
    public void onResume() {
    }

    /**
     * Lock state here is just screensaver visibility; a missing screensaver layout reads as
     * unlocked.
     */
    @Override
    public boolean isLocked() {
        return screensaverLayout != null && screensaverLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Marks an ad as pending, then shows it at once only when a variant is set, the screensaver is
     * up and charging: variant "B" always, variant "A" only without an ad already in the list. For
     * example variant "A" with an ad message present leaves adShowing true for onScreenOn.
     */
    private void tryShowChargeAd() {
        if (msgAdapter != null) {
            msgAdapter.setSortOrder(false);
            adShowing = true;
            String variant = LockerConfig.getVariant();
            if (!TextUtils.isEmpty(variant) && isLocked() && charging2) {
                if (variant.equals("B") || (variant.equals("A") && !msgAdapter.hasAdMessage())) {
                    showChargeAd();
                    adShowing = false;
                }
            }
        }
    }

    /**
     * Shows the ad left pending by tryShowChargeAd on the next screen-on for widget 0, once, while
     * still charging.
     */
    private void onScreenOn(int widgetId) {
        if (widgetId == 0 && null != msgAdapter && adShowing && charging2) {
            showChargeAd();
            adShowing = false;
        }
    }

    /**
     * A negative interval turns charge ads off; otherwise the ad is due when covers since the last
     * ad reach the interval, e.g. interval 3, 10 cover shows and 7 ad cover shows give 3 >= 3, so
     * due unless exempt.
     */
    public boolean isChargeAdDue() {
        int showCnt = LockerConfig.getAdChargeInterval();
        if (showCnt < 0) {
            return false;
        }

        int accumulationCcount = LockerConfig.getChargeCoverShowTimes() - LockerConfig.getChargeAdCoverShowTimes();
        return accumulationCcount >= showCnt && !LockerConfig.exemptAdvertisement();
    }

    /**
     * True on every (interval + 1)-th charge show: interval 2 matches counts 0, 3, 6, and interval
     * 0 matches every count because x % 1 is 0.
     */
    public boolean isChargeAdSlot() {
        int chargeShowCount = LockerConfig.getChargeShowTimes();
        if (LockerConfig.exemptAdvertisement()) {
            return false;
        }
        int showCnt = LockerConfig.getAdChargeInterval();
        if (showCnt < 0) {
            return false;
        }
        return (chargeShowCount % (showCnt + 1)) == 0;
    }

    /**
     * With a non-empty lock-ad list and a non-negative list interval, the counter splits turns:
     * for interval 2, counts 0, 3, 6 show a list ad unless exempt, and other counts request a
     * network ad only when isChargeAdDue. Without a list or with a negative interval, only the due
     * check applies.
     */
    private void showChargeAd() {
        if (!LockerConfig.adsDifference()) {
            return;
        }

        List<LockAd> lockAds = LockerConfig.getLockAdsConfigList();
        int cnt = LockerConfig.getAdsConfig().getPgChargeAdInterval();

        if (lockAds != null && lockAds.size() > 0 && cnt >= 0) {
            int chargeCnt = LockerConfig.geAdLockChargeTimes();
            if (isChargeAdDue() && (chargeCnt % (cnt + 1)) != 0) {
                requestChargeAd();
            } else if ((chargeCnt % (cnt + 1)) == 0 && !LockerConfig.exemptAdvertisement()) {
                showLockAdFromList();
            }
        } else if (isChargeAdDue()) {
            requestChargeAd();
        }
    }

    /**
     * The counter is incremented before the request, so the next showChargeAd call sees the next
     * turn even if this load fails.
     */
    private void requestChargeAd() {
        LockerConfig.accumulationAdLockChargeTimes();
        AdManager.getInstance().loadFirstPlatform((byte) 1,
                new AdManager.IAdRequest() {

                    @Override
                    public void onAdRequested(String adsPlatform, int position) {
                        // A new request restarts the X/Y impression tagging in reportAdShown.
                        adImpressed = false;
                        AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                                "AD_Request",
                                "4" + adsPlatform);
                    }

                    @Override
                    public void onAdFailed(String adsPlatform, int position) {
                        logAdLoading("0code003", adsPlatform);
                    }

                    @Override
                    public void onAdReady(String adsPlatform, View view, int position) {
                        LogUtils.debug("gvv", "adPlatform:" + adsPlatform);
                        // The ad view goes into the message list before any logging; the loading
                        // code then records whether the cover is showing, an input cover is on top
                        // and the list holds an ad message.
                        bindAdSwipe(view, adsPlatform);
                        reportAdShown(adsPlatform);

                        if (ScreenCoverManager.getInstance().isCoverShowing()
                                && msgAdapter != null && msgAdapter.hasAdMessage()) {
                            if (ScreenCoverManager.getInstance().isInputCoverShowing()) {
                                logAdLoading("103", adsPlatform);
                            } else {
                                logAdLoading("101", adsPlatform);
                            }
                        } else {
                            logAdLoading("102", adsPlatform);
                        }
                    }

                    @Override
                    public void onAdClicked2(String adsPlatform, int position) {
                        AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                                "Click",
                                "X" + adsPlatform);
                        // A click also tries to unlock the cover so the ad's destination is not
                        // hidden behind the lock screen.
                        ScreenCoverManager.getInstance().tryUnlockCover((byte) 19);
                    }

                    @Override
                    public void onAdResult(int resCode, String adsPlatform, int position) {
                        // Result 0 is classified in order: cover gone, input cover on top, ad
                        // present in the list (logged as impression "X"), else code 103; result -1
                        // logs a failure and other codes log nothing.
                        if (resCode == 0) {
                            if (!ScreenCoverManager.getInstance().isCoverShowing()) {
                                logAdResLoading("101", adsPlatform);
                            } else if (ScreenCoverManager.getInstance().isInputCoverShowing()) {
                                logAdResLoading("102", adsPlatform);
                            } else if (msgAdapter != null && msgAdapter.hasAdMessage()) {
                                logAdImpression("X", adsPlatform);
                            } else {
                                logAdResLoading("103", adsPlatform);
                            }
                        } else if (resCode == -1) {
                            logAdResLoading("0code004", adsPlatform);
                        }
                    }
                });
    }

    /**
     * Records the list-ad turn, inflates the ad layout with no parent and places it in the message
     * list; a null platform is concatenated as the text "null" in the swipe analytics labels.
     */
    private void showLockAd(String url, String path, final String click_url) {
        LockerConfig.setAdLockChargeTimes();

        LayoutInflater inflater = LayoutInflater.from(PGApp.getContext());
        final View lockAdContentView = inflater.inflate(R.layout.view_lock_ad, null);
        bindAdSwipe(lockAdContentView, null);
        AdManager.getInstance().showLockAdUrl(lockAdContentView, url, path, click_url,
                new AdManager.ILockAdRequest() {

                    @Override
                    public void onComplete() {
                        // Finishing the lock ad tries to unlock the cover with the same reason
                        // code as an ad click.
                        ScreenCoverManager.getInstance().tryUnlockCover((byte) 19);
                    }
                });
    }

    /**
     * Picks the list entry at the stored index, wrapping an out-of-range index to 0 and saving it,
     * e.g. 3 entries with stored index 3 use entry 0; an empty image URL shows nothing.
     */
    private void showLockAdFromList() {
        final List<LockAd> lockAds = LockerConfig.getLockAdsConfigList();
        if (lockAds != null && lockAds.size() > 0) {
            int currPosition = LockerConfig.getLockNextAds();
            if (currPosition >= lockAds.size()) {
                LockerConfig.setLockNextAds(0);
                currPosition = 0;
            }
            final String imgUrl = lockAds.get(currPosition).getImg_url();
            final String clickUrl = lockAds.get(currPosition).getClick_url();
            if (!TextUtils.isEmpty(imgUrl)) {
                String fileName = FileUtils.getFileName(imgUrl);
                // The cache path is the fixed lock-ad directory plus the file name taken from the
                // URL, so a cached image is reused without downloading.
                String filePath = Config.LOCK_AD_PATH + fileName;
                boolean isFileExist = FileUtils.isFilePath(filePath);
                if (!isFileExist) {
                    // The download is tagged with this view and written into the cache directory;
                    // the error and progress callbacks do nothing, so a failed download shows no
                    // ad for this turn.
                    OkHttpUtils
                            .get()
                            .url(imgUrl)
                            .tag(this)
                            .build()
                            .execute(new FileCallBack(Config.LOCK_AD_PATH, fileName) {
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(File response) {
                                    String path = response.getPath();
                                    showLockAd(imgUrl, path, clickUrl);
                                }

                                @Override
                                public void inProgress(float progress, long total) {

                                }
                            });
                } else {
                    showLockAd(imgUrl, filePath, clickUrl);
                }

            }
        }
    }

    /**
     * The three log helpers share the "ChargeAD" category and build the label by prefixing the
     * code to the platform name, e.g. "101" and "AD" give "101AD".
     */
    private void logAdLoading(String code, String platform) {
        AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                "AD_loading",
                code + platform);
    }

    private void logAdResLoading(String code, String platform) {
        AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                "AD_ResLoading",
                code + platform);
    }

    private void logAdImpression(String code, String platform) {
        AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                "AD_Impression",
                code + platform);
    }

    /**
     * Installs the ad view in the message list with a swipe listener: swipe start logs a close and
     * syncs the ad counters while the ad message is still present, and swipe end calls
     * showChargeAd, so dismissing one ad can chain into the next.
     */
    private void bindAdSwipe(View view, final String adPlatform) {
        if (msgAdapter != null) {
            msgAdapter.setAdView(view, new IAdSwipeListener() {

                @Override
                public void onAdSwipeStart() {
                    AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                            "Close",
                            "1" + adPlatform);

                    if (msgAdapter != null && msgAdapter.hasAdMessage()) {
                        AdManager.getInstance().syncChargeAdCoverShowTimes();
                    }
                }

                @Override
                public void onAdSwipeEnd() {
                    AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                            "Switch",
                            "X" + adPlatform);
                    showChargeAd();
                }
            });
        }
    }

    /**
     * Only counts impressions while the cover is showing and the platform is exactly "AD"; the
     * first per request is tagged "X", later ones "Y".
     */
    private void reportAdShown(String adPlatform) {
        if (ScreenCoverManager.getInstance().isCoverShowing() && TextUtils.equals(adPlatform, "AD")) {
            if (!adImpressed) {
                adImpressed = true;
                logAdImpression("X", adPlatform);
            } else if (adImpressed) {
                logAdImpression("Y", adPlatform);
            }
        }
    }

    /**
     * Skips the log when no charge ad id is configured.
     */
    private void reportChargeScreenAd() {
        String adId = getChargeAdId();
        if (!TextUtils.isEmpty(adId)) {
            AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                    "ChargeScreen",
                    adId);
        }
    }

    /**
     * Called only after onClick has checked msgAdapter; the counter sync and close log happen only
     * when an ad message is in the list.
     */
    private void closeChargeAd() {
        if (msgAdapter.hasAdMessage()) {
            AdManager.getInstance().syncChargeAdCoverShowTimes();
            AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                    "Close",
                    "2" + getAdPlatformName());
        }
    }

    /**
     * Charging锁屏日志汇报
     */
    private void reportLockEvent(byte type) {
        // Only cover type 1 is reported; other types log nothing.
        if (1 == type) {
            if (isChargeAdSlot()) {
                // Active cover type 3 logs request code "3" and type 1 code "5", each with the
                // charge ad id; other types log nothing, and a missing id appears as "null" in the
                // label.
                switch (ScreenCoverManager.getInstance().getActiveCoverType()) {
                    case 3:
                        AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                                "AD_Request",
                                "3" + getChargeAdId());
                        break;
                    case 1:
                        AnalyticsManager.getInstance().logEventWithParam("ChargeAD",
                                "AD_Request",
                                "5" + getChargeAdId());
                        break;
                }
            }
            // charging 锁屏事件收集
            if (charging2 && isLocked()) {
                AnalyticsManager.getInstance().logEventWithParam("ChargeScreen",
                        "Lock",
                        "X");
            }
        }
    }

    /**
     * Falls back to the first configured charge ad id when no platform is stored; both may be
     * empty, giving null.
     */
    private String getAdPlatformName() {
        String platform = LockerConfig.getAdsPlatform();
        if (TextUtils.isEmpty(platform)) {
            platform = getChargeAdId();
        }

        return platform;
    }

    /**
     * Returns the first comma-separated entry, e.g. "x,y" gives "x"; an empty config, or "," whose
     * split yields no entries, gives null.
     */
    public static String getChargeAdId() {
        String adConfig = LockerConfig.getChargeAdConfig();
        if (!TextUtils.isEmpty(adConfig)) {
            String[] ads = adConfig.split(",");
            if (ads.length > 0) {
                return ads[0];
            }
        }
        return null;
    }

    /**
     * Pushes at most one weather message per day: the setting must be on, weather cached, the hour
     * between 7 and 11, today's day of year not yet recorded, the main reading under 5 hours old
     * (300 * 60 * 1000 ms) and at least 5 hourly entries, of which only the first 4 are used.
     */
    private void pushWeatherMessage() {
        LogUtils.info("initWeatherMsg");
        boolean weatherMsgStatus = LockerConfig.getWeatherMsgStatus();
        if (!weatherMsgStatus) {
            LogUtils.info("WeatherMsgStatus : false");
            return;
        }
        if (weatherInfo == null) {
            LogUtils.info("currWeatherInfo == null");
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Hours up to 6 and from 12 are rejected, leaving 7:00 to 11:59.
        if (hour <= 6 || hour >= 12) {
            LogUtils.info("not in time");
            return;
        }
        if (LockerConfig.getWeatherMsgDay() != day) {

            WeatherInfo.CurrentWeather mainWeather = weatherInfo.getMain();
            if (mainWeather == null) {
                LogUtils.info("mainWeather == null");
                return;
            }
            // Readings older than 5 hours are dropped so a stale forecast does not produce a
            // message.
            if (System.currentTimeMillis() - mainWeather.getDt() > 300 * 60 * 1000) {
                LogUtils.info("time out");
                return;
            }
            List<WeatherInfo.HoursWeather> hoursWeatherList = weatherInfo.getHf();
            if (hoursWeatherList == null || hoursWeatherList.size() < 5) {
                LogUtils.info("hoursWeatherList == null || hoursWeatherList.size() < 5");
                return;
            }


            // Rain has the highest priority: current conditions first, then the next 4 hourly
            // entries, then wind of at least 10, and temperatures only if none of these match.
            String titleRain = WeatherCommon.getRainTitle(mainWeather.getId());
            if (!TextUtils.isEmpty(titleRain)) {
                LogUtils.info("push: rain");
                pushWeatherMsg(weatherInfo, titleRain);
                return;
            }
            for (int i = 0; i < 4; i++) {
                String rain = WeatherCommon.getRainTitle(hoursWeatherList.get(i).getId());
                if (!TextUtils.isEmpty(rain)) {
                    LogUtils.info("push: rain");
                    pushWeatherMsg(weatherInfo, rain);
                    return;
                }
            }
            if (mainWeather.getSpeed() >= 10.0f) {
                LogUtils.info("push: speed");
                pushWeatherMsg(weatherInfo, UIUtils.getStringRes(R.string.weather_msg_value_wind));
                return;
            }

            float currTemp = mainWeather.getTemp();
            float maxTemp = mainWeather.getTemp_max();
            float minTemp = mainWeather.getTemp_min();
            // The raw temperatures must all be positive before any threshold is tested; the
            // thresholds below apply to the values after convertTemp.
            if (currTemp <= 0 || maxTemp <= 0 || minTemp <= 0) {
                LogUtils.info("temp <= 0 || maxTemp <= 0 || minTemp <= 0");
                return;
            }

            // Variant A: max over 30 is hot, min under 0 is cold, and the converted average of the
            // first 4 hours gives fine for 10 to 30 or cool for 0 to 9; e.g. max 25, min 12,
            // average 18 pushes the fine message.
            if (Global.isWeatherMsgVariantA()) {
                LogUtils.info("on A");
                int max = WeatherCommon.convertTemp(maxTemp);
                if (max > 30) {
                    LogUtils.info("hot");
                    pushWeatherMsg(weatherInfo, UIUtils.getStringRes(R.string.weather_msg_value_hot));
                    return;
                }
                int min = WeatherCommon.convertTemp(minTemp);
                if (min < 0) {
                    LogUtils.info("cold");
                    pushWeatherMsg(weatherInfo, UIUtils.getStringRes(R.string.weather_msg_value_cold));
                    return;
                }

                float weatherTemp = 0;
                for (int i = 0; i < 4; i++) {
                    weatherTemp += hoursWeatherList.get(i).getTemp();
                }
                int avgWeatherTemp = WeatherCommon.convertTemp(weatherTemp / 4.0f);
                if (avgWeatherTemp >= 10 && avgWeatherTemp <= 30) {
                    LogUtils.info("Great weather!");
                    pushWeatherMsg(weatherInfo, UIUtils.getStringRes(R.string.weather_msg_value_fine));
                    return;
                }
                if (avgWeatherTemp >= 0 && avgWeatherTemp < 10) {
                    LogUtils.info("Chill weather");
                    pushWeatherMsg(weatherInfo, UIUtils.getStringRes(R.string.weather_msg_value_cool));
                    return;
                }

            } else {
                LogUtils.info("On B");
                int max = WeatherCommon.convertTemp(maxTemp);
                if (max > 35) {
                    LogUtils.info("B hot");
                    pushWeatherMsg(weatherInfo, UIUtils.getStringRes(R.string.weather_msg_value_hot));
                    return;
                }
                int min = WeatherCommon.convertTemp(minTemp);
                if (min < -10) {
                    LogUtils.info("B cold");
                    pushWeatherMsg(weatherInfo, UIUtils.getStringRes(R.string.weather_msg_value_cold));
                    return;
                }
            }
        } else {
            LogUtils.info("not in time");
        }
    }

    /**
     * Recording today's day of year right after adding the message is what limits pushes to one
     * per day; with no adapter nothing is recorded, so a later unlock can try again.
     */
    private void pushWeatherMsg(WeatherInfo info, String msgText) {
        LogUtils.info("pushWeatherMsg");
        if (msgAdapter != null) {
            NotificationWeatherMessage message = new NotificationWeatherMessage(info, msgText);
            msgAdapter.addMessage(message);
            LockerConfig.setWeatherMsgDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            AnalyticsManager.getInstance().logEventWithParam("NoteWeather",
                    "Impression",
                    "X" + LockerConfig.getWeatherMsgVariant());
        } else {
            LogUtils.info("msgAdapter == null");
        }
    }

    /**
     * The camera icon is the view returned for stop handling.
     */
    @Override
    public View getStopView() {
        return cameraIcon;
    }

    /**
     * The icon's selected state mirrors the stored red-badge status and is refreshed at setup and
     * on widget change code 5.
     */
    private void refreshWallpaperIcon() {
        if (wallpaperIcon != null) {
            wallpaperIcon.setSelected(LockerConfig.getWallpaperRedShowStatus());
        }
    }

}
