/*
 * Builds HTTP requests for the app's server API and hands each one to OkHttpUtils with the
 * caller's Callback, which receives the response or the error. Most endpoints join url() with a
 * path and with query values such as version code, locale and channel, read from PGApp's context.
 * The weather methods build their full URLs from Global.server directly. The lookup by city name
 * goes to Google's geocoding API unless Chinese is chosen. No state is kept; every call reads its
 * settings again.
 */
package com.torronia.screenlocker.network;

import com.torronia.screenlocker.data.config.Global;
import android.content.Context;
import android.util.Log;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.config.language.Language;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.AppsUtils;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class PGRestClient {

    /** Read on each call, so the server setting counts from the moment a run sets it. */
    private static String url() {
        return Global.server("http://api.screenlocker.example:8080") + "/pgapi/";
    }

    public static void uploadFeedback(File file, Map<String, String> params, Callback callback) {
        // Multipart POST: the file goes in the picture field, under the name FileUtils takes from
        // its absolute path, and params are added to the same request.
        OkHttpUtils.post().url(url() + "feedback2")
                .addFile("picture", FileUtils.getFileName(file.getAbsolutePath()), file)
                .params(params)
                .build()
                .execute(callback);
    }

    public static void uploadMailAttachment(File file, Map<String, String> params, Callback callback) {
        // Builds the same request as uploadMailFile: a multipart POST to uploadmail with the file
        // in the file field.
        OkHttpUtils.post().url(url() + "uploadmail")
                .addFile("file", FileUtils.getFileName(file.getAbsolutePath()), file)
                .params(params)
                .build()
                .execute(callback);
    }

    public static void uploadMailFile(File file, Map<String, String> params, Callback callback) {
        OkHttpUtils.post().url(url() + "uploadmail")
                .addFile("file", FileUtils.getFileName(file.getAbsolutePath()), file)
                .params(params)
                .build()
                .execute(callback);
    }

    public static void getThemeList(int page, Callback callback) {
        String language = LanguageManager.getCurrentLanguage(PGApp.getContext());
        String channelId = AppsUtils.getUmengChannel(PGApp.getContext());
        // page is passed through unchanged; the locale comes from the language setting and the
        // channel from AppsUtils.getUmengChannel.
        OkHttpUtils.get()
                .url(url() + "locker/themelst?ver=" + AppUtils.getVersionCode(PGApp.getContext())
                        + "&locale=" + language + "&chnl=" + channelId
                        + "&page=" + page)
                .build()
                .execute(callback);
    }

    public static void getDailyUpdate(Callback callback) {
        // Uses the same syspara endpoint as getDailyUpdateForLocale, but takes its locale from
        // getCurrentLanguage(context) rather than from getLocaleLanguage.
        String updateType = "daily_update";
        String language;
        language = LanguageManager.getCurrentLanguage(PGApp.getContext());
        int ver = AppUtils.getVersionCode(PGApp.getContext());
        OkHttpUtils.get()
                .url(url() + "locker/syspara?ver=" + ver
                        + "&para=" + updateType
                        + "&locale=" + language)
                .build()
                .execute(callback);
    }

    public static void getWeatherByName(String cityName, Callback callback) {
        String baseUrl = "";
        String lang = "";
        // With Chinese chosen, the name goes to the app's own weather/info endpoint. Otherwise it
        // goes to the public geocoding endpoint, so the callback gets geocode JSON rather than
        // weather. Both use the device locale's language code.
        if (LanguageManager.isChooseChinese(PGApp.getContext())) {
            lang = DeviceUtils.getLocale(PGApp.getContext()).getLanguage();
            baseUrl = Global.server("http://api.screenlocker.example:8080") + "/pgapi/weather/info?ver=" + AppUtils.getVersionCode(PGApp.getContext()) + "&name=" + cityName + "&lang=" + lang;
        } else {
            lang = DeviceUtils.getLocale(PGApp.getContext()).getLanguage();
            baseUrl = "http://maps.googleapis.com/maps/api/geocode/json?address=" + cityName + "&language=" + lang;
        }
        OkHttpUtils.get()
                .url(baseUrl)
                .build()
                .execute(callback);
    }

    public static void getWeatherByGeo(double latitude, double longitude, Callback callback) {
        Context context = PGApp.getContext();

        final Locale locale = DeviceUtils.getLocale(context);

        // Falls back to en when DeviceUtils gives no locale, so a null locale sends lang=en.
        String lang = "en";
        if (locale != null) {
            lang = locale.getLanguage();
        }
        // Coordinates are appended with Java's double-to-string form, so latitude 51.5 and
        // longitude -0.12 give &lon=-0.12&lat=51.5.
        String url = Global.server("http://api.screenlocker.example:8080") + "/pgapi/weather/infgeo?ver=" +
                AppUtils.getVersionCode(context) + "&lon=" + longitude +
                "&lat=" + latitude + "&lang=" + lang;

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(callback);
    }

    public static void getWeatherForecast(City city, Callback callback) {
        // A null city, or a coordinate of exactly 0 or Double.MIN_VALUE, makes no request. Instead
        // onError is called on the calling thread before this method returns, with a null call and
        // a new NullPointerException.
        if (null != city && 0 != city.getLatitude() && 0 != city.getLongitude()
                && Double.MIN_VALUE != city.getLatitude() && Double.MIN_VALUE != city.getLongitude()) {
            String baseUrl = buildForecastUrl(city);
            OkHttpUtils.get()
                    .url(baseUrl)
                    .build()
                    .execute(callback);
        } else {
            callback.onError(null, new NullPointerException());
        }
    }

    private static String buildForecastUrl(City city) {
        // Country is appended as City returns it, after longitude and latitude.
        return Global.server("http://api.screenlocker.example:8080") + "/pgapi/weatherforecast/geo?ver=" +
                AppUtils.getVersionCode(PGApp.getContext()) + "&lon=" + city.getLongitude() +
                "&lat=" + city.getLatitude() + "&country=" + city.getCountry();
    }


    public static void getDailyUpdateForLocale(Callback callback) {
        OkHttpUtils.get()
                .url(url() + "locker/syspara?ver=" + AppUtils.getVersionCode(PGApp.getContext()) + "&para=daily_update&locale=" + getLocaleLanguage())

                .build()
                .execute(callback);
    }

    public static void getThemeLastUpdate(Callback callback) {
        OkHttpUtils.get()
                .url(url() + "theme/lastupddt?&ver=" + AppUtils.getVersionCode(PGApp.getContext()))

                .build()
                .execute(callback);
    }

    public static void registerFcmToken(String token, Callback callback) {
        PGApp.getContext();
        String deviceUUID = ScreenUtils.getDeviceId(PGApp.getContext());
        String language = LanguageManager.getCurrentLanguage();
        String country = LanguageManager.getCurrentgetCountry(PGApp.getContext());
        String channel = AppsUtils.getUmengChannel(PGApp.getContext());

        // Device id, language, country and channel all go into the query. The channel is
        // upper-cased, so web becomes WEB, and the app value is always SAL.
        String url = url() + "locker/fcmrepo?deviceid=" + deviceUUID
                + "&token=" + token + "&locale=" + language
                + "&ver=" + AppUtils.getVersionCode(PGApp.getContext())
                + "&chnl=" + channel.toUpperCase()
                + "&ctry=" + country
                + "&app=" + "SAL";

        // the push token is masked in the log
        LogUtils.logInfo("dev_user", url.replace("&token=" + token, "&token=***"));

        // POST that carries every value in the query string and sends no form parameters.
        OkHttpUtils.post().url(url).build()
                .execute(callback);
    }

    public static void getThemeInfo(int themeId, Callback callback) {
        // The theme id is sent with the version code and the current language as query values.
        OkHttpUtils.get()
                .url(url() + "locker/themeinfo?ver=" + AppUtils.getVersionCode(PGApp.getContext()) + "&locale=" + LanguageManager.getCurrentLanguage(PGApp.getContext()) + "&id=" + themeId)

                .build()
                .execute(callback);
    }

    public static String getLocaleLanguage() {
        // Returns the language code of the chosen Language's locale, or us when
        // LanguageManager.getLanguage() gives null; the log calls do not affect the result.
        String local = "us";
        Language language = LanguageManager.getLanguage();
        if (language != null) {
            Log.i("dev_tag", "local:" + "us");
            local = language.getLocale().getLanguage();
        }
        Log.i("dev_tag", "local---" + local);
        return local;
    }
}
