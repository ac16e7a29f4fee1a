/*
 * Base for dialogs that build their content in initView. onCreate calls initView after creating
 * the shared inflater, so subclasses can use inflater there. The size helpers set the window width
 * as a fraction of the screen width, and optionally the gravity and animation; subclasses call
 * them after super.onCreate.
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

public abstract class PinDialog extends Dialog {
    protected LayoutInflater inflater;
    protected final float widthRatio = 0.8f;
    public PinDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        initView();
    }

    protected abstract void initView();

    protected void setCenterSize(){
        // Passing -1 for gravity and animation makes applyWindowParams skip both, so only the
        // width changes; a 1080 px wide screen gives 864 px.
        applyWindowParams(widthRatio, -1, -1);
    }

    protected void setSizeRatio(float widthRatio) {
        applyWindowParams(widthRatio, -1, -1);
    }

    protected void showBottom() {
        applyWindowParams(1.0f, Gravity.BOTTOM, R.style.BottomAnim);
    }

    private void applyWindowParams(float widthRatio, int gravity, int animStyle) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setAttributes(params);
        }
        // Any non-positive value, such as the -1 used above, leaves the window's existing gravity
        // or animation untouched.
        if (gravity > 0) {
            window.setGravity(gravity);
        }
        if (animStyle > 0) {
            window.setWindowAnimations(animStyle);
        }
    }

}
