/*
 * Turns numeric weather condition ids into drawable and string resources and formats Kelvin
 * temperatures for display. Each lookup is a switch over fixed groups of ids, with unlisted ids
 * falling to an error or default resource. Some groups pick a night variant, the _y resource, when
 * isDaytime finds the time outside the sunrise-to-sunset hours. Temperature text depends on a unit
 * setting in LockerConfig, which getTemperatureText fills in from the device locale through
 * initWeatherUnit the first time no unit has been chosen.
 */
package com.torronia.screenlocker.helper;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 天气帮助类
 */

public class WeatherHelper {
    /**
     * Two-digit 24-hour pattern in the default time zone, used only by isDaytime to reduce
     * timestamps to whole hours; one static instance serves every call.
     */
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH");

    /**
     * 根据状态码转换为图标
     */
    public static int getWeatherIcon(int weatherId, long sunrise, long sunset) {
        // The day/night choice here uses the current wall-clock time; sunrise and sunset must be
        // epoch milliseconds, as isDaytime passes them to new Date.
        int icon;
        switch (weatherId) {
            // These groups are repeated exactly in getBlueWeatherIcon, getBlueWeatherIconAt and
            // getWeatherDescription, so adding or moving an id means editing each of those
            // switches the same way.
            case 200:
            case 201:
            case 230:
            case 231:
            case 232:
                icon = R.drawable.ic_weather_ljxy;
                break;
            case 202:
            case 211:
            case 212:
            case 221:
                icon = R.drawable.ic_weather_ljdy;
                break;
            case 210:
                icon = R.drawable.ic_weather_dl;
                break;
            case 300:
            case 301:
            case 310:
            case 311:
            case 321:
            case 500:
            case 501:
            case 520:
                icon = R.drawable.ic_weather_xy;
                break;
            case 302:
            case 312:
            case 313:
            case 314:
            case 502:
            case 503:
            case 504:
            case 521:
            case 522:
            case 531:
                icon = R.drawable.ic_weather_dy;
                break;
            case 511:
                icon = R.drawable.ic_weather_dongy;
                break;
            case 600:
            case 611:
            case 612:
            case 620:
                icon = R.drawable.ic_weather_xx;
                break;
            case 601:
            case 602:
            case 621:
            case 622:
                icon = R.drawable.ic_weather_dx;
                break;
            case 615:
            case 616:
                icon = R.drawable.ic_weather_yjx;
                break;
            case 701:
            case 711:
            case 741:
                icon = R.drawable.ic_weather_w;
                break;
            case 721:
            case 731:
            case 751:
            case 761:
            case 762:
                icon = R.drawable.ic_weather_fs;
                break;
            case 771:
            case 905:
            case 956:
            case 957:
            case 958:
            case 959:
                icon = R.drawable.ic_weather_df;
                break;
            // 781 and 900 share one icon here, and getWeatherBackground and getWeatherMessage also
            // put them in the group of 2xx to 5xx ids.
            case 781:
            case 900:
                icon = R.drawable.ic_weather_ljf;
                break;
            case 800:
            case 801:
            case 951:
                // Only this group and 802 to 804 vary with time of day. E.g. with sunset at 19:30,
                // a call at 20:15 gives hour 20, which is not below 19, so the _y icon is chosen.
                icon = isDaytime(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.ic_weather_qt : R.drawable.ic_weather_qt_y;
                break;
            case 802:
            case 803:
            case 804:
                icon = isDaytime(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.ic_weather_duoy : R.drawable.ic_weather_duoy_y;
                break;
            case 901:
            case 902:
            case 960:
            case 961:
            case 962:
                icon = R.drawable.ic_weather_fb;
                break;
            case 903:
                icon = R.drawable.ic_weather_dw;
                break;
            case 904:
                icon = R.drawable.ic_weather_gw;
                break;
            case 906:
                icon = R.drawable.ic_weather_bb;
                break;
            case 952:
            case 953:
            case 954:
            case 955:
                icon = R.drawable.ic_weather_wf;
                break;
            // Any id not listed, including 0 or negative values, gets the error icon.
            default:
                icon = R.drawable.ic_weather_error;
                break;
        }
        return icon;
    }

    /**
     * 获取蓝色天气图标
     */
    public static int getBlueWeatherIcon(int weatherId) {
        // Same groups as getWeatherIcon but with the blue resource set and no day/night choice:
        // 800, 801 and 951 always give the qt icon, and 802 to 804 always give the duoy icon.
        int icon;
        switch (weatherId) {
            case 200:
            case 201:
            case 230:
            case 231:
            case 232:
                icon = R.drawable.ic_weather_blue_ljxy;
                break;
            case 202:
            case 211:
            case 212:
            case 221:
                icon = R.drawable.ic_weather_blue_ljdy;
                break;
            case 210:
                icon = R.drawable.ic_weather_blue_dl;
                break;
            case 300:
            case 301:
            case 310:
            case 311:
            case 321:
            case 500:
            case 501:
            case 520:
                icon = R.drawable.ic_weather_blue_xy;
                break;
            case 302:
            case 312:
            case 313:
            case 314:
            case 502:
            case 503:
            case 504:
            case 521:
            case 522:
            case 531:
                icon = R.drawable.ic_weather_blue_dy;
                break;
            case 511:
                icon = R.drawable.ic_weather_blue_dongy;
                break;
            case 600:
            case 611:
            case 612:
            case 620:
                icon = R.drawable.ic_weather_blue_xx;
                break;
            case 601:
            case 602:
            case 621:
            case 622:
                icon = R.drawable.ic_weather_blue_dx;
                break;
            case 615:
            case 616:
                icon = R.drawable.ic_weather_blue_yjx;
                break;
            case 701:
            case 711:
            case 741:
                icon = R.drawable.ic_weather_blue_w;
                break;
            case 721:
            case 731:
            case 751:
            case 761:
            case 762:
                icon = R.drawable.ic_weather_blue_fs;
                break;
            case 771:
            case 905:
            case 956:
            case 957:
            case 958:
            case 959:
                icon = R.drawable.ic_weather_blue_df;
                break;
            case 781:
            case 900:
                icon = R.drawable.ic_weather_blue_ljf;
                break;
            case 800:
            case 801:
            case 951:
                icon = R.drawable.ic_weather_blue_qt;
                break;
            case 802:
            case 803:
            case 804:
                icon = R.drawable.ic_weather_blue_duoy;
                break;
            case 901:
            case 902:
            case 960:
            case 961:
            case 962:
                icon = R.drawable.ic_weather_blue_fb;
                break;
            case 903:
                icon = R.drawable.ic_weather_blue_dw;
                break;
            case 904:
                icon = R.drawable.ic_weather_blue_gw;
                break;
            case 906:
                icon = R.drawable.ic_weather_blue_bb;
                break;
            case 952:
            case 953:
            case 954:
            case 955:
                icon = R.drawable.ic_weather_blue_wf;
                break;
            default:
                icon = R.drawable.ic_weather_blue_error;
                break;
        }
        return icon;
    }

    /**
     * 根据状态码转换为图标
     */
    public static int getBlueWeatherIconAt(int weatherId, long at, long sunrise, long sunset) {
        // Blue resource set with a day/night choice made at the caller's time at instead of now,
        // so a moment other than the present can be judged; at, like sunrise and sunset, is in
        // epoch milliseconds.
        int icon;
        switch (weatherId) {
            case 200:
            case 201:
            case 230:
            case 231:
            case 232:
                icon = R.drawable.ic_weather_blue_ljxy;
                break;
            case 202:
            case 211:
            case 212:
            case 221:
                icon = R.drawable.ic_weather_blue_ljdy;
                break;
            case 210:
                icon = R.drawable.ic_weather_blue_dl;
                break;
            case 300:
            case 301:
            case 310:
            case 311:
            case 321:
            case 500:
            case 501:
            case 520:
                icon = R.drawable.ic_weather_blue_xy;
                break;
            case 302:
            case 312:
            case 313:
            case 314:
            case 502:
            case 503:
            case 504:
            case 521:
            case 522:
            case 531:
                icon = R.drawable.ic_weather_blue_dy;
                break;
            case 511:
                icon = R.drawable.ic_weather_blue_dongy;
                break;
            case 600:
            case 611:
            case 612:
            case 620:
                icon = R.drawable.ic_weather_blue_xx;
                break;
            case 601:
            case 602:
            case 621:
            case 622:
                icon = R.drawable.ic_weather_blue_dx;
                break;
            case 615:
            case 616:
                icon = R.drawable.ic_weather_blue_yjx;
                break;
            case 701:
            case 711:
            case 741:
                icon = R.drawable.ic_weather_blue_w;
                break;
            case 721:
            case 731:
            case 751:
            case 761:
            case 762:
                icon = R.drawable.ic_weather_blue_fs;
                break;
            case 771:
            case 905:
            case 956:
            case 957:
            case 958:
            case 959:
                icon = R.drawable.ic_weather_blue_df;
                break;
            case 781:
            case 900:
                icon = R.drawable.ic_weather_blue_ljf;
                break;
            case 800:
            case 801:
            case 951:
                // Same time test as getWeatherIcon but with at in place of
                // System.currentTimeMillis().
                icon = isDaytime(at, sunrise, sunset) ? R.drawable.ic_weather_blue_qt : R.drawable.ic_weather_blue_qt_y;
                break;
            case 802:
            case 803:
            case 804:
                icon = isDaytime(at, sunrise, sunset) ? R.drawable.ic_weather_blue_duoy : R.drawable.ic_weather_blue_duoy_y;
                break;
            case 901:
            case 902:
            case 960:
            case 961:
            case 962:
                icon = R.drawable.ic_weather_blue_fb;
                break;
            case 903:
                icon = R.drawable.ic_weather_blue_dw;
                break;
            case 904:
                icon = R.drawable.ic_weather_blue_gw;
                break;
            case 906:
                icon = R.drawable.ic_weather_blue_bb;
                break;
            case 952:
            case 953:
            case 954:
            case 955:
                icon = R.drawable.ic_weather_blue_wf;
                break;
            // Unlisted ids get the blue error icon, as in getBlueWeatherIcon.
            default:
                icon = R.drawable.ic_weather_blue_error;
                break;
        }
        return icon;
    }

    /**
     * 根据状态码转换天气背景
     */
    public static int getWeatherBackground(int weatherId, long sunrise, long sunset) {
        // Coarser than the icon switches: four groups, each with a day and a night resource. 781
        // and 900 join the 2xx to 5xx group, 906 joins the 6xx group, and 904 joins 800, 801 and
        // 951.
        int icon;
        switch (weatherId) {
            case 200:
            case 201:
            case 202:
            case 210:
            case 211:
            case 212:
            case 221:
            case 230:
            case 231:
            case 232:
            case 300:
            case 301:
            case 302:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 321:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 511:
            case 520:
            case 521:
            case 522:
            case 531:
            case 781:
            case 900:
                icon = isDaytime(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r :
                        R.drawable.bg_weather_top_y_y;
                break;
            case 600:
            case 601:
            case 602:
            case 611:
            case 612:
            case 615:
            case 616:
            case 620:
            case 621:
            case 622:
            case 906:
                icon = isDaytime(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_x_r :
                        R.drawable.bg_weather_top_x_y;
                break;
            case 701:
            case 711:
            case 721:
            case 731:
            case 741:
            case 751:
            case 761:
            case 762:
            case 771:
            case 802:
            case 803:
            case 804:
            case 901:
            case 902:
            case 903:
            case 905:
            case 952:
            case 953:
            case 954:
            case 955:
            case 956:
            case 957:
            case 958:
            case 959:
            case 960:
            case 961:
            case 962:
                icon = isDaytime(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_duoy_r :
                        R.drawable.bg_weather_top_duoy_y;
                break;
            case 800:
            case 801:
            case 904:
            case 951:
                icon = isDaytime(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_q_r :
                        R.drawable.bg_weather_top_q_y;
                break;
            default:
                // Unlisted ids get a single default background with no night variant.
                icon = R.drawable.bg_weather_top_default;
                break;
        }
        return icon;
    }

    /**
     * 判断是否是白天
     */
    private static boolean isDaytime(long at, long sunrise, long sunset) {
        // Compares whole hours only; the result is true when sunrise hour <= hour < sunset hour.
        // E.g. sunrise 06:40 and sunset 18:10 give 6 and 18. At 18:05 the hour is 18, so the
        // result is false although the time is before sunset. At 06:10 the result is true although
        // the time is before sunrise.
        int hour, sunricehour, sunsethour;
        // Starts true so that a formatting or parsing failure counts as daytime. If the sunset
        // hour is not above the sunrise hour, e.g. 6 and 6, no hour passes the test and the result
        // is always false.
        boolean isDaytime = true;
        try {
            hour = Integer.parseInt(hourFormat.format(new Date(at)));
            sunricehour = Integer.parseInt(hourFormat.format(new Date(sunrise)));
            sunsethour = Integer.parseInt(hourFormat.format(new Date(sunset)));
            isDaytime = (hour >= sunricehour && hour < sunsethour);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDaytime;
    }

    // 转摄氏度
    public static int kelvinToCelsius(float kelvin) {
        // The cast truncates toward zero: 300 K gives 26.85 and so 26, while 270 K gives -3.15 and
        // so -3.
        return (int) (kelvin - 273.15F);
    }

    public static String getTemperatureText(float kelvin) {
        String temperature;
        // When no unit has been chosen yet, initWeatherUnit stores one and marks the status, and
        // the recursive call then formats with it. This relies on LockerConfig returning the
        // status just set; otherwise the call would recurse without end.
        if (!LockerConfig.getWeatherTypeStatus()) {
            initWeatherUnit();
            temperature = getTemperatureText(kelvin);
        } else {
            // Kelvin 0 or below counts as no reading and yields getNoDataText instead of a number.
            if (kelvin <= 0) {
                temperature = getNoDataText();
            } else {
                // Type 1 uses Fahrenheit, e.g. 300 K gives 1.8 x 300 - 459.67 = 80.33, shown as
                // 80. Any other type uses the Celsius formula, e.g. 300 K gives 26, the same
                // result as kelvinToCelsius.
                if (LockerConfig.getWeatherType() == 1) {
                    temperature = ToastUtils.getStringFormatSafe(R.string.weather_format_fsd, (int) (1.8F * kelvin - 459.67F));
                } else {
                    temperature = ToastUtils.getStringFormatSafe(R.string.weather_format_ssd, (int) (kelvin - 273.15F));
                }
            }
        }
        return temperature;
    }

    /**
     * Sets type 1 when the locale's country equals that of Locale.US or Locale.CANADA, and type 0
     * otherwise, including locales with no country. It then records that a unit was chosen, so
     * getTemperatureText stops calling it. Calling it directly replaces any unit already stored.
     */
    public static void initWeatherUnit() {
        Locale current = ScreenUtils.getLocale(PGApp.getContext());
        if (current.getCountry().equals(
                Locale.US.getCountry())
                || current.getCountry().equals(
                Locale.CANADA.getCountry())) {
            LockerConfig.setWeatherType(1);
        } else {
            LockerConfig.setWeatherType(0);
        }
        LockerConfig.setWeatherTypeStatus(true);
    }

    private static String getNoDataText() {
        // Types 0 and 1 put the none string into the same format string used for a reading, so the
        // unit still shows; any other stored type returns the bare none string.
        if (LockerConfig.getWeatherType() == 1) {
            return String.format(PGApp.getContext().getString(R.string.weather_format_fsd),
                    PGApp.getContext().getString(R.string.weather_none));
        } else if (LockerConfig.getWeatherType() == 0) {
            return String.format(PGApp.getContext().getString(R.string.weather_format_ssd),
                    PGApp.getContext().getString(R.string.weather_none));
        } else {
            return PGApp.getContext().getString(R.string.weather_none);
        }
    }

    /**
     * 根据状态码转换提示语
     */
    public static String getWeatherMessage(int weatherId) {
        // Only two groups produce a message, and they match the first two groups of
        // getWeatherBackground. Every other id, including clear and cloudy ones, gives an empty
        // string, so callers receive empty text rather than null.
        String msg;
        switch (weatherId) {
            case 200:
            case 201:
            case 202:
            case 210:
            case 211:
            case 212:
            case 221:
            case 230:
            case 231:
            case 232:
            case 300:
            case 301:
            case 302:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 321:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 511:
            case 520:
            case 521:
            case 522:
            case 531:
            case 781:
            case 900:
                msg = ToastUtils.getStringSafe(R.string.weather_msg_value_rain);
                break;
            case 600:
            case 601:
            case 602:
            case 611:
            case 612:
            case 615:
            case 616:
            case 620:
            case 621:
            case 622:
            case 906:
                msg = ToastUtils.getStringSafe(R.string.weather_msg_value_snow);
                break;
            default:
                msg = "";
                break;
        }
        return msg;
    }

    /**
     * 根据状态码获取天气具体描述
     */
    public static String getWeatherDescription(int weatherId) {
        // Picks a string resource id through the same groups as getWeatherIcon, with
        // weather_desc_other for unlisted ids. The text is loaded only once, after the switch,
        // through ToastUtils.getStringSafe.
        int resid;
        switch (weatherId) {
            case 200:
            case 201:
            case 230:
            case 231:
            case 232:
                resid = R.string.weather_desc_ljxy;
                break;
            case 202:
            case 211:
            case 212:
            case 221:
                resid = R.string.weather_desc_ljdy;
                break;
            case 210:
                resid = R.string.weather_desc_dl;
                break;
            case 300:
            case 301:
            case 310:
            case 311:
            case 321:
            case 500:
            case 501:
            case 520:
                resid = R.string.weather_desc_xy;
                break;
            case 302:
            case 312:
            case 313:
            case 314:
            case 502:
            case 503:
            case 504:
            case 521:
            case 522:
            case 531:
                resid = R.string.weather_desc_dy;
                break;
            case 511:
                resid = R.string.weather_desc_dongy;
                break;
            case 600:
            case 611:
            case 612:
            case 620:
                resid = R.string.weather_desc_xx;
                break;
            case 601:
            case 602:
            case 621:
            case 622:
                resid = R.string.weather_desc_dx;
                break;
            case 615:
            case 616:
                resid = R.string.weather_desc_yjx;
                break;
            case 701:
            case 711:
            case 741:
                resid = R.string.weather_desc_w;
                break;
            case 721:
            case 731:
            case 751:
            case 761:
            case 762:
                resid = R.string.weather_desc_fs;
                break;
            case 771:
            case 905:
            case 956:
            case 957:
            case 958:
            case 959:
                resid = R.string.weather_desc_df;
                break;
            case 781:
            case 900:
                resid = R.string.weather_desc_ljf;
                break;
            case 800:
            case 801:
            case 951:
                resid = R.string.weather_desc_qt;
                break;
            case 802:
            case 803:
            case 804:
                resid = R.string.weather_desc_duoy;
                break;
            case 901:
            case 902:
            case 960:
            case 961:
            case 962:
                resid = R.string.weather_desc_fb;
                break;
            case 903:
                resid = R.string.weather_desc_dw;
                break;
            case 904:
                resid = R.string.weather_desc_gw;
                break;
            case 906:
                resid = R.string.weather_desc_bb;
                break;
            case 952:
            case 953:
            case 954:
            case 955:
                resid = R.string.weather_desc_wf;
                break;
            default:
                resid = R.string.weather_desc_other;
                break;
        }
        return ToastUtils.getStringSafe(resid);
    }
}
