package com.torronia.screenlocker.ui.cover;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.ScreenUtils;

/**
 * The overlay window the cover and its panels are drawn in: each view is added to the
 * WindowManager as its own window above every app (TYPE_APPLICATION_OVERLAY from O on).
 */
public class CoverWindow {

    private WindowManager windowManager;
    private Context context;

    public CoverWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static int overlayType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // The system error layer sits above the keyguard and the status bar before O.
        return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    private WindowManager.LayoutParams createParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = overlayType();
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        return params;
    }

    /**
     * Without the overlay permission the window cannot be added; that is logged and the view stays
     * detached, and the cover's permission check sends the user to grant it.
     */
    private void addView(View view, WindowManager.LayoutParams params) {
        if (view == null || view.getParent() != null) {
            return;
        }
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen; the status bar is hidden when the "hide status bar" setting is on, else drawn
     * over translucently.
     */
    public void addWithStatusBarState(View view) {
        if (LockerConfig.getIsHideStateBar()) {
            WindowManager.LayoutParams params = createParams();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            addView(view, params);
        } else {
            addWithStatusBarFlag(view, true);
        }
    }

    /**
     * Full screen; with translucentBars the window lays out behind the status and navigation bars.
     */
    @SuppressWarnings("deprecation")
    public void addWithStatusBarFlag(View view, boolean translucentBars) {
        WindowManager.LayoutParams params = createParams();
        if (translucentBars && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        addView(view, params);
    }

    /**
     * A strip the height of the status bar at the top of the screen, so the bar cannot be pulled
     * down.
     */
    public void addStatusBarOverlay(View view) {
        WindowManager.LayoutParams params = createParams();
        params.height = ScreenUtils.getStatusBarHeight(context);
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        addView(view, params);
    }

    /**
     * A one-pixel window that neither takes focus nor touches, for work the user must not see.
     */
    public void addHiddenPixel(View view) {
        WindowManager.LayoutParams params = createParams();
        params.width = 1;
        params.height = 1;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        addView(view, params);
    }

    /**
     * Full width from the top, leaving the bottom offset pixels of the screen uncovered.
     */
    public void addWithOffset(View view, int offset) {
        WindowManager.LayoutParams params = createParams();
        int height = ScreenUtils.getScreenHeight(context) - offset;
        if (offset > 0 && height > 0) {
            params.height = height;
        }
        addView(view, params);
    }

    /**
     * A bar across the top of the screen, over whatever app is open; touches outside it reach the
     * app below.
     */
    public void addTopBar(View view) {
        WindowManager.LayoutParams params = createParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        addView(view, params);
    }

    /**
     * A wrap-content window in the middle of the screen that lets touches through, for toasts
     * shown above the cover.
     */
    public void addCentered(View view) {
        WindowManager.LayoutParams params = createParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        addView(view, params);
    }

    public void removeView(View view) {
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }
    }
}
