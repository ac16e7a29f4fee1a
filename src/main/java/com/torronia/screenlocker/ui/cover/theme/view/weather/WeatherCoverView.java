/*
 * Weather page shown on the cover, inflated once in the constructor and driven from outside
 * through callbacks. A refresh is asked for by sending the "weather_update" broadcast, and results
 * come back through onWeatherLoaded, onRefreshFailed and onCityChanged. These post their UI work
 * to the main handler, so they may be called from any thread. The refreshRequested flag links each
 * request to its result, so a toast appears only for refreshes the user or onResume started.
 * onResume and onPause must be called in pairs: they time each visit, reset the scroll report and
 * drive ad loading and impression logging through flags stored in LockerConfig.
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
import com.torronia.screenlocker.helper.WeatherHelper;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ads.AdLoader;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.ui.activity.WeatherActivity;
import com.torronia.screenlocker.ui.adapter.WeatherHourAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.ui.views.PgScrollView;
import com.torronia.screenlocker.ui.views.WeatherCurveView;
import com.torronia.screenlocker.ui.views.WeatherWindView;
import com.torronia.screenlocker.utils.AnimationUtils2;
import com.torronia.screenlocker.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherCoverView implements View.OnClickListener{

    /**
     * Holds the last info that had a non-null main section. It is read by hasWeatherData and by
     * the staleness check in onResume.
     */
    private WeatherInfo weatherInfo;

    private ViewGroup rootView;

    /**
     * Set only by onCityChanged. While it is empty, failure callbacks write the location-error
     * text into the location label.
     */
    private String cityName;

    // 滑动weather 页面成功一次之后上报一次
    private boolean scrollEndReported;
    /**
     * Month/day pattern used by formatDate. It is used only from runnables on the main handler.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

    private PgScrollView scrollView;
    private RecyclerView hoursList;
    private TextView day2Text;
    private TextView day3Text;
    private TextView day4Text;
    private TextView day5Text;
    private TextView day6Text;
    private TextView day7Text;
    private TextView humidityText;
    private TextView locationText;
    private TextView windText;
    private TextView infoText;
    private TextView windForceText;
    private TextView maxTempText;
    private TextView minTempText;
    private TextView toastText;
    private TextView againText;
    private WeatherWindView windView;
    private ImageView bgImage;
    private ImageView day2Icon;
    private ImageView day3Icon;
    private ImageView day4Icon;
    private ImageView day5Icon;
    private ImageView day6Icon;
    private ImageView day7Icon;
    private WeatherCurveView curveView;
    private WeatherHourAdapter hoursAdapter;

    /**
     * Set by a pull, a tap on againText, or a stale-data refresh in onResume. The next result
     * callback shows a toast only while this is true and then clears it.
     */
    private boolean refreshRequested = false;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Zero means no visit is active. onResume stamps the time and onPause uses it to compute the
     * visit length.
     */
    private long lastShownTime = 0;

    /**
     * Reset each time an ad load starts, so the first shown ad of a load logs an "X" impression
     * and later ones log "Y".
     */
    private boolean adImpressed = false;
    private View adLayout;
    private ViewGroup adContainer;

    public WeatherCoverView(){
        rootView = (ViewGroup) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.cover_view_weather, null);
        scrollView = (PgScrollView) rootView.findViewById(R.id.cover_weather_psv_scroll);
        hoursList = (RecyclerView) rootView.findViewById(R.id.cover_weather_rv_hours_wd);
        windView = (WeatherWindView) rootView.findViewById(R.id.cover_weather_ww_wind);
        locationText = (TextView)rootView.findViewById(R.id.cover_weather_tv_loc);
        windText = (TextView)rootView.findViewById(R.id.cover_weather_tv_wd);
        infoText = (TextView) rootView.findViewById(R.id.cover_weather_tv_info);
        windForceText = (TextView) rootView.findViewById(R.id.cover_weather_tv_fs);
        maxTempText = (TextView) rootView.findViewById(R.id.cover_weather_tv_maxwd);
        minTempText = (TextView) rootView.findViewById(R.id.cover_weather_tv_minwd);
        humidityText = (TextView) rootView.findViewById(R.id.cover_weather_tv_humidity);
        toastText = (TextView) rootView.findViewById(R.id.cover_weather_tv_toast);
        day2Text = (TextView)rootView.findViewById(R.id.cover_weather_tv_day2);
        day3Text = (TextView)rootView.findViewById(R.id.cover_weather_tv_day3);
        day4Text = (TextView)rootView.findViewById(R.id.cover_weather_tv_day4);
        day5Text = (TextView)rootView.findViewById(R.id.cover_weather_tv_day5);
        day6Text = (TextView)rootView.findViewById(R.id.cover_weather_tv_day6);
        day7Text = (TextView)rootView.findViewById(R.id.cover_weather_tv_day7);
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
        // Pulling only marks the request and broadcasts. The spinner keeps running until a result
        // or failure callback stops it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshRequested = true;
                Intent weatherUpdate = new Intent("weather_update");
                PGApp.getContext().sendBroadcast(weatherUpdate);
            }
        });
        scrollView.setIScrollViewListener(new PgScrollView.ScrollListener() {
            @Override
            public void onScrolled(PgScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Fires at most once per visit, because onResume clears scrollEndReported.
                if (scrollEndReported || scrollView == null) {
                    return;
                }
                View contentView = scrollView.getChildAt(0);
                if (contentView == null) {
                    return;
                }
                // Content 2000 px tall in a 1200 px viewport gives 800, so the event fires only
                // when scrollY is exactly 800, meaning the bottom has been reached.
                int offset = contentView.getHeight() - scrollView.getHeight();
                if (offset == scrollView.getScrollY()) {
                    Analytics.getInstance().logEvent("PM_Weather", "Pages", "X");
                    scrollEndReported = true;
                }
            }
        });
        hoursAdapter = new WeatherHourAdapter();
        hoursList.setLayoutManager(new LinearLayoutManager(PGApp.getContext(), LinearLayoutManager.HORIZONTAL, false));
        hoursList.setAdapter(hoursAdapter);
        // Called with null hours and zero sunrise and sunset before any weather arrives.
        hoursAdapter.setHours(null, 0, 0);
        againText.setOnClickListener(this);
        locationText.setOnClickListener(this);
    }

    public View getView(){
        return rootView;
    }

    /**
     * Always stops the spinner. A toast is chosen only for a requested refresh: the network-error
     * text when isNetError is true, otherwise the location-error text.
     */
    public void onRefreshFailed(final boolean isNetError){
        PGApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout != null){
                    refreshLayout.setRefreshing(false);
                }
                if(refreshRequested){
                    if(isNetError){
                        showToast(ToastUtils.getStringSafe(R.string.net_error));
                    }else{
                        showToast(ToastUtils.getStringSafe(R.string.loc_error));
                    }
                    refreshRequested = false;
                }
                if(TextUtils.isEmpty(cityName)){
                    CoverUtils.setText(ToastUtils.getStringSafe(R.string.loc_error), locationText);
                }
            }
        });
    }

    /**
     * The spinner stops even when the info is unusable. In that case it returns before clearing
     * refreshRequested, so the flag stays set for the next callback.
     */
    public void onWeatherLoaded(final WeatherInfo info, final int state){
        PGApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(refreshLayout != null){
                    refreshLayout.setRefreshing(false);
                }
                if(info == null || info.getMain() == null){
                    return;
                }
                if(refreshRequested){
                    // A state of 2, 1 or 0 picks one of three messages. Any other value shows no
                    // toast but still clears the flag.
                    if (state == 2) {
                        showToast(ToastUtils.getStringSafe(R.string.loc_refresh_over));
                    } else if (state == 1) {
                        showToast(ToastUtils.getStringSafe(R.string.net_error));
                    } else if (state == 0) {
                        showToast(ToastUtils.getStringSafe(R.string.loc_error));
                    }
                    refreshRequested = false;
                }
                weatherInfo = info;
                WeatherInfo.CurrentWeather weather = info.getMain();
                String temp = WeatherHelper.getTemperatureText(weather.getTemp());
                String wdi = WeatherHelper.getTemperatureText(weather.getTemp_max());
                String mindi = WeatherHelper.getTemperatureText(weather.getTemp_min());
                // The background is chosen from the condition id together with sunrise and sunset,
                // so the same condition can map to different images.
                int bgId = WeatherHelper.getWeatherBackground(weather.getId(), weather.getSunrise(), weather.getSunset());
                WallpaperLoader.loadWallpaperResource(bgId, bgImage, true);
                CoverUtils.setText(temp, windText);
                CoverUtils.setText(wdi, maxTempText);
                CoverUtils.setText(mindi, minTempText);
                CoverUtils.setText(WeatherHelper.getWeatherDescription(weather.getId()), infoText);
                CoverUtils.setText(weather.getSpeed() + " m/s", windForceText);
                CoverUtils.setText(weather.getHumidity() + "%", humidityText);
                if(hoursAdapter != null){
                    hoursAdapter.setHours(info.getHf(),weather.getSunrise(), weather.getSunset());
                }
                if(windView != null){
                    windView.setRotate(weather.getDeg());
                }
                List<WeatherInfo.DaysWeather> days = info.getDf();
                // The forecast rows expect exactly six days, mapped to the day2 to day7 labels.
                // Any other count leaves the labels, icons and curve as they were, and againText
                // stays visible.
                if(days == null || days.size() != 6){
                    return;
                }
                CoverUtils.setText(formatDate(days.get(0).getDt()), day2Text);
                CoverUtils.setText(formatDate(days.get(1).getDt()), day3Text);
                CoverUtils.setText(formatDate(days.get(2).getDt()), day4Text);
                CoverUtils.setText(formatDate(days.get(3).getDt()), day5Text);
                CoverUtils.setText(formatDate(days.get(4).getDt()), day6Text);
                CoverUtils.setText(formatDate(days.get(5).getDt()), day7Text);
                WallpaperLoader.loadWallpaperResource(WeatherHelper.getBlueWeatherIcon(days.get(0).getId()), day2Icon, true);
                WallpaperLoader.loadWallpaperResource(WeatherHelper.getBlueWeatherIcon(days.get(1).getId()), day3Icon, true);
                WallpaperLoader.loadWallpaperResource(WeatherHelper.getBlueWeatherIcon(days.get(2).getId()), day4Icon, true);
                WallpaperLoader.loadWallpaperResource(WeatherHelper.getBlueWeatherIcon(days.get(3).getId()), day5Icon, true);
                WallpaperLoader.loadWallpaperResource(WeatherHelper.getBlueWeatherIcon(days.get(4).getId()), day6Icon, true);
                WallpaperLoader.loadWallpaperResource(WeatherHelper.getBlueWeatherIcon(days.get(5).getId()), day7Icon, true);
                List<Integer> data1 = new ArrayList<>();
                List<Integer> data2 = new ArrayList<>();
                // Casting truncates toward zero, so 23.7 becomes 23 and -1.5 becomes -1.
                for(WeatherInfo.DaysWeather wi : days){
                    data1.add((int)wi.getDay_max());
                    data2.add((int)wi.getDay_min());
                }



                // againText is hidden only after the curve has received data.
                if (curveView != null) {
                    curveView.setData(data1, data2);
                    CoverUtils.setVisibility(View.GONE, againText);
                }
            }
        });
    }

    /**
     * Treats d as milliseconds since the epoch. Returns an empty string if formatting throws.
     */
    private String formatDate(long d) {
        String res = "";
        try {
            Date date = new Date(d);
            res = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Tapping the location calls onTrigger and opens WeatherActivity directly only when no
     * password is set. Tapping "again" turns the spinner on by hand, because a programmatic
     * setRefreshing(true) does not call the OnRefreshListener, and then broadcasts the same
     * request that a pull does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cover_weather_tv_loc:
                UnlockManager.getInstance().onTrigger((byte) 25);
                if (!LockerConfig.hadPassword()) {
                    WeatherActivity.start(PGApp.getContext());
                }
                break;
            case R.id.cover_weather_tv_again:
                refreshRequested = true;
                refreshLayout.setRefreshing(true);
                Intent weatherUpdate = new Intent("weather_update");
                PGApp.getContext().sendBroadcast(weatherUpdate);
                break;
            default:
                break;
        }
    }

    /**
     * A null city keeps the previous name. A city with an empty name is shown as the "no location"
     * text. The label is updated on the main handler.
     */
    public void onCityChanged(City city){
        if(city != null) {
            if (!TextUtils.isEmpty(city.getName())) {
                cityName = city.getName();
            } else {
                cityName = ToastUtils.getStringSafe(R.string.loc_none);
            }
        }
        PGApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cityName)) {
                    CoverUtils.setText(cityName, locationText);
                } else {
                    CoverUtils.setText(ToastUtils.getStringSafe(R.string.loc_error), locationText);
                }
            }
        });
    }

    /**
     * Only shows the spinner. It sends no broadcast and does not set refreshRequested, so the
     * result arrives without a toast.
     */
    public void startRefresh(){
        if(refreshLayout != null){
            PGApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * All work runs 200 ms later on the main handler. The ad view is marked visible in
     * LockerConfig before the load, and recordAdImpression and reportAdFallback check that flag.
     */
    public void onResume(){
        PGApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adContainer != null){
                    LockerConfig.setAdViewVisibility(true);
                    if(isAdEnabled()){
                        loadAd();
                    }
                }
                // weather older than three hours is refreshed
                if(weatherInfo != null && weatherInfo.getMain() != null && refreshLayout != null && !refreshLayout.isRefreshing()){
                    // Uses the main dt directly as milliseconds. For example, data stamped 10:00
                    // and checked at 13:01 differ by 10,860,000 ms, which is more than 10,800,000,
                    // so a refresh is broadcast. No refresh is sent while the spinner is already
                    // running.
                    if(System.currentTimeMillis() - weatherInfo.getMain().getDt()
                            > 10800000L){
                        Intent weatherUpdate = new Intent("weather_update");
                        PGApp.getContext().sendBroadcast(weatherUpdate);
                        refreshRequested = true;
                    }
                }
                // Starts a new visit for onPause's timing and allows one more scroll-to-bottom
                // report.
                lastShownTime = System.currentTimeMillis();
                scrollEndReported = false;
                Analytics.getInstance().logEvent("PM_Weather", "In", "X");
            }
        }, 200);
    }

    /**
     * Does nothing unless onResume's delayed runnable has already run. It logs the visit length in
     * milliseconds, then clears lastShownTime so a second pause logs nothing.
     */
    public void onPause(){
        if(lastShownTime != 0){
            resetScroll();
            long backgroundDuration = System.currentTimeMillis() - lastShownTime;
            Analytics.getInstance().logEvent("PM_Weather", "Time",
                    String.valueOf(backgroundDuration));
            lastShownTime = 0;
        }
    }

    /**
     * The exemption always wins. Otherwise the weather ad switch must equal exactly "1".
     */
    public boolean isAdEnabled(){
        if(LockerConfig.exemptAdvertisement()){
            return false;
        }else{
            return LockerConfig.getAdsWeatherSwitch().equals("1");
        }
    }

    private void loadAd(){
        // onAdStart clears the impression and response flags, hides the ad layout and empties the
        // container before each new load, so an old ad is never shown next to a new one.
        AdLoader.getInstance().loadFirstAd((byte) 5, new AdLoader.AdEventListener() {
            @Override
            public void onAdStart(String platform, int index) {
                adImpressed = false;
                LockerConfig.setAdImpression(false);
                LockerConfig.setAdResSuccess(false);
                Analytics.getInstance().logEvent("WeatherAD", "AD_Request", platform);
                if(adLayout != null){
                    adLayout.setVisibility(View.GONE);
                }
                if(adContainer != null){
                    adContainer.removeAllViews();
                }
            }

            @Override
            public void onAdFail(String platform, int index) {
                Analytics.getInstance().logEvent("WeatherAD", "AD_loading",
                        "0code003" + platform);
            }

            // recordAdImpression may empty the container, but the new view is added after it, so
            // the ad that just loaded is still displayed.
            @Override
            public void onAdShown(String platform, View view, int index) {
                LockerConfig.setAdResSuccess(true);
                Analytics.getInstance().logEvent("WeatherAD", "AD_loading",
                        "101" + platform);
                recordAdImpression(platform);
                if(adContainer != null && view != null){
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
                if(adLayout != null){
                    adLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClick2(String platform, int index) {
                Analytics.getInstance().logEvent("WeatherAD", "Click", "X");
                UnlockManager.getInstance().onTrigger((byte) 19);
            }

            // Status -1 logs a resource-loading event and status 0 goes to reportAdFallback. Other
            // statuses are ignored.
            @Override
            public void onAdStatus(int status, String platform, int id) {
                switch (status){
                    case -1:
                        Analytics.getInstance().logEvent("WeatherAD", "AD_ResLoading",
                                "code004" + platform);
                        break;
                    case 0:
                        reportAdFallback(platform);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Acts only for the "AD" platform while the ad view flag is set. The first show of a load logs
     * an "X" impression. A later show empties the container and logs a "Y" impression.
     */
    private void recordAdImpression(String platform) {
        if (TextUtils.equals(platform, "AD")) {
            boolean adView = LockerConfig.getAdViewVisibility();
            if (adView) {
                LockerConfig.setAdImpression(true);
                if (!adImpressed) {
                    Analytics.getInstance().logEvent("WeatherAD", "AD_Impression",
                            "X" + platform);
                    adImpressed = true;
                } else if (adImpressed == true) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    Analytics.getInstance().logEvent("WeatherAD", "AD_Impression",
                            "Y" + platform);
                }
            }
        }
    }

    /**
     * Does not check adImpressed, so every call made while the ad view flag is set logs another
     * "X" impression.
     */
    public void reportAdFallback(String platform){
        boolean adView = LockerConfig.getAdViewVisibility();
        if (adView) {
            LockerConfig.setAdImpression(true);
            Analytics.getInstance().logEvent("WeatherAD", "AD_Impression",
                    "X" + platform);
        }
    }

    public boolean hasWeatherData(){
        return weatherInfo != null;
    }

    /**
     * Scrolls back to the top, hides the ad and settles its pending result, so the next visit
     * starts fresh.
     */
    private void resetScroll(){
        if(scrollView != null){
            scrollView.scrollTo(0, 0);
        }
        if(adLayout != null){
            adLayout.setVisibility(View.GONE);
            checkAdResult();
        }
    }

    /**
     * Clears the visibility flag first, so ads shown while the page is away do not count as
     * impressions. If an ad loaded but was never counted, one resource event is logged and the
     * impression flag is set so it is not logged again.
     */
    public void checkAdResult(){
        LockerConfig.setAdViewVisibility(false);
        if (isAdEnabled()) {
            boolean adRes = LockerConfig.getAdResSuccess();
            boolean adImpression = LockerConfig.getAdImpression();
            if (adRes && !adImpression) {
                LockerConfig.setAdImpression(true);
                Analytics.getInstance().logEvent("WeatherAD", "AD_ResLoading",
                        "101" + getAdPlatform());
            }
        }
    }

    /**
     * Falls back to the first configured platform. The result can be null, which string
     * concatenation turns into "null" in the logged label.
     */
    private String getAdPlatform(){
        String platform = LockerConfig.getAdsPlatform();
        if(TextUtils.isEmpty(platform)){
            platform = getFirstAdPlatform();
        }
        return platform;
    }

    /**
     * Returns the first comma-separated entry: "a,b" gives "a" and ",b" gives "". A config of only
     * "," splits into an empty array, so the result is null.
     */
    public static String getFirstAdPlatform(){
        String adConfig = LockerConfig.getAppLockerAdConfig();
        String adPlatformByIndex = null;
        if (!TextUtils.isEmpty(adConfig)) {
            String[] split = adConfig.split(",");
            if (split.length > 0) {
                adPlatformByIndex = split[0];
            }
        }
        return adPlatformByIndex;
    }

    /**
     * Posted again, so the fade starts after the calling runnable has finished its other updates.
     */
    private void showToast(final String text) {
        PGApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils2.showTextFading(toastText, text);
            }
        });
    }
}
