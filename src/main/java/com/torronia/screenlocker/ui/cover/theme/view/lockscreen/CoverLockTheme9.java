/*
 * Lock-screen cover theme on the cover_lock_9 layout that only sets fonts and inset padding. Every
 * other behaviour comes from the base class.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;

public class CoverLockTheme9 extends LockScreenCover {

    public CoverLockTheme9() {
        super(R.layout.cover_lock_9);
    }

    @Override
    protected void registerBattery() {
        FontManager.setFont(PGApp.getContext(), timeView,
                "fonts/HelveticaNeueLTPro-UltLt.otf");
        FontManager.setFont(PGApp.getContext(), dayView,
                "fonts/Roboto-Regular.ttf");

        FontManager.setFontB(PGApp.getContext(), unlockText);
        FontManager.setFontDate(PGApp.getContext(), weekView);
        FontManager.setFontDate(PGApp.getContext(), cellView);

        FontManager.setFontC(PGApp.getContext(), ssTimeView);
        FontManager.setFontDate(PGApp.getContext(), ssDayView);
        FontManager.setFontDate(PGApp.getContext(), ssWeekView);

    }

    /**
     * Unlike themes 7 and 8, the main layout gets top inset padding along with the screensaver
     * layout, and bottom padding goes only to the camera, wallpaper and toolbox views.
     */
    @Override
    public void layoutViews() {
        CoverAnimator.applyBottomInsetPadding(cameraView, wallpapersView, getToolboxLayout());
        CoverAnimator.applyTopInsetPadding(screensaverLayout, mainLayout);
    }
}
