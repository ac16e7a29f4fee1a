/*
 * Base for overlay panels: the constructor stores the mode, makes a CoverWindow on the application
 * context and builds the content view through createView. show attaches the view as a status bar
 * overlay only for mode 1 and does nothing for other modes. hide detaches it while a content view
 * exists, and destroy hides it and drops both the view and the window. Exceptions from the window
 * are printed, not thrown.
 */
package com.torronia.screenlocker.ui.cover;

import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.PGApp;

/**
 * Cover panel
 */
public abstract class CoverPanel {
    protected View contentView;

    private int mode = 0;
    private boolean shown = false;

    protected CoverWindow overlay;
    protected Context context;

    /**
     * createView runs here, before subclass field initializers, so a subclass must not rely on its
     * own fields inside it.
     */
    protected CoverPanel(int mode) {
        context = PGApp.getContext();
        this.mode = mode;
        overlay = new CoverWindow(context);
        ensureView();
    }

    private void ensureView() {
        if (contentView == null) {
            contentView = createView();
        }
    }

    /**
     * Create content view
     *
     * @return content view
     */
    protected abstract View createView();

    public void show() {
        try {
            switch (mode) {
                case 1:
                    overlay.addStatusBarOverlay(contentView);
                    shown = true;
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void hide() {
        try {
            if (isAttached()) {
                overlay.removeView(contentView);
                shown = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public boolean isAttached() {
        return contentView != null;
    }

    public boolean isShown() {
        return shown;
    }

    public void destroy() {
        hide();
        contentView = null;
        overlay = null;
    }

}
