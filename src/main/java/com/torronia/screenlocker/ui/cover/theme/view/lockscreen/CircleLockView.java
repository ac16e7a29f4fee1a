/*
 * Lock screen built from the circle layout: it sets fonts on its time, date, week, cell and
 * screensaver text views and pads its layouts for the screen insets.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.content.Context;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;

public class CircleLockView extends LockScreenCover {

    public CircleLockView() {
        super(R.layout.cover_lock_circle);
    }

    @Override
    protected void registerBattery() {
        Context context = PGApp.getInstance();
        FontManager.setFontD(context, timeView);
        FontManager.setFontDate(context, dayView);
        FontManager.setFontB(context, unlockText);
        FontManager.setFontDate(context, weekView);
        FontManager.setFontDate(context, cellView);

        FontManager.setFontC(context, ssTimeView);
        FontManager.setFontDate(context, ssDayView);
        FontManager.setFontDate(context, ssWeekView);
    }

    @Override
    public void layoutViews() {
        // Bottom inset goes to the camera view, wallpapers button, unlock text and toolbox; top
        // inset goes to the screensaver and main layouts.
        CoverAnimator.applyBottomInsetPadding(
                cameraView,
                wallpapersView,
                unlockText,
                getToolboxLayout());
        CoverAnimator.applyTopInsetPadding(
                screensaverLayout,
                mainLayout
        );
    }
}
