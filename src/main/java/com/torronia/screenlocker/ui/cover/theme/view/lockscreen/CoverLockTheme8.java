/*
 * Lock-screen cover theme on the cover_lock_8 layout that sets fonts, applies bottom and top inset
 * padding the same way as theme 7, and overrides how the message area is placed when the toolbox
 * is hidden. It does not override bindToolbox or refreshDateText, so those come from the base
 * class.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.widget.RelativeLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;

public class CoverLockTheme8 extends LockScreenCover {

    public CoverLockTheme8() {
        super(R.layout.cover_lock_8);
    }

    /**
     * Unlike themes 7 and 9, the cell view gets a named font asset instead of the shared date
     * font.
     */
    @Override
    protected void registerBattery() {
        FontManager.setFont(PGApp.getContext(), timeView,
                "fonts/Roboto-Regular.ttf");
        FontManager.setFont(PGApp.getContext(), dayView,
                "fonts/Roboto-Regular.ttf");
        FontManager.setFontB(PGApp.getContext(), unlockText);
        FontManager.setFontDate(PGApp.getContext(), weekView);
        FontManager.setFont(PGApp.getContext(), cellView, "fonts/Roboto-Regular.ttf");
        FontManager.setFontC(PGApp.getContext(), ssTimeView);
        FontManager.setFontDate(PGApp.getContext(), ssDayView);
        FontManager.setFontDate(PGApp.getContext(), ssWeekView);
    }

    @Override
    public void layoutViews() {
        CoverAnimator.applyBottomInsetPadding(cameraView, wallpapersView,
                mainLayout, getToolboxLayout());
        CoverAnimator.applyTopInsetPadding(screensaverLayout);
    }

    /**
     * Sets only a top margin from bottom_theme_msglayout_margin_top and clears the other three
     * margins to zero.
     */
    @Override
    protected void hideToolbox() {
        if (msgLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgLayout
                    .getLayoutParams();
            lp.setMargins(0, msgLayout
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.bottom_theme_msglayout_margin_top), 0, 0);
        }
    }
}
