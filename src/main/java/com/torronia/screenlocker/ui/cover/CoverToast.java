package com.torronia.screenlocker.ui.cover;

import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.utils.ToastUtils;

/**
 * A toast drawn in its own cover window, so it shows above the lock cover where a system toast
 * would be hidden.
 */
public class CoverToast {

    private static final long DURATION = 2000;

    private static CoverToast instance;

    private CoverWindow window;
    private View toastView;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private CoverToast() {
        window = new CoverWindow(PGApp.getContext());
    }

    public static synchronized CoverToast getInstance() {
        if (instance == null) {
            instance = new CoverToast();
        }
        return instance;
    }

    public void showResource(final int resId) {
        ToastUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hide();
                toastView = ToastUtils.createToastView(PGApp.getContext(), ToastUtils.getStringSafe(resId));
                try {
                    window.addCentered(toastView);
                    PGApp.getMainHandler().postDelayed(hideRunnable, DURATION);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastView = null;
                }
            }
        });
    }

    private void hide() {
        PGApp.getMainHandler().removeCallbacks(hideRunnable);
        if (toastView != null) {
            window.removeView(toastView);
            toastView = null;
        }
    }
}
