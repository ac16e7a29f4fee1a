/*
 * A FrameLayout that creates a CoverThemeLayout bound to itself during construction and hands it
 * out through getThemeControl as a ThemeScrollController. Every constructor chains to the
 * three-argument one, so the controller exists before any caller can ask for it.
 */
package com.torronia.screenlocker.ui.views.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torronia.screenlocker.ui.cover.theme.CoverThemeLayout;
import com.torronia.screenlocker.ui.cover.theme.ThemeScrollController;

public class ThemeCoverLayout extends FrameLayout {

    private ThemeScrollController themeControl;

    public ThemeCoverLayout(Context context) {
        this(context, null, 0);
    }

    public ThemeCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThemeControl(context);
    }

    public ThemeScrollController getThemeControl() {
        return themeControl;
    }

    private void initThemeControl(Context context) {
        themeControl = new CoverThemeLayout(context, this);
        setVisibility(VISIBLE);
    }
}
