package com.torronia.screenlocker.ui.cover;

import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.PGApp;

/**
 * Base for an overlay window that owns one view; the view is built once, in the constructor, by
 * the subclass's createView.
 */
public abstract class BaseWindowControl {
    private int windowType = 0;
    private boolean shown = false;

    protected CoverWindow windowManager;
    protected View windowView;
    protected Context context;

    protected BaseWindowControl(int windowType) {
        this.context = PGApp.getContext();
        this.windowType = windowType;
        this.windowManager = new CoverWindow(context);
        // Runs createView from the superclass constructor, so subclass fields are not yet
        // initialised when it runs.
        ensureView();
    }

    protected BaseWindowControl() {
        this(0);
    }

    private void ensureView() {
        if (windowView == null) {
            windowView = createView();
        }
    }

    protected abstract View createView();

    /**
     * Only type 1 windows are ever added here; for any other type show does nothing and shown
     * stays false.
     */
    public void show() {
        try {
            // only type 1 windows are added as status bar overlays
            if (windowType == 1) {
                windowManager.addStatusBarOverlay(windowView);
                shown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            if (hasView()) {
                windowManager.removeView(windowView);
                shown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasView() {
        return windowView != null;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * After destroy, calling show or hide again only logs an exception, because windowManager is
     * null.
     */
    public void destroy() {
        hide();
        windowView = null;
        windowManager = null;
    }

}
