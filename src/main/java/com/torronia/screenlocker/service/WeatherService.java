/*
 * Keeps weather data refreshed in the background. onCreate schedules a repeating wakeup alarm that
 * broadcasts "weather_pull" and registers a receiver for that action. On each pull the receiver
 * either asks LocationController for the current location, whose onSuccess callback then fetches
 * weather for that city, or builds a City from the saved WeatherLocBean and fetches weather
 * directly. A successful fetch is announced with a "weather_update" broadcast, and onDestroy
 * unregisters the receiver and cancels the alarm.
 */
package com.torronia.screenlocker.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.torronia.screenlocker.operator.weather.LocationController;
import com.torronia.screenlocker.operator.weather.WeatherController;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.LogUtils;

public class WeatherService extends Service implements LocationController.LocationAction {

    /**
     * Both fetch paths share this listener.
     */
    WeatherInfoListener weatherListener = new WeatherInfoListener();

    private PendingIntent alarmIntent = null;
    private AlarmManager alarmManager = null;

    public static void start(Context context) {
        context.startService(new Intent(context, WeatherService.class));
    }
    public static void stop(Context context) {
        context.stopService(new Intent(context, WeatherService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * created and weather synchronization timing and register broadcasting
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Intent alarmReceiverIntent = new Intent();
        alarmReceiverIntent.setAction("weather_pull");
        // The same request code and action give the same PendingIntent each time, which is what
        // lets alarmManager.cancel in onDestroy match the alarm set here. FLAG_IMMUTABLE is passed
        // only on API 23 and above.
        alarmIntent = PendingIntent.getBroadcast(this, 0, alarmReceiverIntent,
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The first pull comes about one second after creation, then every 7200000 ms, which is
        // two hours. ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes
        // the device when the alarm fires.
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000,
                7200000L,
                alarmIntent);

        registerPullReceiver();
    }

    private void registerPullReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weather_pull");
        // weatherPullReceiver is a field set when the object is constructed, so it is already
        // non-null when onCreate calls this method.
        AppUtils.registerAppReceiver(this, weatherPullReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored. START_STICKY asks the system to recreate the service after it is
        // killed, and onCreate then sets the alarm again.
        return START_STICKY;
    }

    /**
     * off alarmManager and weather receiver
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes a second onDestroy do nothing. The alarm is cancelled inside
        // the same block, so it is also cancelled only once.
        if (weatherPullReceiver != null) {
            unregisterReceiver(weatherPullReceiver);
            weatherPullReceiver = null;
            // 取消alarm定时器
            alarmManager.cancel(alarmIntent);
        }
    }

    private BroadcastReceiver weatherPullReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("weather_pull")){

                boolean isAutoLocation = LockerConfig.getWeatherAutoStatus();
                if (isAutoLocation) {
                    // The service is passed both as the Context and as the LocationAction
                    // callback, so the result comes back through onSuccess(City) or onError2.
                    LocationController.getInstance().requestLocation(WeatherService.this, WeatherService.this);
                } else {
                    WeatherLocBean weatherLocBean = LockerConfig.getWeatherLocBean();
                    // In manual mode the City is filled from the saved bean's name, country and
                    // coordinate strings. If parsing a coordinate fails, the exception is printed
                    // and the fetch still runs without that coordinate set.
                    City city = new City();
                    city.setName(weatherLocBean.getName());
                    city.setCountry(weatherLocBean.getCountry());
                    try {
                        city.setLatitude(Double.parseDouble(weatherLocBean.getLat()));
                        city.setLongitude(Double.parseDouble(weatherLocBean.getLon()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.logInfo("auto update weather data");
                    WeatherController.getInstance().fetchWeather(false, city, weatherListener);
                }
            }
        }
    };

    @Override
    public void onSuccess(City city) {
        LogUtils.logInfo("location change to update weather data");
        WeatherController.getInstance().fetchWeather(false, city , weatherListener);
    }

    @Override
    public void onError2(int i, City city) {

    }

    class WeatherInfoListener implements WeatherController.WeatherAction{

        @Override
        public void onSuccess(WeatherInfo weatherInfo) {
            // The broadcast carries no extras; the WeatherInfo argument is not forwarded.
            Intent intent = new Intent("weather_update");
            WeatherService.this.sendBroadcast(intent);
        }

        @Override
        public void onError3(int i) {

        }
    }
}
