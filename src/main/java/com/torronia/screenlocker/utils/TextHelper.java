package com.torronia.screenlocker.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    /**
     * Null or whitespace-only counts as blank.
     */
    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }


    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }


    public static String toStringSafe(Object obj) {
        if (obj == null) {
            return "";
        }
        // Null becomes an empty string, never "null".
        return obj instanceof String ? (String) obj : obj.toString();
    }

    public static void setTextColorsEnabled(final boolean enabled, TextView... textViews) {
        setEnabledWithTextColors(enabled, null, textViews);
    }

    /**
     * The view is optional; the text colors change whether or not it is given. A null textViews
     * array throws.
     */
    public static void setEnabledWithTextColors(final boolean enabled, View view, TextView... textViews) {
        if (view != null) {
            view.setEnabled(enabled);
        }
        int enabledColor = Color.parseColor("#373737");
        int disabledColor = Color.parseColor("#919292");
        int color = enabled ? enabledColor : disabledColor;
        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

    public static String getTrimmedText(EditText inputTxt) {
        return inputTxt != null ? inputTxt.getText().toString().trim() : "";
    }

    /**
     * Keeps only the digits, e.g. "a1-2b3" gives "123"; no digits gives "-1". A null str throws.
     */
    public static String extractDigits(String str) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        String ret = m.replaceAll("").trim();
        return TextUtils.isEmpty(ret) ? "-1" : ret;
    }

    /**
     * Check email validity
     *
     * @param email the email need to be checked
     * @return true if the email meet the format
     */
    public static boolean isValidEmail(String email) {
        String regEx = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        // matches requires the whole string to fit; a null email throws.
        return email.matches(regEx);
    }


    /**
     * Check if the text is empty
     *
     * @param text the text to check
     * @return true if the text is null, empty or "null", otherwise false
     */
    public static boolean isBlankOrNull(CharSequence text) {
        // The literal text "null" also counts as blank; equals matches only when text is a String.
        return (text == null) || (text.length() == 0) || text.equals("null") || ("".equals(text));
    }

    /**
     * Check whether the string is an integer
     *
     * @param str String
     * @return Boolean
     */
    public static boolean isInteger(String str) {
        // The digits are optional, so "", "-" and "+" also pass; a null str throws.
        String regEx = "^[-\\+]?[\\d]*$";
        return Pattern.compile(regEx).matcher(str).matches();
    }
}
