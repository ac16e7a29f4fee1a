/*
 * Turns integer weather codes into icon drawables, top background drawables, description strings
 * and precipitation strings, and turns Kelvin temperatures into formatted text. Icon lookups for
 * 800 to 804 and 951, and background lookups for every listed code, pass through isWithinHours.
 * isWithinHours compares only the hour fields of a time, a sunrise and a sunset, all formatted by
 * the one shared dateFormat. Temperature text depends on two values kept in LockerConfig: a unit
 * type, and a flag saying the type has been set. initWeatherType fills both on the first call to
 * getTemperatureText. shouldRelocate keeps its own LockerConfig flag so each of its trigger hours
 * is reported once.
 */
package com.torronia.screenlocker.common;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static. The mutable state reached from here is the single dateFormat instance
 * and the weather type, type status and locate flags read and written through LockerConfig.
 */
public class WeatherCommon {

    /**
     * Maps a weather code to an icon. Codes not listed map to the error icon. For codes 800, 801,
     * 802 to 804 and 951 the icon also depends on isWithinHours, comparing the current device time
     * with the hours of sunrise and sunset.
     */
    public static int getWeatherIcon(int weatherCode, long sunrise, long sunset) {
        // The same code groups recur in getWeatherIconWithTime, getBlueWeatherIcon and
        // getWeatherDescription, and partly in getWeatherBackground and
        // getWeatherPrecipitationText. A code added to only one of them reaches the default branch
        // of the others, so the tables have to be edited together.
        switch (weatherCode) {
            case 200:
            case 201:
                return R.drawable.ic_weather_ljxy;
            case 202:
                return R.drawable.ic_weather_ljdy;
            case 210:
                return R.drawable.ic_weather_dl;
            case 211:
            case 212:
                return R.drawable.ic_weather_ljdy;
            case 221:
                return R.drawable.ic_weather_ljdy;
            case 230:
            case 231:
            case 232:
                return R.drawable.ic_weather_ljxy;
            case 300:
            case 301:
                return R.drawable.ic_weather_xy;
            case 302:
                return R.drawable.ic_weather_dy;
            case 310:
            case 311:
                return R.drawable.ic_weather_xy;
            case 312:
            case 313:
            case 314:
                return R.drawable.ic_weather_dy;
            case 321:
                return R.drawable.ic_weather_xy;
            case 500:
            case 501:
                return R.drawable.ic_weather_xy;
            case 502:
            case 503:
            case 504:
                return R.drawable.ic_weather_dy;
            case 511:
                return R.drawable.ic_weather_dongy;
            case 520:
                return R.drawable.ic_weather_xy;
            case 521:
            case 522:
                return R.drawable.ic_weather_dy;
            case 531:
                return R.drawable.ic_weather_dy;
            case 600:
                return R.drawable.ic_weather_xx;
            case 601:
            case 602:
                return R.drawable.ic_weather_dx;
            case 611:
            case 612:
                return R.drawable.ic_weather_xx;
            case 615:
            case 616:
                return R.drawable.ic_weather_yjx;
            case 620:
                return R.drawable.ic_weather_xx;
            case 621:
            case 622:
                return R.drawable.ic_weather_dx;
            case 701:
            case 711:
            case 741:
                return R.drawable.ic_weather_w;
            case 721:
            case 731:
            case 751:
                return R.drawable.ic_weather_fs;
            case 761:
            case 762:
                return R.drawable.ic_weather_fs;
            case 771:
                return R.drawable.ic_weather_df;
            case 781:
                return R.drawable.ic_weather_ljf;
            case 800:
            case 801:
                // The day or night choice is made anew on every call from the current clock, so
                // the same code can yield different icons minutes apart. With sunrise at 06:40 and
                // sunset at 19:10, a call at 18:55 gets ic_weather_qt and one at 19:05 gets
                // ic_weather_qt_y, because only hours are compared.
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.ic_weather_qt : R.drawable.ic_weather_qt_y;
            case 802:
            case 803:
            case 804:
                // Codes 802 to 804 follow the same hour rule with their own pair, ic_weather_duoy
                // by day and ic_weather_duoy_y otherwise.
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.ic_weather_duoy : R.drawable.ic_weather_duoy_y;
            case 900:
                return R.drawable.ic_weather_ljf;
            case 901:
            case 902:
                return R.drawable.ic_weather_fb;
            case 903:
                return R.drawable.ic_weather_dw;
            case 904:
                return R.drawable.ic_weather_gw;
            case 905:
                return R.drawable.ic_weather_df;
            case 906:
                return R.drawable.ic_weather_bb;
            case 951:
                // 951 shares the day and night icons of 800 and 801 instead of having a pair of
                // its own.
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.ic_weather_qt : R.drawable.ic_weather_qt_y;
            case 952:
            case 953:
            case 954:
            case 955:
                return R.drawable.ic_weather_wf;
            case 956:
            case 957:
            case 958:
            case 959:
                return R.drawable.ic_weather_df;
            case 960:
            case 961:
            case 962:
                return R.drawable.ic_weather_fb;
            // Any code not listed lands here, including 0, negative values and gaps between listed
            // codes such as 203 or 700.
            default:
                return R.drawable.ic_weather_error;
        }
    }



