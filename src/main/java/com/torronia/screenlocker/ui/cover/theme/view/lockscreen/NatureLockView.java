/*
 * Lock screen built from the nature layout. It sets its own date font on the main text views and
 * pads mainLayout for the bottom inset instead of the top. It also places the message layout below
 * the screensaver header and the status bar through margins.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;
import com.torronia.screenlocker.utils.ScreenUtils;

public class NatureLockView extends LockScreenCover {

    public NatureLockView() {
        super(R.layout.cover_lock_nature);
    }

    @Override
    protected void registerBattery() {
        Context context = PGApp.getInstance();
        FontManager.setMyFontDate(context, timeView);
        FontManager.setMyFontDate(context, dayView);
        FontManager.setMyFontDate(context, weekView);
        FontManager.setMyFontDate(context, cellView);
        FontManager.setFontB(context, unlockText);

        FontManager.setFontC(context, ssTimeView);
        FontManager.setFontDate(context, ssDayView);
        FontManager.setFontDate(context, ssWeekView);
    }

    @Override
    public void layoutViews() {
        // Unlike the other layouts here, mainLayout takes the bottom inset and only the
        // screensaver layout takes the top inset; msgLayout gets additional top inset padding.
        CoverAnimator.applyBottomInsetPadding(
                cameraView,
                wallpapersView,
                unlockText,
                mainLayout,
                getToolboxLayout());
        CoverAnimator.applyTopInsetPadding(
                screensaverLayout
        );
        CoverAnimator.addTopInsetPadding(msgLayout);
    }

    @Override
    protected void bindToolbox() {
        if (msgLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            int statusBarHeight = 0;
            // The status bar height counts only on KitKat and newer, and only when the bar is not
            // configured hidden; otherwise it stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !LockerConfig.getIsHideStateBar()) {
                statusBarHeight = ScreenUtils.getStatusBarHeight(PGApp.getInstance());
            }
            int messageHeadLayoutHeight = msgLayout.getResources().getDimensionPixelSize(R.dimen.screensaver_top_height);
            // The margins are edited in place. Top = header height + status bar, for example 96 px
            // + 24 px = 120 px, and bottom comes from its own dimen. The cast requires msgLayout's
            // parent to be a RelativeLayout.
            layoutParams.setMargins(0, messageHeadLayoutHeight + statusBarHeight, 0, msgLayout.getResources().getDimensionPixelSize(R.dimen.bottom_theme_msglayout_margin_bottom));
        }
    }

}
