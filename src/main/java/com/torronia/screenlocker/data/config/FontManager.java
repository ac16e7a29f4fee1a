/*
 * Applies bundled asset fonts to TextViews. init sets a default font for the Calligraphy library
 * unless hasIgnoreFontType finds a screen width of 480 or less, or finds Chinese chosen as the
 * language. The setFont helpers load a named asset into a Typeface and set it on the view, and
 * they skip null views.
 */
package com.torronia.screenlocker.data.config;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.utils.ScreenUtils;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class FontManager {
    public static final String ENGLISH_FONT_A = "fonts/Helvetica Textbook LT Roman_1.ttf";
    public static final String ENGLISH_FONT_B = "fonts/HelveticaNeueLTPro-Th_2.otf";
    public static final String ENGLISH_FONT_C = "fonts/HelvNueUltLight_1.ttf";
    public static final String ENGLISH_FONT_D = "fonts/Helvetica LT 55 Medium.otf";
    public static final String FONT_HAGINCAPSTHIN = "fonts/Hagin Caps Thin.otf";
    public static final String FONT_HELVETICANEUELTPRO_THCN = "fonts/HelveticaNeueLTPro-ThCn.otf";
    public static final String FONT_HELVETICANEUELTPRO_ULTLT = "fonts/HelveticaNeueLTPro-UltLt.otf";
    public static final String FONT_DATE = "fonts/date.otf";
    public static final String FONT_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";

    private static final String FONTS_PATH = "fonts/";

    public static void init() {
        // When this check is true, no default font path is registered with Calligraphy.
        if (!FontManager.hasIgnoreFontType()) {
            // The default path builds the same file name as ENGLISH_FONT_B; the fontPath attribute
            // lets a layout pick another font for a single view.
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(FONTS_PATH + "HelveticaNeueLTPro-Th_2.otf").setFontAttrId(R.attr.fontPath).build());
        }
    }

    public static boolean hasIgnoreFontType() {
        return FontManager.hasLowResolutionPhone() || LanguageManager.isChooseChinese(PGApp.getContext());
    }

    private static boolean hasLowResolutionPhone() {
        // 宽度240 / 320 / 480 的分辨率(240 * 320，320*480，480*800)
        if (ScreenUtils.getScreenWidth(PGApp.getContext()) <= 480) {
            return true;
        } else {
            return false;
        }
    }

    public static void setFont(Context context, TextView textView, String fontName) {
        if (textView != null) {
            // createFromAsset builds a new Typeface on every call and throws if fontName is not
            // found among the assets.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        }
    }

    public static void setFontA(Context context, TextView textView) {
        FontManager.setFont(context, textView, ENGLISH_FONT_A);
    }

    public static void setFontB(Context context, TextView textView) {
        FontManager.setFont(context, textView, ENGLISH_FONT_B);
    }

    public static void setFontDate(Context context, TextView textView) {
        if (textView != null) {
            // For Chinese, the system sans-serif is used in place of the English font B.
            if (LanguageManager.isChooseChinese(context)) {
                textView.setTypeface(Typeface.SANS_SERIF);
            } else {
                FontManager.setFont(context, textView, ENGLISH_FONT_B);
            }
        }
    }

    public static void setFontC(Context context, TextView textView) {
        FontManager.setFont(context, textView, ENGLISH_FONT_C);
    }

    public static void setFontD(Context context, TextView textView) {
        FontManager.setFont(context, textView, ENGLISH_FONT_D);
    }

    public static void setMyFontDate(Context context, TextView textView) {
        FontManager.setFont(context, textView, FONT_DATE);
    }

    public static void setSysDefaultTypeface(TextView text) {
        if (text != null) {
            text.setTypeface(Typeface.SANS_SERIF);
        }
    }

    public static Typeface getTypeface(Context context, String fontName) {
        // Unlike setFont, this returns the Typeface and does no null checks.
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }

}