    /**
     * Same code-to-icon table as getWeatherIcon but with the blue icon set. The time check here
     * tests the given time instead of the current time against the range from sunrise's hour to
     * sunset's hour.
     */
    public static int getWeatherIconWithTime(int weatherCode, long time, long sunrise, long sunset) {
        // Apart from the blue drawables and the time argument, this switch matches getWeatherIcon
        // case for case, so day or night can be judged for a time other than now. isWithinHours
        // reads time, sunrise and sunset as epoch milliseconds.
        switch (weatherCode) {
            case 200:
            case 201:
                return R.drawable.ic_weather_blue_ljxy;
            case 202:
                return R.drawable.ic_weather_blue_ljdy;
            case 210:
                return R.drawable.ic_weather_blue_dl;
            case 211:
            case 212:
                return R.drawable.ic_weather_blue_ljdy;
            case 221:
                return R.drawable.ic_weather_blue_ljdy;
            case 230:
            case 231:
            case 232:
                return R.drawable.ic_weather_blue_ljxy;
            case 300:
            case 301:
                return R.drawable.ic_weather_blue_xy;
            case 302:
                return R.drawable.ic_weather_blue_dy;
            case 310:
            case 311:
                return R.drawable.ic_weather_blue_xy;
            case 312:
            case 313:
            case 314:
                return R.drawable.ic_weather_blue_dy;
            case 321:
                return R.drawable.ic_weather_blue_xy;
            case 500:
            case 501:
                return R.drawable.ic_weather_blue_xy;
            case 502:
            case 503:
            case 504:
                return R.drawable.ic_weather_blue_dy;
            case 511:
                return R.drawable.ic_weather_blue_dongy;
            case 520:
                return R.drawable.ic_weather_blue_xy;
            case 521:
            case 522:
                return R.drawable.ic_weather_blue_dy;
            case 531:
                return R.drawable.ic_weather_blue_dy;
            case 600:
                return R.drawable.ic_weather_blue_xx;
            case 601:
            case 602:
                return R.drawable.ic_weather_blue_dx;
            case 611:
            case 612:
                return R.drawable.ic_weather_blue_xx;
            case 615:
            case 616:
                return R.drawable.ic_weather_blue_yjx;
            case 620:
                return R.drawable.ic_weather_blue_xx;
            case 621:
            case 622:
                return R.drawable.ic_weather_blue_dx;
            case 701:
            case 711:
            case 741:
                return R.drawable.ic_weather_blue_w;
            case 721:
            case 731:
            case 751:
                return R.drawable.ic_weather_blue_fs;
            case 761:
            case 762:
                return R.drawable.ic_weather_blue_fs;
            case 771:
                return R.drawable.ic_weather_blue_df;
            case 781:
                return R.drawable.ic_weather_blue_ljf;
            case 800:
            case 801:
                // Example: a time of 12:30 with sunrise at 05:50 and sunset at 20:15 gives hours
                // 12, 5 and 20. These pass the check and select ic_weather_blue_qt; a time of
                // 21:00 would select ic_weather_blue_qt_y.
                return isWithinHours(time, sunrise, sunset) ? R.drawable.ic_weather_blue_qt : R.drawable.ic_weather_blue_qt_y;
            case 802:
            case 803:
            case 804:
                return isWithinHours(time, sunrise, sunset) ? R.drawable.ic_weather_blue_duoy : R.drawable.ic_weather_blue_duoy_y;
            case 900:
                return R.drawable.ic_weather_blue_ljf;
            case 901:
            case 902:
                return R.drawable.ic_weather_blue_fb;
            case 903:
                return R.drawable.ic_weather_blue_dw;
            case 904:
                return R.drawable.ic_weather_blue_gw;
            case 905:
                return R.drawable.ic_weather_blue_df;
            case 906:
                return R.drawable.ic_weather_blue_bb;
            case 951:
                return isWithinHours(time, sunrise, sunset) ? R.drawable.ic_weather_blue_qt : R.drawable.ic_weather_blue_qt_y;
            case 952:
            case 953:
            case 954:
            case 955:
                return R.drawable.ic_weather_blue_wf;
            case 956:
            case 957:
            case 958:
            case 959:
                return R.drawable.ic_weather_blue_df;
            case 960:
            case 961:
            case 962:
                return R.drawable.ic_weather_blue_fb;
            // Unknown codes get the blue error icon here, not the one returned by getWeatherIcon.
            default:
                return R.drawable.ic_weather_blue_error;
        }

    }
    /**
     * Chooses a top background drawable; every listed code picks an _r or _y variant by testing
     * the current time with isWithinHours. The 2xx, 3xx and 5xx codes plus 781 and 900 share the
     * bg_weather_top_y pair, and 6xx codes with 906 share the x pair. Listed 7xx codes other than
     * 781, plus 802 to 804, 901 to 903, 905 and 952 to 962, share the duoy pair. 800, 801, 904 and
     * 951 share the q pair.
     */
    public  static int getWeatherBackground(int weatherCode, long sunrise, long sunset) {
        switch (weatherCode) {
            case 200:
            case 201:
            case 202:
                // Each case repeats the isWithinHours call rather than computing it once before
                // the switch, so the clock is read only in the branch actually taken.
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 210:
            case 211:
            case 212:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 230:
            case 231:
            case 232:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 300:
            case 301:
            case 302:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 520:
            case 521:
            case 522:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 600:
            case 601:
            case 602:
                // Every listed 6xx code maps to the bg_weather_top_x pair, whatever its icon in
                // getWeatherIcon.
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_x_r : R.drawable.bg_weather_top_x_y;
            case 611:
            case 612:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_x_r : R.drawable.bg_weather_top_x_y;
            case 615:
            case 616:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_x_r : R.drawable.bg_weather_top_x_y;
            case 620:
            case 621:
            case 622:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_x_r : R.drawable.bg_weather_top_x_y;
            case 701:
            case 711:
            case 721:
            case 731:
            case 741:
            case 751:

                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_duoy_r : R.drawable.bg_weather_top_duoy_y;
            case 761:
            case 762:

                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_duoy_r : R.drawable.bg_weather_top_duoy_y;
            case 771:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_duoy_r : R.drawable.bg_weather_top_duoy_y;
            // These labels sit out of numeric order, but switch labels match by value, so their
            // position has no effect. 781 takes the y background here even though its icon in
            // getWeatherIcon is the one 900 also uses.
            case 221:
            case 321:
            case 511:
            case 531:
            case 781:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 800:
            case 801:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_q_r : R.drawable.bg_weather_top_q_y;
            case 802:
            case 803:
            case 804:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_duoy_r : R.drawable.bg_weather_top_duoy_y;
            case 900:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_y_r : R.drawable.bg_weather_top_y_y;
            case 901:
            case 902:
            case 903:
            case 905:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_duoy_r : R.drawable.bg_weather_top_duoy_y;
            case 904:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_q_r : R.drawable.bg_weather_top_q_y;
            case 906:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_x_r : R.drawable.bg_weather_top_x_y;
            case 951:
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_q_r : R.drawable.bg_weather_top_q_y;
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
                return isWithinHours(System.currentTimeMillis(), sunrise, sunset) ? R.drawable.bg_weather_top_duoy_r : R.drawable.bg_weather_top_duoy_y;
            // Unlisted codes skip isWithinHours, so the default background is the same at every
            // hour.
            default:
                return R.drawable.bg_weather_top_default;

        }
    }

