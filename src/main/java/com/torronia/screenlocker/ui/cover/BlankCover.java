package com.torronia.screenlocker.ui.cover;

import android.view.MotionEvent;
import android.view.View;

/**
 * A blank strip laid over the status bar (panel mode 1) that swallows touches, so the bar cannot
 * be pulled down while the cover is up.
 */
public class BlankCover extends CoverPanel {

    private static BlankCover instance;

    private BlankCover() {
        super(1);
    }

    /**
     * The single blank cover, built again after destroy().
     */
    public static synchronized BlankCover ensureView() {
        if (instance == null) {
            instance = new BlankCover();
        }
        return instance;
    }

    @Override
    protected View createView() {
        View view = new View(context);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (BlankCover.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
