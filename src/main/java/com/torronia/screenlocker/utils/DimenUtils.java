package com.torronia.screenlocker.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torronia.screenlocker.PGApp;

public class DimenUtils {

    /**
     * Lazily computed in getScale and never refreshed afterwards.
     */
    public static Float designScale;

    /**
     * Captured once at class load from the application context, so later configuration changes are
     * not reflected.
     */
    public static final DisplayMetrics displayMetrics = PGApp.getApp().getResources().getDisplayMetrics();

    /**
     * The device units to which the value is converted. Values 1 and 2 follow
     * the definition of {@link TypedValue}, e.g.
     * {@link TypedValue#COMPLEX_UNIT_DIP}.
     */
    private static float applyUnit(final int toUnit, final float value, final DisplayMetrics metrics) {
        // Units other than those handled below return 0.
        switch (toUnit) {

        case TypedValue.COMPLEX_UNIT_DIP:
        case TypedValue.COMPLEX_UNIT_SP:
            return TypedValue.applyDimension(toUnit, value, metrics);

        // px to dp
        case TypedValue.COMPLEX_UNIT_DIP + 5:
            return value / metrics.density;

        // px to sp
        case TypedValue.COMPLEX_UNIT_DIP + 6:
            return value / metrics.scaledDensity;

        // dp scaled to the design height
        case TypedValue.COMPLEX_UNIT_DIP + 7:
            // Scales the dp value by the screen-to-design height ratio before converting to
            // pixels.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value * getScale(), metrics);

        }
        return 0f;

    }

    public static int dpToPx(float dp) {

        // Casting truncates toward zero, e.g. 1.5 dp at density 1.5 gives 2.25, which becomes 2.
        return (int) applyUnit(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int spToPx(float sp) {
        return (int) applyUnit(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    public static float getScale() {
        if (designScale == null) {
            // Ratio of screen height in dp to a 640 dp design height, e.g. 1920 px at density 3
            // gives 3840 / 3840 = 1.0.
            designScale = displayMetrics.heightPixels * 2f / (displayMetrics.density * 1280f);
        }
        return designScale;
    }

    /**
     * 获取屏幕宽度
     *
     * @return int , 单位为像素
     */
    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return int , 单位为像素
     */
    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

}
