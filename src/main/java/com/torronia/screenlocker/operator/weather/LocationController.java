/*
 * Finds the device's position and turns it into a City for a LocationAction callback, trying the
 * Baidu SDK first and the platform LocationManager second. A request starts Baidu and posts a
 * 15-second TimeOutRunable on BackgroundThread. If that timeout fires, it restarts with the
 * platform provider under a second, non-retrying timeout, whose expiry reports error 4 unless a
 * result was already delivered. Baidu fixes are converted to a City locally, while platform fixes
 * are sent to PGRestClient.getWeatherByGeo and parsed from JSON. The singleton's fields (callback,
 * finished flag, listeners, pending timeout) are shared by every request, so a new request
 * replaces the callback and timeout of one still running.
 */
package com.torronia.screenlocker.operator.weather;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.network.PGRestClient;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LocationController {
    /**
     * Also acts as the flag that the lazy setup has run: startLocation calls initLocationManager
     * while this is null, and that step also builds clientOption.
     */
    LocationManager locationManager;
    LocationListener systemListener;
    /**
     * Built once and kept; stopLocation unregisters it and startBaiduLocation registers it again
     * for each attempt.
     */
    BDLocationListener baiduListener;
    /**
     * Created on the first Baidu attempt with clientOption, which must already be built by then.
     */
    LocationClient locationClient = null;
    private static LocationController instance;
    LocationClientOption clientOption;
    /**
     * Callback of the latest request. Both location listeners read this field rather than
     * capturing their own copy, so their results go to whoever called last.
     */
    LocationAction action;
    /**
     * Reset to false at each start and set true once a listener or the city lookup has delivered.
     * The final timeout reports error 4 only while it is still false.
     */
    boolean finished;
    City city;

    public interface LocationAction {
        void onError2(int error, City city);

        void onSuccess(City city);
    }

    private LocationController() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so two first calls at once cannot
     * create two instances.
     */
    public static synchronized LocationController getInstance() {
        if (instance == null) {
            instance = new LocationController();
        }

        return instance;
    }

    /**
     * Must run before startBaiduLocation, because the LocationClient is created with the
     * clientOption built here.
     */
    private void initLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        configureClientOption();
    }

    /**
     * Always starts with provider 1 (Baidu); the platform provider is reached only through the
     * timeout path, which retries with it when Baidu gave nothing.
     */
    public synchronized void requestLocation(Context context, @NonNull LocationAction action) {
        //Start from baidu map
        startLocation(context, 1, action);
    }

    /**
     * Provider 1 selects Baidu and any other value selects the platform LocationManager. Only
     * provider 1 arms a timeout that retries, so the platform attempt is the last one.
     */
    private synchronized void startLocation(Context context, int provider, @NonNull LocationAction action) {
        if (locationManager == null) {
            initLocationManager(context);
        }

        this.action = action;

        // Reset for each attempt so the final timeout can tell whether this attempt produced a
        // result.
        finished = false;

        //perform location task actually
        if (provider == 1) {
            startBaiduLocation(context);
        } else {
            startSystemLocation(context);
        }

        //Start timeout checking task, it is removed once location finishes or the timeout fires
        boolean allowRetry = provider == 1;
        // Cancels the previous attempt's timeout so only one is pending. For example, on retry the
        // expired Baidu timeout is replaced by a fresh 15000 ms one for the platform attempt, so
        // about 30 s can pass before error 4.
        if (timeOutTask != null) {
            BackgroundThread.removeCallbacks(timeOutTask);
        }
        timeOutTask = new TimeOutRunable(context, allowRetry, action);
        BackgroundThread.postDelayed(timeOutTask, 15000L);
    }

    /**
     * Each part is skipped when its object was never created, and the Baidu client is stopped only
     * when it reports that it has started, so a call with nothing running does nothing.
     */
    public void stopLocation() {
        if (locationManager != null && systemListener != null) {
            locationManager.removeUpdates(systemListener);
        }

        if (locationClient != null && locationClient.isStarted()) {
            if (baiduListener != null) {
                locationClient.unRegisterLocationListener(baiduListener);
            }

            locationClient.stop();
        }
    }

    /**
     * The city of the last Baidu fix, or null before one arrives.
     */
    public City getCity() {
        return city;
    }

    /**
     * Resolves platform coordinates to a City over the network. Unlike the listeners, this
     * callback keeps the action passed in. Both failure paths, a request error and an unusable
     * response, set finished and report error 3.
     */
    private synchronized void queryCity(double latitude, double longitude, LocationAction action) {
        PGRestClient.getWeatherByGeo(latitude, longitude, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseCity(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                finished = true;
                action.onError2(3, null);
            }

            @Override
            public void onResponse(Object response) {
                onCityReceived((City) response);
            }

            // Yields null unless the response is HTTP 200 with a non-empty body; onCityReceived
            // turns that null into error 3.
            public City parseCity(Response response) throws IOException {
                City city = null;
                if (response != null && response.code() == 200) {
                    String content = response.body().string();
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        city = gson.fromJson(content, City.class);
                    }
                }

                return city;
            }

            public void onCityReceived(City city) {
                finished = true;
                if (city != null) {
                    action.onSuccess(city);
                } else {
                    action.onError2(3, null);
                }
            }
        });
    }

    /**
     * Scheduled by startLocation. retry is true only for the Baidu attempt, so it chains at most
     * one platform attempt.
     */
    class TimeOutRunable implements Runnable {
        //if allow retry, then retry with the platform provider
        private boolean retry = false;
        private LocationAction action;
        private Context context;

        public TimeOutRunable(Context context, boolean retry, LocationAction action) {
            this.retry = retry;
            this.action = action;
            this.context = context;
        }

        @Override
        public void run() {
            // The retry path does not check finished; it relies on the listeners having removed
            // this task once they delivered.
            if (retry) {
                startLocation(context, 2, action);
            } else {
                // Last attempt: both providers are stopped whether or not a result came, and error
                // 4 is sent only if nothing was delivered.
                stopLocation();
                if (!finished) {
                    action.onError2(4, null);
                }
            }

            // Only this task: by now timeOutTask may already point at the retry's own timeout.
            BackgroundThread.removeCallbacks(this);
        }
    }

    /**
     * Pending timeout of the current attempt; replaced in startLocation and removed by each
     * listener once it delivers.
     */
    private TimeOutRunable timeOutTask;

    /**
     * Prefers NETWORK_PROVIDER when the device lists it and NetworkUtils reports connectivity.
     * Otherwise it asks getBestProvider for an enabled provider with fine accuracy and low power.
     * It may return null; startSystemLocation then registers nothing, and only the timeout ends
     * the attempt.
     */
    private String selectProvider(Context context) {
        String provider = null;

        //if network is reachable, use the network provider first
        List<String> allProviders = locationManager.getAllProviders();
        if (allProviders != null && allProviders.contains(LocationManager.NETWORK_PROVIDER) && NetworkUtils.isNetworkAvailable(context)) {
            provider = LocationManager.NETWORK_PROVIDER;
            return provider;
        }

        //otherwise pick the best enabled provider matching the criteria
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(false);
        LocationManager lm
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        provider = lm.getBestProvider(criteria, true);

        return provider;
    }

    /**
     * start locating with the baidu location sdk
     */
    private void startBaiduLocation(Context context) {
        // The client and listener are made once and reused across requests; only registration and
        // start repeat.
        if (locationClient == null) {
            locationClient = new LocationClient(context);
            locationClient.setLocOption(clientOption);
        }

        if (baiduListener == null) {
            baiduListener = new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // A null callback falls back to the SDK's last known location before it is
                    // treated as no fix.
                    if (bdLocation == null) {
                        bdLocation = locationClient.getLastKnownLocation();
                    }
                    // Double.MIN_VALUE in either coordinate counts as no fix and yields error 2.
                    if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE) {
                        // Stored so getCity can return it later; platform fixes never update this
                        // field.
                        city = convertToCity(bdLocation);
                        action.onSuccess(city);
                    } else {
                        action.onError2(2, null);
                    }
                    // Marks the attempt done, cancels the pending timeout and stops locating, so
                    // one Baidu callback ends the attempt whether it succeeded or not.
                    finished = true;
                    BackgroundThread.removeCallbacks(timeOutTask);
                    stopLocation();
                }
            };
        }

        locationClient.registerLocationListener(baiduListener);
        locationClient.start();
    }

    /**
     * Copies name, country and coordinates. Two particular city strings from the SDK are replaced
     * with the English names set below; any other name is kept as given.
     */
    private City convertToCity(BDLocation bdLocation) {
        City city = new City();
        if (TextUtils.equals("香港特別行政区", bdLocation.getCity())) {
            city.setName("Hong Kong");
        } else if (TextUtils.equals("澳门特别行政区", bdLocation.getCity())) {
            city.setName("Macau");
        } else {
            city.setName(bdLocation.getCity());
        }
        city.setCountry(bdLocation.getCountry());
        city.setLatitude(bdLocation.getLatitude());
        city.setLongitude(bdLocation.getLongitude());

        return city;
    }

    /**
     * Asks for address data so that BDLocation carries the city and country read by convertToCity.
     */
    private void configureClientOption() {
        clientOption = new LocationClientOption();
        // set location contains address information
        clientOption.setIsNeedAddress(true);
        // battery saving mode
        clientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // open GPS
        clientOption.setOpenGps(true);
        // kill service after quit program
        clientOption.setIgnoreKillProcess(false);
    }

    /**
     * The listener captures the chosen provider only when it is first created, so later attempts
     * reuse that first provider for the getLastKnownLocation fallback.
     */
    private void startSystemLocation(Context context) {
        final String provider = selectProvider(context);

        if (systemListener == null) {
            systemListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {
                    // A null fix falls back to the last known location of the captured provider.
                    if (location == null && locationManager != null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                    if (location == null) {
                        action.onError2(2, null);
                    } else {
                        // finished is set just below, before this network lookup returns; the
                        // lookup's own callback reports the final success or error 3.
                        queryCity(location.getLatitude(), location.getLongitude(), action);
                    }
                    finished = true;
                    BackgroundThread.removeCallbacks(timeOutTask);
                    stopLocation();
                }
            };
        }

        if (provider != null) {
            // A zero minimum time and distance request updates as often as possible; the listener
            // stops updates after the first one.
            locationManager.requestLocationUpdates(provider, 0L, 0.0F, systemListener);
        }
    }
}
