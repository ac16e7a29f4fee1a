/*
 * Builds request URLs for the locker backend and hands each one to OkHttpUtils along with the
 * caller's Callback, so every method returns at once and results arrive later through that
 * callback. Most GET requests follow one pattern: a base from Global.server, then a path, then
 * query parameters for the app version code, the locale and sometimes the channel, all read
 * through PGApp's application context. Uploads go out as multipart POSTs that carry one file plus
 * the caller's parameter map. Weather lookups choose their endpoint from the current language, or
 * they require usable coordinates before any request is sent.
 */
package com.torronia.screenlocker.api;

import com.torronia.screenlocker.data.config.Global;
import android.content.Context;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.config.language.Language;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.ChannelUtil;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class LockerApi {

    /**
     * Requests the "adsparam" system parameter. The locale comes from getLocaleCode rather than
     * LanguageManager.getCurrentLanguage, so it falls back to "us" when no language is selected.
     * For example, version 42 with English selected gives
     * ".../syspara?ver=42&para=adsparam&locale=en".
     */
    public static void getAdsParams(Callback callback) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/locker/syspara");
        sb.append("?ver=");
        sb.append(AppUtils.getVersionCode(PGApp.getContext()));
        sb.append("&para=adsparam");
        sb.append("&locale=");
        sb.append(getLocaleCode());
        OkHttpUtils.get().url(sb.toString()).build().execute(callback);
    }

    /**
     * Sends the picture as multipart field "picture" under the file's own name, and sends every
     * entry of map as a form field. file must be non-null because its path is read before the
     * request is built.
     */
    public static void submitFeedback(final File file, final Map<String, String> map, Callback callback) {
        final String url = Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/feedback2";
        OkHttpUtils.post()
                .url(url)
                .addFile("picture", FileUtils.getFileName(file.getAbsolutePath()), file)
                .params(map)
                .build()
                .execute(callback);
    }

    /**
     * Posts the file as field "file" to the uploadmail endpoint together with map's entries.
     * uploadMailFile builds the identical request.
     */
    public static void uploadMail(final File file, final Map<String, String> map, Callback callback) {
        final String url = Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/uploadmail";
        OkHttpUtils.post()
                .url(url)
                .addFile("file", FileUtils.getFileName(file.getAbsolutePath()), file)
                .params(map)
                .build()
                .execute(callback);
    }

    public static void uploadMailFile(final File file, final Map<String, String> map, Callback callback) {
        final String url = Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/uploadmail";
        OkHttpUtils.post()
                .url(url)
                .addFile("file", FileUtils.getFileName(file.getAbsolutePath()), file)
                .params(map)
                .build()
                .execute(callback);
    }

    /**
     * Fetches one page of themes, and pageNum is appended exactly as given. Unlike getAdsParams,
     * the locale here is LanguageManager's current language, and the channel is included.
     */
    public static void getThemeList(int pageNum, Callback mSimpleCallback) {
        final String locale = LanguageManager.getCurrentLanguage(PGApp.getContext());
        final String chnl = ChannelUtil.getUmengChannel(PGApp.getContext());
        final StringBuilder sb = new StringBuilder();
        sb.append(Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/locker/themelst");
        sb.append("?ver=");
        sb.append(AppUtils.getVersionCode(PGApp.getContext()));
        sb.append("&locale=");
        sb.append(locale);
        sb.append("&chnl=");
        sb.append(chnl);
        sb.append("&page=");
        sb.append(pageNum);
        OkHttpUtils.get().url(sb.toString()).build().execute(mSimpleCallback);
    }

    /**
     * Uses the same syspara parameter as getDailyUpdateParams, but takes the locale from
     * LanguageManager.getCurrentLanguage instead of getLocaleCode, so the two methods can send
     * different locale values.
     */
    public static void getDailyUpdateInfo( Callback callback) {
        final int ver = AppUtils.getVersionCode(PGApp.getContext());
        final String locale = LanguageManager.getCurrentLanguage(PGApp.getContext());
        final String url = Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/locker/syspara?ver=" + ver + "&para=daily_update&locale=" + locale;
        OkHttpUtils.get().url(url).build().execute(callback);
    }
    public static void getAdsInfo(Callback callback) {
        final int ver = AppUtils.getVersionCode(PGApp.getContext());
        final String locale = LanguageManager.getCurrentLanguage(PGApp.getContext());
        final String url = Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/locker/adsinfo?ver=" + ver + "&locale=" + locale;
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    /**
     * A Chinese UI uses the backend's weather-by-name endpoint, and any other language goes to a
     * geocode lookup on a separate host, so callers receive differently shaped JSON depending on
     * the branch. city is appended as given, with no encoding applied here.
     */
    public static void getWeatherInfo(String city,Callback callback) {
        final String url;
        if (LanguageManager.isChooseChinese(PGApp.getContext())) {
            url = Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/weather/info" + "?ver=" + AppUtils.getVersionCode(PGApp.getContext()) + "&name=" + city + "&lang=" + ScreenUtils.getLocale(PGApp.getContext()).getLanguage();
        } else {
            url = Global.server("http://maps.googleapis.com") + "/maps/api/geocode/json?address=" + city + "&language=" + ScreenUtils.getLocale(PGApp.getContext()).getLanguage();
        }
        OkHttpUtils.get().url(url).build().execute(callback);
    }
    /**
     * Coordinates are appended with Double's default text form; for example, lat 51.5 and lon
     * -0.12 give "&lon=-0.12&lat=51.5". The language falls back to "en" when ScreenUtils returns
     * no locale.
     */
    public static void getWeatherByGeo(double lat,double lon, Callback callback) {
        final Context context = PGApp.getContext();
        final Locale locale = ScreenUtils.getLocale(context);
        final String lang = locale != null ? locale.getLanguage() : "en";//Default language is English
        final String url = Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/weather/infgeo"
                + "?ver=" + AppUtils.getVersionCode(context)
                + "&lon=" + lon + "&lat=" + lat + "&lang=" + lang;
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    public static void getWeatherForecast(City city, Callback callback) {

        // Rejects a null city, or one whose latitude or longitude is 0 or Double.MIN_VALUE, by
        // calling callback.onError with a null call and a NullPointerException instead of sending
        // a request. A point lying exactly on the equator or the prime meridian is therefore
        // refused as well, and callback must be non-null.
        if(city == null||city.getLatitude()==0|| city.getLongitude() ==0
                || city.getLatitude() == Double.MIN_VALUE || city.getLongitude() == Double.MIN_VALUE){
            callback.onError(null,new NullPointerException());
            return;
        }
        final String url = buildForecastUrl(city);
        OkHttpUtils.get().url(url).build().execute(callback);

    }

    /**
     * Only called after getWeatherForecast has checked the city. The country is appended through
     * string concatenation, so a null country becomes the text "null".
     */
    private static String buildForecastUrl(City city) {
        return  Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/weatherforecast/geo" + "?ver="+ AppUtils
                .getVersionCode(PGApp.getContext()) + "&lon=" + city.getLongitude() +"&lat=" + city.getLatitude()
                +"&country="+city.getCountry();
    }

    /**
     * Daily-update counterpart of getAdsParams, with the same getLocaleCode fallback to "us".
     */
    public static void getDailyUpdateParams(Callback callback) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/locker/syspara");
        sb.append("?ver=");
        sb.append(AppUtils.getVersionCode(PGApp.getContext()));
        sb.append("&para=daily_update");
        sb.append("&locale=");
        sb.append(getLocaleCode());
        OkHttpUtils.get().url(sb.toString()).build().execute(callback);
    }

    /**
     * The query carries only the app version code, with no locale or channel.
     */
    public static void getThemeLastUpdate(Callback callback) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/theme/lastupddt")
                .append("?&ver=")
                .append(AppUtils.getVersionCode(PGApp.getContext()));
        OkHttpUtils.get().url(sb.toString()).build().execute(callback);
    }

    /**
     * Registers the push token together with the device id, language, country and channel, all as
     * query parameters of a POST that has no body. The full URL, token included, is logged first.
     * The channel is upper-cased, so a null channel throws before any request is made.
     */
    public static void registerFcmToken(String token, Callback callback) {
        final String deviceid = ScreenUtils.getDeviceId(PGApp.getContext());
        final String locale = LanguageManager.getCurrentLanguage();
        final String country = LanguageManager.getCurrentgetCountry(PGApp.getContext());
        final String channel = ChannelUtil.getUmengChannel(PGApp.getContext());
        final StringBuilder sb = new StringBuilder();
        sb.append(Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/locker/fcmrepo")
                .append("?deviceid=")
                .append(deviceid)
                .append("&token=")
                .append(token)
                .append("&locale=")
                .append(locale)
                .append("&ver=")
                .append(AppUtils.getVersionCode(PGApp.getContext()))
                .append("&chnl=")
                .append(channel.toUpperCase())
                .append("&ctry=")
                .append(country)
                .append("&app=SAL");
        LogUtils.logInfo("alex_wu", sb.toString());
        OkHttpUtils.post().url(sb.toString()).build().execute(callback);
    }

    /**
     * Requests the details of one theme by its numeric id, along with the version and the current
     * language.
     */
    public static void getThemeInfo(int pkgId, Callback callback) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Global.server("http://apiserv01c.lockerapp.example:8080") + "/pgapi/locker/themeinfo")
                .append("?ver=")
                .append(AppUtils.getVersionCode(PGApp.getContext()))
                .append("&locale=")
                .append(LanguageManager.getCurrentLanguage(PGApp.getContext()))
                .append("&id=")
                .append(pkgId);
        OkHttpUtils.get().url(sb.toString()).build().execute(callback);
    }

    /**
     * Returns the language code of LanguageManager's selected language, or "us" when none is
     * selected; for example, a selected fr_FR locale yields "fr". The selected Language must
     * return a non-null Locale.
     */
    public static String getLocaleCode() {
        final Language language = LanguageManager.getLanguage();
        return language != null ? language.getLocale().getLanguage() : "us";
    }


}