    // True when the hour of the first time is at or after the second's hour and before the third's; true if parsing fails.
    private static boolean isWithinHours(long time, long sunrise, long sunset) {
        try {
            // dateFormat drops minutes and seconds, and new Date reads each argument as
            // milliseconds since the epoch. At 18:05 with sunset at 18:10, both reduce to hour 18
            // and the check below fails, so the last partial hour before sunset counts as outside
            // the range.
            int currentHour = Integer.parseInt(dateFormat.format(new Date(time)));
            int sunriseHour = Integer.parseInt(dateFormat.format(new Date(sunrise)));
            int sunsetHour = Integer.parseInt(dateFormat.format(new Date(sunset)));

            // The range runs from the sunrise hour inclusive to the sunset hour exclusive, with no
            // wrap past midnight. A sunset hour equal to or below the sunrise hour therefore makes
            // every time fail; sunrise and sunset both in hour 6 always give false.
            if (currentHour < sunriseHour || currentHour >= sunsetHour) {
                return false;
            }

        } catch (Exception e) {
            // The exception is printed and swallowed, so callers silently receive their first
            // drawable, the _r, qt or duoy variant, instead of an error.
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * A single SimpleDateFormat with pattern HH gives a two-digit hour from 00 to 23, in the time
     * zone that was the default when it was built. It is assigned during class initialization,
     * which finishes before any static method here runs, even though it is declared below
     * isWithinHours.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH");

    /**
     * Formats a Kelvin temperature in the unit selected by LockerConfig's weather type, setting
     * that type from the device country on first use. Non-positive readings are treated as having
     * no value.
     */
    public static String getTemperatureText(float kelvin) {
        String temperatureFormat;
        // initWeatherType stores the type and sets the status flag before the recursive call, so
        // the second pass gets past this check. This depends on getWeatherTypeStatus returning the
        // stored true; if it did not, the recursion would not end.
        if (!LockerConfig.getWeatherTypeStatus()) {
            initWeatherType();

            return getTemperatureText(kelvin);
        }

        // Zero or negative Kelvin skips conversion and returns getNoWeatherText, so 0 K never
        // shows as a converted figure such as -273.
        if (kelvin <= 0) {
            return getNoWeatherText();
        }

        // Type 1 converts Kelvin to Fahrenheit and truncates toward zero. 300 K gives 540 - 459.67
        // = 80.33, shown as 80; 250 K gives -9.67, shown as -9.
        if (LockerConfig.getWeatherType() == 1) {
            temperatureFormat = UIUtils.getFormattedStringRes(R.string.weather_format_fsd, new Object[]{(int) (kelvin * 1.8f - 459.67f)});
        } else {
            // Every other type, not only 0, converts to Celsius with the same truncation. 300 K
            // gives 26.85, shown as 26, and 263 K gives -10.15, shown as -10.
            temperatureFormat = UIUtils.getFormattedStringRes(R.string.weather_format_ssd, new Object[]{(int) (kelvin - 273.15f)});
        }
        return temperatureFormat;
    }


    /**
     * Picks the temperature unit from the device locale's country and marks the choice as made.
     * Calling it again overwrites the stored type with the value for the current country.
     */
    public static void initWeatherType() {
        // language holds the country code returned by getCountry, so only the region of the locale
        // matters. Country US or CA gives type 1; any other country, including an empty one, gives
        // 0.
        String language = DeviceUtils.getLocale(PGApp.getContext()).getCountry();
        if (language.equals(Locale.US.getCountry())
                || language.equals(Locale.CANADA.getCountry())) {
            LockerConfig.setWeatherType(1);
        } else {
            LockerConfig.setWeatherType(0);
        }
        // The status flag is written after the type, so once getTemperatureText sees the flag, a
        // type is already stored.
        LockerConfig.setWeatherTypeStatus(true);
    }

    /**
     * Builds the no-value text by passing the weather_none string, not a number, into the format
     * string for the stored unit. A type other than 0 or 1 gets the weather_none string
     * unformatted.
     */
    private static String getNoWeatherText() {
        String tempText;
        if (LockerConfig.getWeatherType() == 1) {
            tempText = String.format(PGApp.getContext().getString(R.string.weather_format_fsd), PGApp.getContext().getString(R.string.weather_none));

        } else if (LockerConfig.getWeatherType() == 0) {
            tempText = String.format(PGApp.getContext().getString(R.string.weather_format_ssd), PGApp.getContext().getString(R.string.weather_none));
        } else {
            tempText = PGApp.getContext().getString(R.string.weather_none);
        }
        return tempText;
    }

    /**
     * Truncates toward zero rather than rounding, with no guard for zero. 274.1 K gives 0 (from
     * 0.95), 272 K gives -1 (from -1.15), and 0 K gives -273.
     */
    public static int toCelsius(float kelvin) {
        return (int) (kelvin - 273.15f);
    }




    /**
     * Returns weather_msg_value_rain for the listed 2xx, 3xx and 5xx codes plus 781 and 900, and
     * weather_msg_value_snow for the listed 6xx codes plus 906. Any other code gets an empty
     * string, never null.
     */
    public static String getWeatherPrecipitationText(int weatherCode) {

        switch (weatherCode) {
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
            // 781 and 900 join the rain list here, matching their place in getWeatherBackground's
            // bg_weather_top_y group.
            case 781:
            case 900:
                return UIUtils.getStringRes(R.string.weather_msg_value_rain);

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
            // 906 is the only code outside 6xx that returns the snow text, matching its place in
            // getWeatherBackground's bg_weather_top_x group.
            case 906:
                return UIUtils.getStringRes(R.string.weather_msg_value_snow);
        }

        // There is no default branch: unlisted codes fall out of the switch to this empty string,
        // so callers can test for emptiness instead of null.
        return "";
    }

    /**
     * Looks up a localized description using the same case groups as getWeatherIcon. 800, 801 and
     * 951 share weather_desc_qt, and unlike the icons the text has no day or night variant.
     */
    public static String getWeatherDescription(int weatherCode) {
        int stringId;
        switch (weatherCode) {
            case 200:
            case 201:
                stringId = R.string.weather_desc_ljxy;
                break;
            case 202:
                stringId = R.string.weather_desc_ljdy;
                break;
            case 210:
                stringId = R.string.weather_desc_dl;
                break;
            case 211:
            case 212:
                stringId = R.string.weather_desc_ljdy;
                break;
            case 221:
                stringId = R.string.weather_desc_ljdy;
                break;
            case 230:
            case 231:
            case 232:
                stringId = R.string.weather_desc_ljxy;
                break;
            case 300:
            case 301:
                stringId = R.string.weather_desc_xy;
                break;
            case 302:
                stringId = R.string.weather_desc_dy;
                break;
            case 310:
            case 311:
                stringId = R.string.weather_desc_xy;
                break;
            case 312:
            case 313:
            case 314:
                stringId = R.string.weather_desc_dy;
                break;
            case 321:
                stringId = R.string.weather_desc_xy;
                break;
            case 500:
            case 501:
                stringId = R.string.weather_desc_xy;
                break;
            case 502:
            case 503:
            case 504:
                stringId = R.string.weather_desc_dy;
                break;
            case 511:
                stringId = R.string.weather_desc_dongy;
                break;
            case 520:
                stringId = R.string.weather_desc_xy;
                break;
            case 521:
            case 522:
                stringId = R.string.weather_desc_dy;
                break;
            case 531:
                stringId = R.string.weather_desc_dy;
                break;
            case 600:
                stringId = R.string.weather_desc_xx;
                break;
            case 601:
            case 602:
                stringId = R.string.weather_desc_dx;
                break;
            case 611:
            case 612:
                stringId = R.string.weather_desc_xx;
                break;
            case 615:
            case 616:
                stringId = R.string.weather_desc_yjx;
                break;
            case 620:
                stringId = R.string.weather_desc_xx;
                break;
            case 621:
            case 622:
                stringId = R.string.weather_desc_dx;
                break;
            case 701:
            case 711:
            case 741:
                stringId = R.string.weather_desc_w;
                break;
            case 721:
            case 731:
            case 751:
                stringId = R.string.weather_desc_fs;
                break;
            case 761:
            case 762:
                stringId = R.string.weather_desc_fs;
                break;
            case 771:
                stringId = R.string.weather_desc_df;
                break;
            case 781:
                stringId = R.string.weather_desc_ljf;
                break;
            case 800:
            case 801:
                stringId = R.string.weather_desc_qt;
                break;
            case 802:
            case 803:
            case 804:
                stringId = R.string.weather_desc_duoy;
                break;
            case 900:
                stringId = R.string.weather_desc_ljf;
                break;
            case 901:
            case 902:
                stringId = R.string.weather_desc_fb;
                break;
            case 903:
                stringId = R.string.weather_desc_dw;
                break;
            case 904:
                stringId = R.string.weather_desc_gw;
                break;
            case 905:
                stringId = R.string.weather_desc_df;
                break;
            case 906:
                stringId = R.string.weather_desc_bb;
                break;
            case 951:
                stringId = R.string.weather_desc_qt;
                break;
            case 952:
            case 953:
            case 954:
            case 955:
                stringId = R.string.weather_desc_wf;
                break;
            case 956:
            case 957:
            case 958:
            case 959:
                stringId = R.string.weather_desc_df;
                break;
            case 960:
            case 961:
            case 962:
                stringId = R.string.weather_desc_fb;
                break;
            // Any unlisted code yields weather_desc_other, so the lookup below always receives a
            // resolved id.
            default:
                stringId = R.string.weather_desc_other;
                break;
        }
        return UIUtils.getStringRes(stringId);
    }

    // Returns true once on entering the hours 8, 14 and 20; the flag is reset in all other hours.
    public static boolean shouldRelocate() {
        // Calendar.getInstance uses the default zone and current time, so trigger hours follow
        // local clock time. A call at 08:05 with the flag false sets it and returns true, and a
        // call at 08:40 finds it set and returns false. A call at 09:10 clears it so hour 14 can
        // fire again.
        Calendar calendar = Calendar.getInstance();
        if (calendar != null) {
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (currentHour == 8 || currentHour == 14 || currentHour == 20) {
                // The flag lives in LockerConfig rather than in a field here, so the once-per-hour
                // result is shared by every caller reading that config.
                if (!LockerConfig.isWeatherLocate()) {
                    LockerConfig.setWeatherLocate(true);
                    return true;
                }
            } else {
                // Clearing happens only when a call lands outside hours 8, 14 and 20. If a call at
                // 08:10 is followed by the next call at 14:10, the flag is still set and the call
                // in hour 14 returns false.
                LockerConfig.setWeatherLocate(false);

            }
        }
        return false;
    }


    /**
     * Blue icon lookup with no time argument. 800, 801 and 951 always give ic_weather_blue_qt, and
     * 802 to 804 always give ic_weather_blue_duoy, the variants getWeatherIconWithTime picks when
     * its hour check passes. Every other code maps as in that method.
     */
    public static int getBlueWeatherIcon(int weatherCode) {
        switch (weatherCode) {
            case 200:
            case 201:
                return R.drawable.ic_weather_blue_ljxy;
            case 202:
                return R.drawable.ic_weather_blue_ljdy;
            case 210:
                return R.drawable.ic_weather_blue_dl;
            case 211:
            case 212:
                return R.drawable.ic_weather_blue_ljdy;
            case 221:
                return R.drawable.ic_weather_blue_ljdy;
            case 230:
            case 231:
            case 232:
                return R.drawable.ic_weather_blue_ljxy;
            case 300:
            case 301:
                return R.drawable.ic_weather_blue_xy;
            case 302:
                return R.drawable.ic_weather_blue_dy;
            case 310:
            case 311:
                return R.drawable.ic_weather_blue_xy;
            case 312:
            case 313:
            case 314:
                return R.drawable.ic_weather_blue_dy;
            case 321:
                return R.drawable.ic_weather_blue_xy;
            case 500:
            case 501:
                return R.drawable.ic_weather_blue_xy;
            case 502:
            case 503:
            case 504:
                return R.drawable.ic_weather_blue_dy;
            case 511:
                return R.drawable.ic_weather_blue_dongy;
            case 520:
                return R.drawable.ic_weather_blue_xy;
            case 521:
            case 522:
                return R.drawable.ic_weather_blue_dy;
            case 531:
                return R.drawable.ic_weather_blue_dy;
            case 600:
                return R.drawable.ic_weather_blue_xx;
            case 601:
            case 602:
                return R.drawable.ic_weather_blue_dx;
            case 611:
            case 612:
                return R.drawable.ic_weather_blue_xx;
            case 615:
            case 616:
                return R.drawable.ic_weather_blue_yjx;
            case 620:
                return R.drawable.ic_weather_blue_xx;
            case 621:
            case 622:
                return R.drawable.ic_weather_blue_dx;
            case 701:
            case 711:
            case 741:
                return R.drawable.ic_weather_blue_w;

            case 721:
            case 731:
            case 751:
                return R.drawable.ic_weather_blue_fs;
            case 761:
            case 762:
                return R.drawable.ic_weather_blue_fs;
            case 771:
                return R.drawable.ic_weather_blue_df;
            case 781:
                return R.drawable.ic_weather_blue_ljf;
            case 800:
            case 801:
                return R.drawable.ic_weather_blue_qt;
            case 802:
            case 803:
            case 804:
                return R.drawable.ic_weather_blue_duoy;
            case 900:
                return R.drawable.ic_weather_blue_ljf;
            case 901:
            case 902:
                return R.drawable.ic_weather_blue_fb;
            case 903:
                return R.drawable.ic_weather_blue_dw;
            case 904:
                return R.drawable.ic_weather_blue_gw;
            case 905:
                return R.drawable.ic_weather_blue_df;

            case 906:
                return R.drawable.ic_weather_blue_bb;

            case 951:
                return R.drawable.ic_weather_blue_qt;
            case 952:
            case 953:
            case 954:
            case 955:
                return R.drawable.ic_weather_blue_wf;
            case 956:
            case 957:
            case 958:
            case 959:
                return R.drawable.ic_weather_blue_df;
            case 960:
            case 961:
            case 962:
                return R.drawable.ic_weather_blue_fb;
            // Unlisted codes get ic_weather_blue_error, the same fallback as
            // getWeatherIconWithTime.
            default:
                return R.drawable.ic_weather_blue_error;
        }
    }

}
