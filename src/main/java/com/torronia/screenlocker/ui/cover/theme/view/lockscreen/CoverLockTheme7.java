/*
 * Lock-screen cover theme built on the cover_lock_7 layout that sets per-view fonts, bottom and
 * top inset padding, the clock and date text, and the message area's margins. The base class owns
 * the views and calls these overrides. The clock text goes to both the main and the screensaver
 * time views so they show the same value. bindToolbox and hideToolbox each rewrite all four
 * margins of the message layout's params, so whichever ran last decides where the message area
 * sits.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.os.Build;
import android.widget.RelativeLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.utils.ScreenUtils;

public class CoverLockTheme7 extends LockScreenCover {

    public CoverLockTheme7() {
        super(R.layout.cover_lock_7);
    }

    /**
     * Only assigns typefaces: named font assets for the time and day views, and FontManager's
     * shared variants for the rest, including the screensaver views.
     */
    @Override
    protected void registerBattery() {
        FontManager.setFont(PGApp.getContext(), timeView,
                "fonts/HelveticaNeueLTPro-ThCn.otf");
        FontManager.setFont(PGApp.getContext(), dayView,
                "fonts/Roboto-Regular.ttf"); FontManager.setFontB(PGApp.getContext(), unlockText);
        FontManager.setFontDate(PGApp.getContext(), weekView);
        FontManager.setFontDate(PGApp.getContext(), cellView);

        FontManager.setFontC(PGApp.getContext(), ssTimeView);
        FontManager.setFontDate(PGApp.getContext(), ssDayView);
        FontManager.setFontDate(PGApp.getContext(), ssWeekView);

    }

    @Override
    public void layoutViews() {
        // The camera, wallpaper, main and toolbox views get bottom inset padding, while only the
        // screensaver layout gets top inset padding.
        CoverAnimator.applyBottomInsetPadding(cameraView, wallpapersView,
                mainLayout, getToolboxLayout());
        CoverAnimator.applyTopInsetPadding(screensaverLayout);
    }

    @Override
    public void refreshDateText() {
        String timeText = DateHelper.formatCurrentTime();
        CoverUtils.setText(timeText, timeView);
        CoverUtils.setText(timeText, ssTimeView);

        // The day view is updated only when exactly two parts come back, joined by a newline. A
        // null or differently sized array leaves the previous text in place.
        String[] s = DateHelper.getWeekAndDateParts(PGApp.getContext());
        if (s != null && 2 == s.length) {
            CoverUtils.setText(s[0] +
                    "\n" + s[1], dayView);
        }

        // The screensaver day view uses its own cover date string, not the two-part text above.
        String ssWeek = DateHelper.getCoverDateString(PGApp.getContext());
        CoverUtils.setText(ssWeek, ssDayView);
    }

    /**
     * Pushes the message layout below the screensaver header. On API 19 and later, with the status
     * bar not hidden, the status bar height is added. For example a 100 px header and a 72 px
     * status bar give a 172 px top margin. The bottom margin comes from
     * bottom_theme_msglayout_margin_bottom.
     */
    @Override
    protected void bindToolbox() {
        if (msgLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgLayout
                    .getLayoutParams();
            int screensaverTopHeight = msgLayout.getResources().getDimensionPixelSize(
                    R.dimen.screensaver_top_height);
            int topStatusbar = 0;
            if (Build.VERSION.SDK_INT >= 19 && !LockerConfig.getIsHideStateBar()) {
                topStatusbar = ScreenUtils.getStatusBarHeight(PGApp.getContext());
            }

            lp.setMargins(0, screensaverTopHeight + topStatusbar, 0, msgLayout
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.bottom_theme_msglayout_margin_bottom));
        }
    }

    /**
     * Replaces all four margins: only the top margin, from bottom_theme_msglayout_margin_top, is
     * set, and the bottom margin that bindToolbox added goes back to zero.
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
