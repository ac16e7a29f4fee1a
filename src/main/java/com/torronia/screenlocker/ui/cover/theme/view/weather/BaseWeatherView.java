/*
 * Builds and drives the lock-screen weather page. It inflates one view tree, fills it from
 * WeatherInfo and starts refreshes by broadcasting "weather_update". Results come back through
 * onWeatherLoaded or showRefreshResult, which post their UI work to the PGApp handler.
 * refreshRequested links a refresh the page started to the toast shown when its result arrives.
 * onResume and onPause must come in pairs: onResume decides which ad to show and marks the page as
 * shown, and onPause logs how long it was visible and resets the scroll and ad.
 */
package com.torronia.screenlocker.ui.cover.theme.view.weather;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.WeatherCommon;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.LockAd;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.ad.AdManager;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.activity.WeatherActivity;
import com.torronia.screenlocker.ui.adapter.CoverWeatherWdAdapter;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.message.utils.ImgUtils;
import com.torronia.screenlocker.ui.views.PgScrollView;
import com.torronia.screenlocker.ui.views.WeatherCurveView;
import com.torronia.screenlocker.ui.views.WeatherWindView;
import com.torronia.screenlocker.utils.PgAnimationUtils;
import com.torronia.screenlocker.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one inflated page and handles clicks on the location label and the retry text.
 */
public class BaseWeatherView implements View.OnClickListener {

    private PgScrollView scrollView;

    private SwipeRefreshLayout refreshLayout;
    private CoverWeatherWdAdapter hoursAdapter;
    private RecyclerView hoursView;
    private WeatherWindView windView;

    private TextView locationText;// 位置
    private TextView tempText;// 温度
    private TextView infoText;// 天气描述
    private TextView windSpeedText;// 风速
    private TextView maxTempText;// 最高温
    private TextView minTempText;// 最低温
    private TextView humidityText;// 湿度
    private TextView toastText;
    private TextView day2Text;// 未来几天的日期
    private TextView day3Text;
    private TextView day4Text;
    private TextView day5Text;
    private TextView day6Text;
    private TextView day7Text;
    private ImageView bgImage;// 背景图片
    private ImageView day2Icon;// 未来几天的天气图标
    private ImageView day3Icon;
    private ImageView day4Icon;
    private ImageView day5Icon;
    private ImageView day6Icon;
    private ImageView day7Icon;

    private WeatherCurveView curveView;
    private TextView againText;// 重新获取天气

    /**
     * 记录 scrollView 是否已经滚动到最底部
     */
    private boolean scrolledToEnd;


    /**
     * Stays null until onCityChanged receives a non-null city; while it is empty, the location
     * label shows the location-error text.
     */
    private String cityName;
    private WeatherInfo weatherInfo;// 天气信息
    /**
     * Formats epoch milliseconds in the default locale and time zone; March 5 becomes "03/05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");// 截取日期格式

    /**
     * 0 means the page is not counted as shown; it is set in the onResume runnable and consumed
     * and cleared in onPause.
     */
    private long lastShownTime = 0;
    private ViewGroup rootView;
    /**
     * Set when this page starts a refresh (swipe, retry tap or stale data), and cleared by the
     * next result that has data to show, so only refreshes the page started produce a toast.
     */
    private boolean refreshRequested = false;

    private ViewGroup adContainer;
    private View adLayout;
    /**
     * Reset on every ad request, so the first ready ad logs an "X" impression and later ready
     * callbacks log "Y".
     */
    private boolean adImpressionRecorded = false;

