package com.torronia.screenlocker.data.config.language;

import android.content.Context;
import android.text.TextUtils;

import com.torronia.screenlocker.data.config.LockerConfig;

import java.util.Locale;

/**
 * The language in use: the one chosen in the app (LockerConfig), else the system's.
 */
public class LanguageManager {

    /** The chosen language, or null when none was chosen. */
    public static Language getLanguage() {
        Locale chosen = LockerConfig.getLanguage();
        return chosen == null ? null : new Language(chosen);
    }

    private static Locale currentLocale(Context context) {
        Locale chosen = LockerConfig.getLanguage();
        if (chosen != null) {
            return chosen;
        }
        if (context != null) {
            return context.getResources().getConfiguration().locale;
        }
        return Locale.getDefault();
    }

    public static String getCurrentLanguage() {
        return currentLocale(null).getLanguage();
    }

    public static String getCurrentLanguage(Context context) {
        return currentLocale(context).getLanguage();
    }

    public static String getCurrentgetCountry(Context context) {
        Locale locale = currentLocale(context);
        if (TextUtils.isEmpty(locale.getCountry())) {
            return (context != null ? context.getResources().getConfiguration().locale : Locale.getDefault()).getCountry();
        }
        return locale.getCountry();
    }

    public static boolean isChooseChinese(Context context) {
        return "zh".equals(getCurrentLanguage(context));
    }

    public static boolean isEnglish(Context context) {
        return "en".equals(getCurrentLanguage(context));
    }

    public static boolean isChooseUSA(Context context) {
        return isEnglish(context) && "US".equals(getCurrentgetCountry(context));
    }
}
