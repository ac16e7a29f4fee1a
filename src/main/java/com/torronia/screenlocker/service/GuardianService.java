/*
 * Long-running sticky service that listens for screen-on, screen-off and system-dialog-close
 * broadcasts and uses them to trigger housekeeping. Each broadcast is handled on BackgroundThread.
 * If the lock is enabled, a missing ScreenLockerService is started and, on screen off, the daily
 * report may begin. Every screen off also runs a version check and refreshes ad intervals and
 * wallpaper badge state from the server. Date stamps kept in LockerConfig stop each of these
 * repeating once it has run for the current day. The receiver is registered in onCreate and
 * removed in onDestroy, and binding returns a BinderProvider.
 */
package com.torronia.screenlocker.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.helper.VersionChecker;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.data.bean.AdState;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.WallpaperUptDateBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.operator.weather.LocationController;
import com.torronia.screenlocker.service.binder.BinderProvider;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GuardianService extends Service {
    /**
     * Public field returned by onBind to every client.
     */
    public BinderProvider binder = new BinderProvider();
    private ScreenStateReceiver screenStateReceiver;

    public static void start(Context context) {
        context.startService(new Intent(context, GuardianService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so after the system kills the service it recreates it, and onCreate registers
        // the screen receiver again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Elevated priority places this receiver early for ordered deliveries of these actions.
        filter.setPriority(1000);
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
    }

    private void checkDailyReport() {
        // Nothing happens while offline. The stored date is left unchanged, so the report is tried
        // again on a later screen off.
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            String lastDailyReport = LockerConfig.getLastDailyReport();
            String today = DateHelper.getMonthDay();
            // On the very first run, today is only recorded and nothing is reported, so the first
            // report comes on a later day.
            if (lastDailyReport == null) {
                LockerConfig.setLastDailyReport(today);
            } else if (!today.equals(lastDailyReport)) {
                DailyIntent.start(getApplicationContext());
                // The date is stamped as soon as the report service is started, not when the
                // report finishes.
                LockerConfig.setLastDailyReport(today);
            }
        }
    }

    private void refreshOnScreenOff() {
        VersionChecker.checkDailyUpdate();
        updateAds();
        updateWallpaper();
    }

    private void updateWallpaper() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int checkedDay = LockerConfig.getCheckWallpaperUpdateDay();
        // A matching stored day skips the request. The stored day is written only after a response
        // has been parsed, so a failed request is retried on the next screen off.
        if (checkedDay == day) {
            return;
        }
        // onResponse casts its argument to the type that parseNetworkResponse builds, so the two
        // overrides must agree on WallpaperUptDateBean.
        LockerApi.getDailyUpdateParams(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseWallpaperResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                applyWallpaperUpdate((WallpaperUptDateBean) response);
            }

            public WallpaperUptDateBean parseWallpaperResponse(Response response) throws IOException {
                WallpaperUptDateBean rsp = null;
                // A null response or any status other than 200 yields null, which
                // applyWallpaperUpdate ignores.
                if (response != null && response.code() == 200) {
                    rsp = new Gson().fromJson(response.body().string(), WallpaperUptDateBean.class);
                }
                return rsp;
            }

            public void applyWallpaperUpdate(WallpaperUptDateBean wallpaper) {
                if (wallpaper != null) {
                    long newDate = wallpaper.getWpLastUpdDate();
                    long oldDate = LockerConfig.getWallpaperLastUpdDate();
                    // Only a changed server date sets the badge flag and sends
                    // action_wallpaper_red_change, the action that ScreenDataChangedReceiver turns
                    // into an EventBus command.
                    if (oldDate != newDate) {
                        LockerConfig.setWallpaperLastUpdDate(newDate);
                        LockerConfig.setWallpaperRedShowStatus(true);
                        sendBroadcast(new Intent("action_wallpaper_red_change"));
                    }
                    // The day is recorded for any parsed response, whether or not the date
                    // changed, so a successful check is not repeated that day.
                    LockerConfig.setCheckWallpaperUpdateDay(day);
                }
            }
        });
    }

    private void updateAds() {
        String oldDate = LockerConfig.getAdIntervalUpdateDate();
        String newDate = DateHelper.getMonthDay();
        // TextUtils.equals treats a null stored date as different, so the first run always
        // fetches.
        if (!TextUtils.equals(oldDate, newDate)) {
            LockerApi.getAdsParams(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response) throws IOException {
                    return parseAdResponse(response);
                }

                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Object response) {
                    applyAdState((AdState) response);
                }

                public AdState parseAdResponse(Response response) throws IOException {
                    AdState rsp = null;
                    if (response != null && response.code() == 200) {
                        rsp = new Gson().fromJson(response.body().string(), AdState.class);
                    }
                    return rsp;
                }

                public void applyAdState(AdState adState) {
                    // Both the HTTP status and the body's own cod field must be 200 before
                    // anything is stored.
                    if (adState != null && adState.getCod() == 200) {
                        // The country is chosen in order: the located city's country, then the
                        // locale's country, then "us". The comparison below ignores case, so "US"
                        // also gets the US intervals.
                        String country = "us";
                        City cityBean = LocationController.getInstance().getCity();
                        if (cityBean != null && !TextUtils.isEmpty(cityBean.getCountry())) {
                            country = cityBean.getCountry();
                        } else if (LanguageManager.getCurrentgetCountry(PGApp.getContext()) != null) {
                            country = LanguageManager.getCurrentgetCountry(PGApp.getContext());
                        }
                        if (TextUtils.equals("us", country) || "us".equalsIgnoreCase(country)) {
                            LockerConfig.setDisplayAdvertisementInterval(adState.getChIntUS());
                            LockerConfig.setDisplayIntervalApplockerAds(adState.getAlIntUS());
                        } else {
                            LockerConfig.setDisplayAdvertisementInterval(adState.getChIntNonUS());
                            LockerConfig.setDisplayIntervalApplockerAds(adState.getAlIntNonUS());
                        }
                        LockerConfig.setDisplayIntervalMpwpintAds(adState.getMpwpInt());
                        // The date is stamped only after a successful update, so errors or a
                        // non-200 cod lead to another fetch on the next screen off.
                        LockerConfig.setAdIntervalUpdateDate(DateHelper.getMonthDay());
                    }
                }
            });
        }
    }

    /**
     * Looks through the running services for an exact class-name match. If the query throws or
     * returns an empty list, it reports false, and the caller then starts the service.
     */
    private boolean isServiceRunning(String serviceName) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = null;
        try {
            serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        } catch (Exception e) {
            // ignored
        }
        if (serviceList != null && serviceList.size() > 0) {
            int size = serviceList.size();
            for (int i = 0; i < size; i++) {
                String className = serviceList.get(i).service.getClassName();
                if (className.equals(serviceName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent receivedIntent) {
            // The work moves to a background thread because it reads config, queries running
            // services and makes network requests. The received intent is captured as final for
            // use in the runnable.
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // 打开时
                    if (LockerConfig.getLockOpen()) {
                        if (!isServiceRunning(ScreenLockerService.class.getName())) {
                            Intent intent = new Intent(GuardianService.this, ScreenLockerService.class);
                            startService(intent);
                        }

                        if (receivedIntent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                            checkDailyReport();
                        }
                    }

                    // Runs whether or not the lock is enabled, unlike the daily report above.
                    if (TextUtils.equals(receivedIntent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                        refreshOnScreenOff();
                    }
                }
            });
        }
    }

}