    public BaseWeatherView() {
        // Inflated with a null parent; the caller attaches the tree it gets from getView.
        rootView = (ViewGroup) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.cover_view_weather, null);
        scrollView = (PgScrollView) rootView.findViewById(R.id.cover_weather_psv_scroll);
        hoursView = (RecyclerView) rootView.findViewById(R.id.cover_weather_rv_hours_wd);
        windView = (WeatherWindView) rootView.findViewById(R.id.cover_weather_ww_wind);
        locationText = (TextView) rootView.findViewById(R.id.cover_weather_tv_loc);
        tempText = (TextView) rootView.findViewById(R.id.cover_weather_tv_wd);
        infoText = (TextView) rootView.findViewById(R.id.cover_weather_tv_info);
        windSpeedText = (TextView) rootView.findViewById(R.id.cover_weather_tv_fs);
        maxTempText = (TextView) rootView.findViewById(R.id.cover_weather_tv_maxwd);
        minTempText = (TextView) rootView.findViewById(R.id.cover_weather_tv_minwd);
        humidityText = (TextView) rootView.findViewById(R.id.cover_weather_tv_humidity);
        toastText = (TextView) rootView.findViewById(R.id.cover_weather_tv_toast);
        day2Text = (TextView) rootView.findViewById(R.id.cover_weather_tv_day2);
        day3Text = (TextView) rootView.findViewById(R.id.cover_weather_tv_day3);
        day4Text = (TextView) rootView.findViewById(R.id.cover_weather_tv_day4);
        day5Text = (TextView) rootView.findViewById(R.id.cover_weather_tv_day5);
        day6Text = (TextView) rootView.findViewById(R.id.cover_weather_tv_day6);
        day7Text = (TextView) rootView.findViewById(R.id.cover_weather_tv_day7);
        bgImage = (ImageView) rootView.findViewById(R.id.cover_weather_iv_bg);
        day2Icon = (ImageView) rootView.findViewById(R.id.cover_weather_iv_day2);
        day3Icon = (ImageView) rootView.findViewById(R.id.cover_weather_iv_day3);
        day4Icon = (ImageView) rootView.findViewById(R.id.cover_weather_iv_day4);
        day5Icon = (ImageView) rootView.findViewById(R.id.cover_weather_iv_day5);
        day6Icon = (ImageView) rootView.findViewById(R.id.cover_weather_iv_day6);
        day7Icon = (ImageView) rootView.findViewById(R.id.cover_weather_iv_day7);
        curveView = (WeatherCurveView) rootView.findViewById(R.id.cover_weather_wcv_curve);
        againText = (TextView) rootView.findViewById(R.id.cover_weather_tv_again);
        adLayout = rootView.findViewById(R.id.cover_weather_layout_ad);
        adContainer = (ViewGroup) rootView.findViewById(R.id.cover_weather_layout_ad_container);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.cover_weather_sf_root);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the broadcast so that the result, which arrives later,
                // shows a toast.
                refreshRequested = true;
                PGApp.getContext().sendBroadcast(new Intent("weather_update"));
            }
        });

        scrollView.setIScrollViewListener(new PgScrollView.IScrollViewListener() {
            @Override
            public void onScrollChanged(PgScrollView scrollView, int l, int t, int oldl, int oldt) {
                // Logs reaching the bottom at most once per showing; onResume clears
                // scrolledToEnd.
                if(!scrolledToEnd && scrollView != null){
                    View contentView = scrollView.getChildAt(0);
                    if(contentView != null){
                        // Content 2400 px tall in a 1600 px view reaches the bottom at scrollY
                        // 800. The check needs exact equality, so content shorter than the view
                        // never logs, because maxScrollY is then negative.
                        int maxScrollY = contentView.getHeight() - scrollView.getHeight();
                        if(maxScrollY == scrollView.getScrollY()){// 滚动到最底部
                            AnalyticsManager.getInstance().logEventWithParam("PM_Weather", "Pages", "X");
                            scrolledToEnd = true;
                        }
                    }
                }
            }
        });

        hoursAdapter = new CoverWeatherWdAdapter();
        hoursView.setLayoutManager(new LinearLayoutManager(PGApp.getContext(),LinearLayoutManager.HORIZONTAL,false));
        hoursView.setAdapter(hoursAdapter);
        // Starts the hourly list with null data and zero sunrise and sunset until the first
        // weather load.
        hoursAdapter.setWeather(null, 0L, 0L);

        // init
        againText.setOnClickListener(this);
        locationText.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Ends a refresh that produced no weather data. It always stops the spinner. It shows a toast
     * only for a refresh this page started: the network-error text when netError is true,
     * otherwise the location-error text.
     */
    public void showRefreshResult(final boolean netError) {
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (refreshRequested) {
                    if (netError) {
                        showToast(UIUtils.getStringRes(R.string.net_error));
                    } else {
                        showToast(UIUtils.getStringRes(R.string.loc_error));
                    }
                    refreshRequested = false;
                }
                // Keeps the location-error text on the label until a city name is known.
                if (TextUtils.isEmpty(cityName)) {
                    GCommons.setTextOfViews(UIUtils.getStringRes(R.string.loc_error), locationText);
                }
            }
        });
    }

    /**
     * Applies new weather to every view on the handler thread. result selects the toast: 2 shows
     * refresh-over, 1 a network error, 0 a location error, and any other value no toast.
     */
    public void onWeatherLoaded(final WeatherInfo info, final int result) {
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The spinner stops even when info is empty, so a failed load never leaves it
                // running.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                // Returning here leaves refreshRequested set, so the next result still shows the
                // toast for the refresh in progress.
                if (info == null || info.getMain() == null) return;

                if (refreshRequested) {
                    if (result == 2) {
                        showToast(UIUtils.getStringRes(R.string.loc_refresh_over));
                    } else if (result == 1) {
                        showToast(UIUtils.getStringRes(R.string.net_error));
                    } else if (result == 0) {
                        showToast(UIUtils.getStringRes(R.string.loc_error));
                    }
                    refreshRequested = false;
                }

                // Only data with a current-weather section is kept; hasWeatherData and the
                // staleness check in onResume read this field.
                weatherInfo = info;
                WeatherInfo.CurrentWeather main = info.getMain();
                String temp = WeatherCommon.formatTemperature(main.getTemp());
                String maxTemp = WeatherCommon.formatTemperature(main.getTemp_max());
                String minTemp = WeatherCommon.formatTemperature(main.getTemp_min());

                ImgUtils.loadImage(WeatherCommon.getBackgroundImage(main.getId(), main.getSunrise(), main.getSunset()), bgImage, true);
                GCommons.setTextOfViews(temp, tempText);
                GCommons.setTextOfViews(maxTemp, maxTempText);
                GCommons.setTextOfViews(minTemp, minTempText);
                GCommons.setTextOfViews(WeatherCommon.getWeatherDescription(main.getId()), infoText);
                // The speed is appended as it is, so 3.5 becomes "3.5 m/s".
                GCommons.setTextOfViews(main.getSpeed() + " m/s", windSpeedText);
                GCommons.setTextOfViews(main.getHumidity() + "%", humidityText);

                if (hoursAdapter != null) {
                    hoursAdapter.setWeather(info.getHf(), main.getSunrise(), main.getSunset());
                }
                if (windView != null) {
                    windView.setRotate(main.getDeg());
                }

                List<WeatherInfo.DaysWeather> daysWeatherList = info.getDf();
                // The forecast needs exactly 6 entries, shown in the slots day2 to day7. Any other
                // size leaves the previous forecast, curve and retry text unchanged.
                if (daysWeatherList != null && daysWeatherList.size() == 6) {
                    GCommons.setTextOfViews(formatDate(daysWeatherList.get(0).getDt()), day2Text);
                    GCommons.setTextOfViews(formatDate(daysWeatherList.get(1).getDt()), day3Text);
                    GCommons.setTextOfViews(formatDate(daysWeatherList.get(2).getDt()), day4Text);
                    GCommons.setTextOfViews(formatDate(daysWeatherList.get(3).getDt()), day5Text);
                    GCommons.setTextOfViews(formatDate(daysWeatherList.get(4).getDt()), day6Text);
                    GCommons.setTextOfViews(formatDate(daysWeatherList.get(5).getDt()), day7Text);
                    ImgUtils.loadImage(WeatherCommon.getDayIcon(daysWeatherList.get(0).getId()), day2Icon, true);
                    ImgUtils.loadImage(WeatherCommon.getDayIcon(daysWeatherList.get(1).getId()), day3Icon, true);
                    ImgUtils.loadImage(WeatherCommon.getDayIcon(daysWeatherList.get(2).getId()), day4Icon, true);
                    ImgUtils.loadImage(WeatherCommon.getDayIcon(daysWeatherList.get(3).getId()), day5Icon, true);
                    ImgUtils.loadImage(WeatherCommon.getDayIcon(daysWeatherList.get(4).getId()), day6Icon, true);
                    ImgUtils.loadImage(WeatherCommon.getDayIcon(daysWeatherList.get(5).getId()), day7Icon, true);

                    List<Integer> highTemps = new ArrayList<>();
                    List<Integer> lowTemps = new ArrayList<>();
                    for (WeatherInfo.DaysWeather daysWeather : daysWeatherList) {
                        // The casts truncate toward zero: 23.9 becomes 23 and -2.7 becomes -2.
                        highTemps.add((int) daysWeather.getDay_max());
                        lowTemps.add((int) daysWeather.getDay_min());
                    }
                    if (curveView != null) {
                        curveView.setData(highTemps, lowTemps);
                        // The retry text is hidden only after a full forecast has been drawn into
                        // the curve.
                        GCommons.setViewsVisibility(View.GONE, againText);
                    }
                }
            }
        });
    }

    private String formatDate(long mills) {
        String format;
        try {
            // The long is boxed and formatted as epoch milliseconds; any exception turns into an
            // empty label.
            format = dateFormat.format(mills);
        } catch (Exception e) {
            e.printStackTrace();
            format = "";
        }
        return format;
    }

    @Override
    public void onClick(View view) {
        // Tapping the location label asks the cover to unlock with code 25, and opens
        // WeatherActivity directly only when no lock password is set. Tapping retry starts a
        // refresh in the same way a swipe does, and also shows the spinner.
        switch (view.getId()) {
            case R.id.cover_weather_tv_loc:
                ScreenCoverManager.getInstance().tryUnlockCover((byte) 25);
                if (!LockerConfig.hadPassword()) {
                    WeatherActivity.start(PGApp.getContext());
                }
                break;
            case R.id.cover_weather_tv_again:
                refreshRequested = true;
                refreshLayout.setRefreshing(true);
                PGApp.getContext().sendBroadcast(new Intent("weather_update"));
                break;
        }
    }

    /**
     * A null city keeps the previous name; a city with an empty name shows the no-location text.
     * The field is set on the caller's thread, while the label update is posted.
     */
    public void onCityChanged(final City city) {
        if (city != null) {
            if (!TextUtils.isEmpty(city.getName())) {
                cityName = city.getName();
            } else {
                cityName = UIUtils.getStringRes(R.string.loc_none);
            }
        }
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cityName)) {
                    GCommons.setTextOfViews(cityName, locationText);
                } else {
                    GCommons.setTextOfViews(UIUtils.getStringRes(R.string.loc_error), locationText);
                }
            }
        });
    }

    public void showRefreshing() {
        if (refreshLayout != null) {
            // Posted so that the spinner changes on the handler thread, the same thread as the
            // results that stop it.
            PGApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Runs 200 ms after the call. If onPause comes within that delay, lastShownTime is still 0, so
     * that pause logs nothing, and the runnable marks the page as shown afterwards.
     */
    public void onResume() {
        PGApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adContainer != null && LockerConfig.adsDifference()) {
                    LockerConfig.setAdViewVisibility(true);
                    List<LockAd> lockAds = LockerConfig.getLockAdsConfigList();
                    int pgWeatherAdInterval = LockerConfig.getAdsConfig().getPgWeatherAdInterval();
                    if (lockAds != null && lockAds.size() > 0 && pgWeatherAdInterval >= 0) {
                        int adLockWeatherTimes = LockerConfig.getAdLockWeatherTimes();
                        // The counter cycles with length interval + 1. With interval 2, counts 0,
                        // 3 and 6 show the rotating ad (unless ads are exempt), and the other
                        // counts load a normal ad when the switch is on. With interval 0, every
                        // count is a multiple of 1, so the rotating ad is always chosen.
                        if (isAdEnabled() && (adLockWeatherTimes % (pgWeatherAdInterval + 1) != 0)) {// 正常广告
                            loadAd();
                        } else if ((adLockWeatherTimes % (pgWeatherAdInterval + 1) == 0) && !LockerConfig.exemptAdvertisement()) {
                            showCircleAd();
                        }
                    } else {
                        // With no lock-ad list or a negative interval, rotation is skipped and
                        // only the ad switch decides.
                        if (isAdEnabled()) {
                            // 广告开关请求广告
                            loadAd();
                        }
                    }
                }
                // The stale check is skipped before any data has arrived and while a refresh is
                // already running.
                if (weatherInfo != null && weatherInfo.getMain() != null && refreshLayout != null && !refreshLayout.isRefreshing()) {
                    // Compares now with the current-weather timestamp, so getDt must be in epoch
                    // milliseconds.
                    if (System.currentTimeMillis() - weatherInfo.getMain().getDt() > 10800000L) {// 上次请求天气数据与当前时间相差超过3小时 请求天气
                        PGApp.getContext().sendBroadcast(new Intent("weather_update"));
                        refreshRequested = true;
                    }
                }
                lastShownTime = System.currentTimeMillis();
                // Resets the once-per-showing bottom-of-scroll event.
                scrolledToEnd = false;
                AnalyticsManager.getInstance().logEventWithParam("PM_Weather", "In", "X");
            }
        }, 200L);
    }

    /**
     * 显示轮询广告
     */
    private void showCircleAd(){
        // Shows the rotating-ad layout in place of any earlier ad view, then passes it to
        // AdManager; on completion the cover is asked to unlock with code 19.
        LockerConfig.setAdLockWeatherTimes();// 记录锁屏天气展示轮询广告次数
        View adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content_circle, null);
        if (adContainer != null && adView != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
        }
        AdManager.getInstance().showLockAd(adView, new AdManager.ILockAdRequest() {
            @Override
            public void onComplete() {
                ScreenCoverManager.getInstance().tryUnlockCover((byte) 19);
            }
        });
    }

    public void onPause() {
        // Runs only after onResume's runnable has marked the page as shown, so the duration logged
        // in milliseconds always covers one real showing.
        if (lastShownTime != 0) {
            resetScroll();
            AnalyticsManager.getInstance().logEventWithParam("PM_Weather", "Time", "" + (System.currentTimeMillis() - lastShownTime));
            lastShownTime = 0;
        }
    }

    /**
     * 是否开启广告开关
     */
    public boolean isAdEnabled() {
        // An exemption turns ads off whatever the switch says; otherwise only a switch value of
        // exactly 1 turns them on.
        if(LockerConfig.exemptAdvertisement()){
            return false;
        }
        int weatherAdSwitch = LockerConfig.getAdsConfig().getWeatherAdSwitch();
        return weatherAdSwitch == 1;
    }

    /**
     * 锁屏天气 锁屏广告
     */
    private void loadAd() {
        // Counts every normal ad load; onResume uses this counter to decide between normal and
        // rotating ads.
        LockerConfig.accumulationAdLockWeatherTimes();// 累计次数
        // Each request clears the impression and success flags and the current ad before a new
        // view arrives. A ready ad is logged, recorded and then shown; a click asks the cover to
        // unlock with code 19; a result of 0 records an impression and -1 logs a loading failure.
        AdManager.getInstance().loadFirstPlatform((byte) 5, new AdManager.IAdRequest() {
            @Override
            public void onAdRequested(String platform, int from) {
                adImpressionRecorded = false;
                LockerConfig.setAdImpression(false);
                LockerConfig.setAdResSuccess(false);
                AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_Request", platform);
                //重新加载 先去做布局隐藏
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
            }

            @Override
            public void onAdFailed(String platform, int from) {
                AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_loading", "0code003" + platform);
            }

            @Override
            public void onAdReady(String platform, View adView, int from) {
                LockerConfig.setAdResSuccess(true);
                AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_loading", "101" + platform);
                // Called before the new view is added, so any container clear done in
                // recordAdShown is followed at once by adding this ad.
                recordAdShown(platform);
                if (adContainer != null && adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClicked2(String platform, int from) {
                AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "Click", "X");
                ScreenCoverManager.getInstance().tryUnlockCover((byte) 19);
            }

            @Override
            public void onAdResult(int result, String platform, int from) {
                switch (result) {
                    case -1:
                        AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_ResLoading", "code004" + platform);
                        break;
                    case 0:
                        onAdImpression(platform);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void recordAdShown(String adPlat) {
        // Counts only the platform "AD", and only while the ad view is marked visible. The first
        // ready callback after a request logs "X"; later ones clear the container and log "Y".
        if (TextUtils.equals(adPlat, "AD")) {
            if (LockerConfig.getAdViewVisibility()) {
                LockerConfig.setAdImpression(true);
                if (!adImpressionRecorded) {
                    AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_Impression", "X" + adPlat);
                    adImpressionRecorded = true;
                } else if (adImpressionRecorded){
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_Impression", "Y" + adPlat);
                }
            }
        }
    }

    // 记录广告展示
    public void onAdImpression(String adPlat) {
        // Unlike recordAdShown, this logs every time the ad view is visible, with no check for an
        // earlier impression.
        if (LockerConfig.getAdViewVisibility()) {
            LockerConfig.setAdImpression(true);
            AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_Impression", "X" + adPlat);
        }
    }

    public boolean hasWeatherData() {
        return weatherInfo != null;
    }

    /**
     * Called from onPause: returns the page to the top, hides the ad area and closes the ad.
     */
    private void resetScroll(){
        if(scrollView != null){
            scrollView.scrollTo(0,0);
        }
        if(adLayout != null){
            adLayout.setVisibility(View.GONE);
            onAdClosed();
        }
    }

    public void onAdClosed() {
        LockerConfig.setAdViewVisibility(false);
        // Logs a loaded but never-impressed ad once, then marks it impressed so that later closes
        // skip it.
        if (isAdEnabled() && LockerConfig.getAdResSuccess() && !LockerConfig.getAdImpression()) {
            LockerConfig.setAdImpression(true);
            AnalyticsManager.getInstance().logEventWithParam("WeatherAD", "AD_ResLoading", "101" + getAdPlatformName());
        }
    }

    /**
     * Prefers the configured platform and otherwise uses the first one in the locker ad list; a
     * null result is appended to the log text as "null".
     */
    private String getAdPlatformName() {
        String adPlatform = LockerConfig.getAdsPlatform();
        String platformName;
        if (!TextUtils.isEmpty(adPlatform)) {
            platformName = adPlatform;
        } else {
            platformName = getFirstAdPlatform();
        }
        return platformName;
    }

    public static String getFirstAdPlatform() {
        String configs = LockerConfig.getAppLockerAdConfig();
        if (!TextUtils.isEmpty(configs)) {
            // "a,b" gives "a". "," splits to an empty array because trailing empty strings are
            // dropped, so it returns null.
            String[] adPlatforms = configs.split(",");
            if (adPlatforms.length > 0) {
                return adPlatforms[0];
            }
        }
        return null;
    }

    private void showToast(final String text) {
        // Posted even when the caller is already running on the handler, so the toast appears
        // after the current update finishes.
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PgAnimationUtils.showText(toastText, text);
            }
        });
    }
}
