/*
 * Formats the current moment for display and converts between date strings and epoch milliseconds.
 * Clock strings follow the 12/24-hour flag from LockerConfig. Date lines take week and month names
 * from string arrays, with order and wording set by the language chosen in LanguageManager and,
 * for month names, by the current theme. Each method reads its own fresh Calendar in the default
 * time zone, so the methods share no state and need no call order.
 */
package com.torronia.screenlocker.utils;

import android.content.Context;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.operator.theme.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static String getCurrentTime() {
        String str = "";
        Calendar now = Calendar.getInstance();
        try {
            SimpleDateFormat simp;
            // True selects 24-hour "HH:mm" (14:05); false selects "h:mm" with no AM/PM marker
            // (2:05). Any exception leaves the empty string as the result.
            if (LockerConfig.getHoursSystem())
                simp = new SimpleDateFormat("HH:mm");
            else simp = new SimpleDateFormat("h:mm");
            str = simp.format(now.getTime());
        } catch (Exception e) {
        }
        return str;
    }

    public static String getMonthDay() {
        Calendar currentDate = Calendar.getInstance();
        // Month and day, two digits each: March 7 gives "0307".
        SimpleDateFormat df = new SimpleDateFormat("MMdd");
        String dateString = df.format(currentDate.getTime());
        return dateString;
    }

    public static String getCoverDate(Context context) {
        int themeId = ThemeManager.getCurrentThemeId();
        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(context.getResources().getString(R.string.format_date_string));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives index 0 to 6
        // into week_names with Sunday first; the wrap by 7 keeps the index non-negative.
        int weekDay = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
        String[] weekNames = context.getResources().getStringArray(R.array.week_names);
        String strWeek = weekNames[weekDay < 0 ? weekDay + 7 : weekDay];
        String dateString;
        if (LanguageManager.isChooseChinese(context)) {
            dateString = String.format(context.getResources().getString(R.string.cover_date_string_zh), df.format(currentDate.getTime()), strWeek);
        } else if (LanguageManager.isChooseUSA(context)) {
            String[] monthNames;
            // The special theme and theme id 6 take the logogram month names; other themes take
            // month_names.
            if (ThemeManager.isSpecialTheme() || themeId == 6)
                monthNames = context.getResources().getStringArray(R.array.month_names_logogram);
            else monthNames = context.getResources().getStringArray(R.array.month_names);
            // Calendar.MONTH is zero-based, so January reads index 0 of the month array.
            int month = currentDate.get(Calendar.MONTH);
            String strMonth = monthNames[month];
            int day = currentDate.get(Calendar.DATE);
            // US order: week name, month name, day number.
            dateString = String.format(context.getResources().getString(R.string.cover_date_string_en_us), strWeek, strMonth, day);
        } else {
            String[] monthNames;
            if (ThemeManager.isSpecialTheme() || themeId == 6)
                monthNames = context.getResources().getStringArray(R.array.month_names_logogram);
            else monthNames = context.getResources().getStringArray(R.array.month_names);
            int month = currentDate.get(Calendar.MONTH);
            String strMonth = monthNames[month];
            int day = currentDate.get(Calendar.DATE);
            // Other languages: week name, day number, month name.
            dateString = String.format(context.getResources().getString(R.string.cover_date_string_en), strWeek, day, strMonth);
        }
        return dateString;
    }

    public static String getTimeAgo(long time) {
        long than = time;
        long now = System.currentTimeMillis();
        // Integer division truncates, so 119 seconds falls through to minutes and reports "1 min
        // ago".
        long seconds = (now - than) / 1000;
        if (seconds < 60) {
            String result;
            // Counts of 0 and 1 take the singular unit.
            result = seconds > 1 ? (seconds + " secs ago") : (seconds + " sec ago");
            return result;
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            String result;
            result = minutes > 1 ? (minutes + " mins ago") : (minutes + " min ago");
            return result;
        }
        // Hours come from seconds, not minutes, but truncate the same way: 7199 seconds gives "1
        // hr ago".
        long hours = seconds / 3600;
        if (hours < 24) {
            String result;
            result = hours > 1 ? (hours + " hrs ago") : (hours + " hr ago");
            return result;
        }
        // From 24 hours on the result is whole days: 30 hours (108000 seconds) gives "1 day ago".
        long day = seconds / 86400;
        String result;
        result = day > 1 ? (day + " days ago") : (day + " day ago");
        return result;
    }

    /**
     * 将时间按格式转换成毫秒，如果格式错误确返回0
     *
     * @param dateString 时间字符串
     * @param format     时间格式
     * @return long
     */
    public static long parseTimeMillis(String dateString, String format) {
        // A result of 0 means the parse failed, and callers cannot tell that apart from the epoch
        // itself.
        Date date = parseDate(dateString, format);
        if (date == null) {
            return 0;
        }
        return toMillis(date);
    }

    /**
     * 将时间按格式转换成Date，如果格式错误确返回null
     *
     * @param dateString 时间字符串
     * @param format     时间格式
     * @return Date
     */
    public static Date parseDate(String dateString, String format) {
        Date date = null;
        try {
            // A new formatter is built on each call, in the default locale and time zone. A bad
            // pattern, a null argument or unparseable text all end in the catch and return null.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(dateString);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间转换为毫秒
     *
     * @param date date
     * @return long
     */
    public static long toMillis(Date date) {
        // date must be non-null; unlike parseTimeMillis, this method does no null check.
        return date.getTime();
    }

    /**
     * Returns two strings: index 0 holds the date without a week name, and index 1 holds the week
     * name alone.
     */
    public static String[] getCoverDateParts(Context context) {
        try {
            String[] parts = new String[2];
            Calendar currentDate = Calendar.getInstance();
            int weekDay = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
            // Same 1-to-7 into 0-to-6 mapping as getCoverDate, with Sunday at index 0.
            if (weekDay < 0) {
                weekDay = weekDay + 7;
            }
            String[] weekNames = context.getResources().getStringArray(R.array.week_names);

            String content;
            if (LanguageManager.isChooseChinese(context)) {
                // Chinese uses numbers only, adding one to the zero-based month: March 7 passes 3
                // and 7.
                content = String.format(context.getResources().getString(R.string.cover_date_string_zh_without_week),
                        (currentDate.get(Calendar.MONTH) + 1),
                        currentDate.get(Calendar.DATE));
            } else if (LanguageManager.isChooseUSA(context)) {
                // Always the plain month_names here; unlike getCoverDate, the theme does not
                // switch this to logogram names.
                String[] monthNames = context.getResources().getStringArray(R.array.month_names);
                int month = currentDate.get(Calendar.MONTH);
                String strMonth = monthNames[month];
                int day = currentDate.get(Calendar.DATE);
                content = String.format(context.getResources().getString(R.string.cover_date_string_en_us_without_week), strMonth, day);
            } else {
                String[] monthNames = context.getResources().getStringArray(R.array.month_names);
                int month = currentDate.get(Calendar.MONTH);
                String strMonth = monthNames[month];
                int day = currentDate.get(Calendar.DATE);
                content = String.format(context.getResources().getString(R.string.cover_date_string_en_without_week), day, strMonth);
            }
            parts[0] = content;
            parts[1] = weekNames[weekDay];
            return parts;
        } catch (Exception ex) {
            // Any failure, such as a missing resource or an index past the end of an array,
            // returns null instead of a partial array.
            return null;
        }
    }

    public static String[] getCurrentTimeParts() {
        String[] strings = null;
        try {
            Calendar now = Calendar.getInstance();
            SimpleDateFormat simp;
            if (LockerConfig.getHoursSystem())
                simp = new SimpleDateFormat("HH:mm");
            else simp = new SimpleDateFormat("h:mm");
            String str = simp.format(now.getTime());
            // Same clock format as getCurrentTime, split at the colon: "9:05" gives {"9", "05"}.
            // Any exception leaves null.
            strings = str.split(":");
        } catch (Exception e) {
        }
        return strings;
    }

    public static long getGmtMillis() {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        final Calendar c = Calendar.getInstance(tz);
        // getTimeInMillis counts milliseconds since the epoch whatever the zone, so this equals
        // the current system time; the GMT zone only affects field values such as the hour, which
        // are not read here.
        return c.getTimeInMillis();
    }
}
