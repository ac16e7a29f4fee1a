/*
 * Home view for the circle cover layout; its fonts are its own, while refreshLayout pads exactly
 * as the default and brief views do.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;

public class CircleHomeView extends BaseChargeHomeView {

    public CircleHomeView() {
        super(R.layout.cover_lock_circle);
    }

    /**
     * Fonts by role: D for the main clock, C for the screensaver clock, B for the unlock text, and
     * the date font for the day, week and cell texts and the screensaver date texts.
     */
    @Override
    protected void initFonts() {
        FontManager.setFontD(PGApp.getContext(), timeText);
        FontManager.setFontDate(PGApp.getContext(), dayText);
        FontManager.setFontB(PGApp.getContext(), unlockText);
        FontManager.setFontDate(PGApp.getContext(), weekText);
        FontManager.setFontDate(PGApp.getContext(), cellText);

        FontManager.setFontC(PGApp.getContext(), screensaverTimeText);
        FontManager.setFontDate(PGApp.getContext(), screensaverDayText);
        FontManager.setFontDate(PGApp.getContext(), screensaverWeekText);
    }

    @Override
    public void refreshLayout() {
        ViewUtils.padBottomByNavigationBar(cameraIcon, wallpaperIcon,
                unlockText, getToolboxLayout());
        ViewUtils.padTopByStatusBar(screensaverLayout, mainLayout);
    }
}
