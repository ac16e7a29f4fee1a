/*
 * Builds date and time strings from the device's current time. Formats depend on the configured
 * 12/24-hour setting, the chosen app language and the current theme. Weekday names, month names
 * and format patterns come from string resources read through a caller-supplied Context, while the
 * clock helpers read LockerConfig. Several methods swallow exceptions and return an empty string,
 * 0 or null, so callers must check for those values. parseToMillis calls parseDate and, when that
 * returns a date, passes it to toMillis.
 */
package com.torronia.screenlocker.utils;

import android.content.Context;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.theme.ThemeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {


    /**
     * Returns the current time as "HH:mm" when LockerConfig.getHoursSystem() is true, otherwise as
     * "h:mm" with no AM/PM marker. For 14:05 that gives "14:05" or "2:05"; if formatting throws,
     * the result is an empty string.
     */
    public static String formatCurrentTime() {
        String currentTime = "";
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = null;
            if (LockerConfig.getHoursSystem()) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                sdf = new SimpleDateFormat("h:mm");
            }
            currentTime = sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return currentTime;
    }


    public static String getMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Month and day as four zero-padded digits in the default time zone, e.g. 7 March gives
        // "0307".
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        return sdf.format(calendar.getTime());
    }


    public static String getCoverDateString(Context context) {
        int currentThemeId = ThemeHelper.getCurrentThemeId();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateTime = new SimpleDateFormat(context.getResources().getString(R.string.format_date_string));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 yields indices 0..6
        // with Sunday at 0; week_names must be ordered to match.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] weekNames = context.getResources().getStringArray(R.array.week_names);
        week = week < 0 ? (week + 7) : week;
        // Each language branch feeds a different resource pattern with different arguments.
        // Chinese gets the formatted date and the weekday; US gets weekday, month name and day;
        // every other language gets weekday, day and month name.
        if (LanguageManager.isChooseChinese(context)) {
            return String.format(context.getResources().getString(R.string.cover_date_string_zh), dateTime.format(calendar.getTime()), weekNames[week]);
        } else if (LanguageManager.isChooseUSA(context)) {
            String[] monthUS = null;
            // A dynamic theme or theme id 6 switches the month names to the month_names_logogram
            // array.
            if (ThemeHelper.isDynamicTheme() || currentThemeId == 6) {
                monthUS = context.getResources().getStringArray(R.array.month_names_logogram);
            } else {
                monthUS = context.getResources().getStringArray(R.array.month_names);
            }
            // Calendar.MONTH is zero-based (January is 0), so it indexes the month array directly;
            // the array needs twelve entries.
            int month = calendar.get(Calendar.MONTH);
            return String.format(context.getResources().getString(R.string.cover_date_string_en_us), weekNames[week], monthUS[month], calendar.get(Calendar.DATE));
        } else {
            String[] monthEN = null;
            if (ThemeHelper.isDynamicTheme() || currentThemeId == 6) {
                monthEN = context.getResources().getStringArray(R.array.month_names_logogram);
            } else {
                monthEN = context.getResources().getStringArray(R.array.month_names);
            }
            int month = calendar.get(Calendar.MONTH);
            return String.format(context.getResources().getString(R.string.cover_date_string_en), weekNames[week], calendar.get(Calendar.DATE), monthEN[month]);
        }
    }


    /**
     * min holds elapsed seconds, which are bucketed into seconds, minutes, hours or days by
     * integer division. For example, 7500 s gives 7500 / 3600 = 2 and "2 hrs ago". Counts of 0 or
     * 1 use the singular, and a time in the future gives a negative count of seconds.
     */
    public static String formatTimeAgo(long time) {
        long min = (System.currentTimeMillis() - time) / 1000;
        String format = "";
        if (min < 60) {
            format = min > 1 ? (min + " secs ago") : (min + " sec ago");
        } else if (min < 3600) {
            long l = min / 60;
            format = l > 1 ? (l + " mins ago") : (l + " min ago");
        } else if (min < 86400) {
            long l = min / 3600;
            format = l > 1 ? (l + " hrs ago") : (l + " hr ago");
        } else {
            long l = min / 86400;
            format = l > 1 ? (l + " days ago") : (l + " day ago");
        }

        return format;
    }

    /**
     * Parse String to time stamps
     *
     * @param time   Time String
     * @param format Parsing format
     * @return time stamps, or 0 if the string cannot be parsed
     */
    public static long parseToMillis(String time, String format) {
        Date date = parseDate(time, format);
        return date == null ? 0 : toMillis(date);
    }


    /**
     * Parse String to Date
     *
     * @param time   Time String
     * @param format Parsing format
     * @return Date
     */
    public static Date parseDate(String time, String format) {
        Date date = null;
        try {
            // Any failure, such as an unparseable string or a bad pattern, leaves date null.
            date = new SimpleDateFormat(format).parse(time);
        } catch (Exception e) {
        }
        return date;
    }


    /**
     * Convert a Date object to  time stamps
     *
     * @param date Date
     * @return time stamps
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * Returns a two-element array with the date without weekday at index 0 and the weekday name at
     * index 1; any exception, such as a missing resource, yields null.
     */
    public static String[] getWeekAndDateParts(Context context) {
        Calendar calendar = null;
        String[] monthUS = null;
        String[] monthEN = null;
        try {
            String[] contents = new String[2];
            calendar = Calendar.getInstance();
            int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            weekIndex = weekIndex < 0 ? (weekIndex + 7) : weekIndex;
            String[] weekNames;
            weekNames = context.getResources().getStringArray(R.array.week_names);
            if (LanguageManager.isChooseChinese(context)) {
                // The Chinese pattern gets the numeric month and day; MONTH is zero-based, hence
                // the + 1 (March is passed as 3).
                contents[0] = String.format(context.getResources().getString(R.string.cover_date_string_zh_without_week), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            } else if (LanguageManager.isChooseUSA(context)) {
                // Unlike getCoverDateString, these branches always use month_names, whatever the
                // theme.
                monthUS = context.getResources().getStringArray(R.array.month_names);
                contents[0] = String.format(context.getResources().getString(R.string.cover_date_string_en_us_without_week), monthUS[calendar.get(Calendar.MONTH)], calendar.get(Calendar.DATE));
            } else {
                monthEN = context.getResources().getStringArray(R.array.month_names);
                contents[0] = String.format(context.getResources().getString(R.string.cover_date_string_en_without_week), calendar.get(Calendar.DATE), monthEN[calendar.get(Calendar.MONTH)]);
            }
            contents[1] = weekNames[weekIndex];
            return contents;
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] getCurrentTimeParts() {
        Calendar calendar;
        String[] contents = null;
        try {
            calendar = Calendar.getInstance();
            SimpleDateFormat sdf = null;
            if (LockerConfig.getHoursSystem()) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                sdf = new SimpleDateFormat("h:mm");
            }
            String currentTime = sdf.format(calendar.getTime());
            // Splitting on ':' yields {hours, minutes}, e.g. "9:30" becomes {"9", "30"}; if
            // formatting throws, null is returned.
            contents = currentTime.split(":");
            return contents;
        } catch (Exception e) {
            return contents;
        }
    }


    public static long getGmtMillis() {
        // getTimeInMillis counts milliseconds since the epoch, which does not depend on the
        // calendar's time zone, so choosing GMT does not change the result.
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        return instance.getTimeInMillis();
    }

}
