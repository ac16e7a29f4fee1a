/*
 * Pads cover-screen views so their content clears the status bar and the navigation bar, or
 * removes that padding when LockerConfig says the status bar is hidden. Each public method picks
 * which edges get an inset. It then delegates to setPaddings, which replaces all four paddings, or
 * to addPaddings, which adds to the current ones. Below KitKat none of them touch the views.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.os.Build;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.ScreenUtils;

/**
 * coverscreen 状态栏/导航栏留白
 */
public class CoverAnimator {


    /**
     * Replaces all padding, so any left, top and right padding set in the layout is lost. With the
     * status bar hidden, the bottom padding also goes to 0.
     */
    public static void applyBottomInsetPadding(View  ... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            if (LockerConfig.getIsHideStateBar()) {
                setPaddings(0, 0, 0, 0, views);
            } else {
                setPaddings(0, 0, 0, ScreenUtils.getNavigationBarHeight(PGApp.getContext()), views);
            }
        }
    }

    public static void applyTopInsetPadding(View  ... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            if (LockerConfig.getIsHideStateBar()) {
                setPaddings(0, 0, 0, 0, views);
            } else {
                setPaddings(0, ScreenUtils.getStatusBarHeight(PGApp.getContext()), 0, 0, views);
            }
        }
    }

    /**
     * Unlike the apply methods, this adds to the existing padding, so calling it twice adds the
     * status bar height twice. In hidden mode it adds zero and leaves the padding unchanged.
     */
    public static void addTopInsetPadding(View  ... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            if (LockerConfig.getIsHideStateBar()) {
                addPaddings(0, 0, 0, 0, views);
            } else {
                addPaddings(0, ScreenUtils.getStatusBarHeight(PGApp.getContext()), 0, 0, views);
            }
        }
    }

    public static void applyTopAndBottomInsetPadding(View  ... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            if (LockerConfig.getIsHideStateBar()) {
                setPaddings(0, 0, 0, 0, views);
            } else {
                setPaddings(0, ScreenUtils.getStatusBarHeight(PGApp.getContext()), 0, ScreenUtils.getNavigationBarHeight(PGApp.getContext()), views);
            }
        }
    }

    /**
     * A null or empty varargs array and null elements are ignored, so callers may pass views that
     * were never inflated.
     */
    private static void setPaddings(int left, int top, int right, int bottom, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * Each edge is the view's current padding plus the given amount. For example, a top padding of
     * 8 plus a status bar height of 24 gives 32.
     */
    private static void addPaddings(int left, int top, int right, int bottom, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop() + top, view.getPaddingRight() + right, view.getPaddingBottom() + bottom);
            }
        }
    }
}
