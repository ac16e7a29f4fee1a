/*
 * Fetches weather for a City through PGRestClient and keeps the last good result both in a static
 * field and as JSON in LockerConfig. When asked to use the cache, fetchWeather serves the stored
 * entry if its city name matches and it is under three hours old; otherwise it requests fresh
 * data. A successful response is tagged with the city, saved to both places and passed to the
 * WeatherAction.
 */
package com.torronia.screenlocker.operator.weather;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.network.PGRestClient;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handle weather query and caching
 */
public class WeatherController {
    private static WeatherController instance;
    /**
     * Static, so it is shared by all callers; filled from LockerConfig on the first cached fetch
     * or by saveWeather.
     */
    private static WeatherInfo cachedWeather;

    private WeatherController() {
    }

    public static synchronized WeatherController getInstance() {
        if (instance == null) {
            instance = new WeatherController();
        }

        return instance;
    }

    public interface WeatherAction {
        void onSuccess(WeatherInfo weather);

        void onError3(int result);
    }

    /**
     * Fetch weather information for specified city via API or local cache(valid for 3 hours).
     *
     * @param useCache if use cache, then query local datastore first.
     * @param city     weather of the city.
     * @param action   callback for the result.
     */
    public void fetchWeather(boolean useCache, @NonNull City city, @NonNull WeatherAction action) {
        // A null action ends the call with no callback; a null city reports error 1.
        if (action == null) {
            return;
        }

        if (city == null) {
            action.onError3(1);
            return;
        }

        // The cached path calls requestWeather without a network check; only the uncached path
        // reports 0 when offline.
        if (useCache) {
            //load the saved weather into memory if not loaded yet
            if (cachedWeather == null) {
                // Loaded only while the field is null, so once set it is not reread from storage
                // for another city. isCachedForCity then fails, and the fresh result overwrites
                // it.
                cachedWeather = loadCachedWeather(city);
            }

            if (isCachedForCity(city)) {
                action.onSuccess(cachedWeather);
            } else {
                requestWeather(city, action);
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(PGApp.getContext())) {
                requestWeather(city, action);
            } else {
                action.onError3(0);
            }
        }
    }

    /**
     * Needs a loaded entry whose city name equals the requested one and which isFresh accepts.
     */
    private boolean isCachedForCity(City city) {
        boolean result = false;

        if (cachedWeather == null) {
            return false;
        }

        City saved = cachedWeather.getCity();
        if (saved == null || city == null) {
            return false;
        }

        String savedName = saved.getName();
        if (!TextUtils.equals(city.getName(), savedName)) {
            return false;
        }

        result = isFresh(cachedWeather);

        return result;
    }

    /**
     * Returns the stored entry only when its city name matches; an entry without a city counts as
     * absent.
     */
    private WeatherInfo loadCachedWeather(City city) {
        WeatherInfo result = null;

        result = LockerConfig.getWeather();
        if (result == null) {
            return result;
        }

        City saved = result.getCity();
        if (saved == null) {
            return null;
        }

        String savedName = saved.getName();
        if (!TextUtils.equals(city.getName(), savedName)) {
            //cached weather is not for same city.
            result = null;
        }

        return result;
    }

    /**
     * dt is compared directly with System.currentTimeMillis(). For example, threeHours is
     * 10,800,000, so data 10,000,000 ms older than now is fresh and data 11,000,000 ms older is
     * stale. Missing main data counts as stale.
     */
    private boolean isFresh(WeatherInfo info) {
        boolean result = false;
        if (info == null || info.getMain() == null) {
            return false;
        }

        long dataTime = info.getMain().getDt();
        //cached weather is valid for 3 hours
        long threeHours = 3 * 3600 * 1000;
        if (System.currentTimeMillis() - dataTime <= threeHours) {
            result = true;
        }

        return result;
    }

    /**
     * Network errors map to error 0; a parsed response whose cod is not 200 reports that cod as
     * the error.
     */
    private void requestWeather(City city, WeatherAction action) {
        PGRestClient.getWeatherForecast(city, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                return parseWeather(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                action.onError3(0);
            }

            @Override
            public void onResponse(Object response) {
                onWeatherReceived((WeatherInfo) response);
            }

            // Null unless the response is HTTP 200 with a non-empty body.
            public WeatherInfo parseWeather(Response response) throws IOException {
                WeatherInfo weather = null;
                if (response != null && response.code() == 200) {
                    String content = response.body().string();
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        weather = gson.fromJson(content, WeatherInfo.class);
                    }
                }

                return weather;
            }

            public void onWeatherReceived(WeatherInfo weather) {
                if (weather == null || weather.getCod() != 200) {
                    if (action != null && weather != null) {
                        action.onError3(weather.getCod());
                    }
                    return;
                }

                // Tags the weather with the requested city so the later name checks in
                // isCachedForCity and loadCachedWeather can match it.
                weather.setCity(city);
                saveWeather(weather);
                action.onSuccess(weather);
            }
        });
    }

    public WeatherInfo getCachedWeather() {
        return cachedWeather;
    }

    /**
     * Updates the memory copy and the persisted copy together, so a later process start finds the
     * data through loadCachedWeather.
     */
    private void saveWeather(WeatherInfo weather) {
        cachedWeather = weather;
        LockerConfig.setWeather(new Gson().toJson(weather));
    }
}
