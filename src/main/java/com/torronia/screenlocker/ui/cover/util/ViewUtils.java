/*
 * Pads views so content clears the status bar and navigation bar on API 19 and later, using bar
 * heights from DeviceUtils. When LockerConfig.getIsHideStateBar() is true, the set methods zero
 * all padding instead; below API 19 nothing is changed. The pad methods overwrite all four
 * paddings, while addTopPadding adds to what the view already has.
 */
package com.torronia.screenlocker.ui.cover.util;

import android.os.Build;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.DeviceUtils;

public class ViewUtils {

    /**
     * 底部留出导航栏的高度
     */
    public static void padBottomByNavigationBar(View... views) {
        // setPaddings replaces every side, so the left, right and top paddings from the layout are
        // lost and only the bottom keeps a nonzero value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(LockerConfig.getIsHideStateBar()) {
                setPaddings(0, 0, 0, 0, views);
            } else {
                setPaddings(0, 0, 0, DeviceUtils.getNavigationBarHeight(PGApp.getContext()), views);
            }
        }
    }

    public static void padTopByStatusBar(View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(LockerConfig.getIsHideStateBar()) {
                setPaddings(0,0,0,0,views);
            } else {
                setPaddings(0, DeviceUtils.getStatusBarHeight(PGApp.getContext()), 0, 0, views);
            }
        }
    }

    /**
     * Adds on each call: a view with top padding 16 and a status bar of 72 gets 88, and a second
     * call gives 160. With the bar hidden it adds zeros and changes nothing.
     */
    public static void addTopPadding(View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(LockerConfig.getIsHideStateBar()) {
                addPaddings(0,0,0,0,views);
            } else {
                addPaddings(0, DeviceUtils.getStatusBarHeight(PGApp.getContext()), 0, 0, views);
            }
        }
    }

    public static void padTopAndBottom(View... views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(LockerConfig.getIsHideStateBar()) {
                setPaddings(0, 0, 0, 0, views);
            } else {
                int statusbarHeight = DeviceUtils.getStatusBarHeight(PGApp.getContext());
                int navigationBarHeight = DeviceUtils.getNavigationBarHeight(PGApp.getContext());
                setPaddings(0, statusbarHeight, 0, navigationBarHeight, views);
            }
        }
    }

    /**
     * A null or empty array returns early, and null entries are skipped.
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
     * Handles null the same way as setPaddings, but each side is offset from the view's current
     * padding.
     */
    private static void addPaddings(int left, int top, int right, int bottom, View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                // 这个view之前有padding，就做一次累加
                view.setPadding(view.getPaddingLeft() + left,
                        view.getPaddingTop() + top,
                        view.getPaddingRight() + right,
                        view.getPaddingBottom() + bottom);
            }
        }
    }
}
