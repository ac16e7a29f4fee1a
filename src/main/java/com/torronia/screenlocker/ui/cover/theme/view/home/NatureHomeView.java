/*
 * Home view for the nature cover layout, with its own fonts, its own padding and its own margins
 * for the message list area.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.os.Build;
import android.widget.RelativeLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;
import com.torronia.screenlocker.utils.DeviceUtils;

public class NatureHomeView extends BaseChargeHomeView {

    public NatureHomeView() {
        super(R.layout.cover_lock_nature);
    }

    /**
     * The main clock, day, week and cell texts all share setMyFontDate, while the screensaver
     * texts use the same fonts as the circle layout.
     */
    @Override
    protected void initFonts() {
        FontManager.setMyFontDate(PGApp.getContext(), timeText);
        FontManager.setMyFontDate(PGApp.getContext(), dayText);
        FontManager.setMyFontDate(PGApp.getContext(), weekText);
        FontManager.setMyFontDate(PGApp.getContext(), cellText);
        FontManager.setFontB(PGApp.getContext(), unlockText);
        FontManager.setFontC(PGApp.getContext(), screensaverTimeText);
        FontManager.setFontDate(PGApp.getContext(), screensaverDayText);
        FontManager.setFontDate(PGApp.getContext(), screensaverWeekText);
    }

    @Override
    public void refreshLayout() {
        // Unlike the other layouts, mainLayout is padded above the navigation bar instead of below
        // the status bar, and msgLayout gets extra top padding.
        ViewUtils.padBottomByNavigationBar(cameraIcon, wallpaperIcon, unlockText, mainLayout, getToolboxLayout());
        ViewUtils.padTopByStatusBar(screensaverLayout);
        ViewUtils.addTopPadding(msgLayout);
    }

    @Override
    protected void updateMsgLayoutMargins() {
        if (msgLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout
                    .getLayoutParams();
            // The top margin is the screensaver_top_height dimension plus the status bar height,
            // added only on API 19 or newer while the status bar is not hidden. For example, 96 px
            // plus a 24 px status bar gives 120 px, or just 96 px otherwise. The cast requires
            // msgLayout's parent to be a RelativeLayout.
            int paddingTop = msgLayout.getResources().getDimensionPixelSize(
                    R.dimen.screensaver_top_height)
                    + (Build.VERSION.SDK_INT >= 19
                    && !LockerConfig.getIsHideStateBar() ? DeviceUtils
                    .getStatusBarHeight(PGApp.getContext()) : 0);
            int paddingBottom = msgLayout.getResources().getDimensionPixelSize(R.dimen.bottom_theme_msglayout_margin_bottom);
            // The left and right margins are forced to 0.
            layoutParams.setMargins(0, paddingTop, 0, paddingBottom);
        }
    }
}
