/*
 * Converts between dp, sp and pixels using the application's DisplayMetrics. Those metrics are
 * captured in a static field when the class loads, so PGApp.getInstance() must already return a
 * usable instance by then. Conversions go through applyUnit, where unit codes it doesn't handle
 * give 0. Results cast to int truncate, so 1.5 dp at density 3 gives 4 px.
 */
package com.torronia.screenlocker.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torronia.screenlocker.PGApp;

/**
 * 用于单位转换
 */
public class DensityUtils {
    public static Float heightScale;
    public static final DisplayMetrics displayMetrics = PGApp.getInstance().getResources().getDisplayMetrics();

    /* 根据单位换算对应的值 */
    private static float applyUnit(int desiredUnit, float value, DisplayMetrics displayMetrics) {
        switch (desiredUnit) {
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(desiredUnit, value, displayMetrics);
            case 6:
                // px 转 dp
                return value / displayMetrics.density;
            case 7:
                // px 转 sp
                return value / displayMetrics.scaledDensity;
            case 8:
                // 按屏幕高度缩放后的 dp
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getHeightScale() * value, displayMetrics);
            default:
                return 0;
        }
    }

    public static int dpToPx(float dp) {
        return (int) applyUnit(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int spToPx(float sp) {
        return (int) applyUnit(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    /**
     * Computed once and then cached. A screen 1920 px high at density 3 gives 2 * 1920 / (1280 *
     * 3) = 1.0.
     */
    public static float getHeightScale() {
        if (heightScale == null) {
            heightScale = 2 * displayMetrics.heightPixels / (1280 * displayMetrics.density);
        }

        return heightScale;
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }

}
