/*
 * Gives themed dialogs a shared setup: onCreate gets an inflater and then calls the subclass
 * content hook. The helpers size the window to a share of screen width, and can also dock it at
 * the bottom with an animation.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.torronia.screenlocker.R;

public abstract class BaseDialog extends Dialog {

    /**
     * Default width fraction for showCentered; on a 1080-pixel-wide screen it gives 864 pixels.
     */
    protected final float scale = 0.8f;
    protected LayoutInflater inflater;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        initContent();
    }

    protected abstract void initContent();

    protected void showCentered() {
        applyWindowParams(scale, -1, -1);
    }

    protected void setWidthScale(float scale) {
        applyWindowParams(scale, -1, -1);
    }

    protected void showBottom() {
        applyWindowParams(1f, Gravity.BOTTOM, R.style.BottomAnim);
    }

    /**
     * Passing -1 for gravity or animation leaves that window setting unchanged. The local named
     * scale holds the screen width in pixels, so the width is that width times widthScale.
     */
    private void applyWindowParams(float widthScale, int gravity, int animRes) {
        Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            final float scale = getContext().getResources().getDisplayMetrics().widthPixels;
            wl.width = (int) (scale * widthScale);
            window.setAttributes(wl);
        }
        if (gravity > 0) {
            window.setGravity(gravity);
        }
        if (animRes > 0) {
            window.setWindowAnimations(animRes);
        }
    }
}
