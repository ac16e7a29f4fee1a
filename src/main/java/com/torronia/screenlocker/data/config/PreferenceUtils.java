/*
 * Protected static wrappers that pass typed preference reads and writes to the
 * ConfigManager.getInstanse() singleton. String, boolean, int and long values go straight through,
 * while floats are stored as their String.valueOf text and parsed back when read.
 */
package com.torronia.screenlocker.data.config;

import android.text.TextUtils;

public class PreferenceUtils {

    protected static String getPrefString(String key, String value) {
        return ConfigManager.getInstanse().getStringValue(key, value);
    }

    protected static void setPrefString(String key, String value) {
        ConfigManager.getInstanse().setStringValue(key, value);
    }

    protected static boolean getPrefBoolean(String key, boolean value) {
        return ConfigManager.getInstanse().getBooleanValue(key, value);
    }

    protected static void setPrefBoolean(String key, boolean value) {
        ConfigManager.getInstanse().setBooleanValue(key, value);
    }

    protected static void setPrefInt(String key, int value) {
        ConfigManager.getInstanse().setIntValue(key, value);
    }

    protected static int getPrefInt(String key, int defaultValue) {
        return ConfigManager.getInstanse().getIntValue(key, defaultValue);
    }

    protected static void setPrefFloat(String key, float value) {
        ConfigManager.getInstanse().setStringValue(key, String.valueOf(value));
    }

    /**
     * The default's own text is passed as the fallback, so a missing key parses back to the
     * default. For example, 1.5f is passed as "1.5" and read back as 1.5f. An empty stored string
     * also returns the default. Any other text that is not a number makes Float.valueOf throw
     * NumberFormatException.
     */
    protected static float getPrefFloat(String key, float defaultValue) {
        float result = defaultValue;
        String temp = ConfigManager.getInstanse().getStringValue(key, String.valueOf(defaultValue));
        if (!TextUtils.isEmpty(temp)) {
            result = Float.valueOf(temp);
        }
        return result;
    }

    /**
     * Writes a long value as it is. The name is setPreLong, without the "f" that the other setters
     * have.
     */
    protected static void setPreLong(String key, long value) {
        ConfigManager.getInstanse().setLongValue(key, value);
    }

    protected static long getPrefLong(String key, long defaValue) {
        return ConfigManager.getInstanse().getLongValue(key, defaValue);
    }
}
