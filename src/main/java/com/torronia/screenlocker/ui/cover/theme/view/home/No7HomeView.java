/*
 * Binds theme layout 7 of the charge lock cover with the inherited single time view: it assigns
 * typefaces, pads edge views clear of the system bars, writes the time and a two-line date, and
 * places the message layout by its margins. initViews and closeToolbox both overwrite all four
 * margins, so whichever runs last sets the position.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.TimeUtils;

public class No7HomeView extends BaseChargeHomeView {


    public No7HomeView() {
        super(R.layout.cover_lock_7);
    }

    @Override
    protected void registerBattery() {
        FontManager.setFont(PGApp.getContext(),timeText,"fonts/HelveticaNeueLTPro-ThCn.otf");
        FontManager.setFont(PGApp.getContext(),dayText,"fonts/Roboto-Regular.ttf");
        FontManager.setFontB(PGApp.getContext(),unlockText);
        FontManager.setFontDate(PGApp.getContext(),weekText);
        FontManager.setFontDate(PGApp.getContext(),cellText);

        FontManager.setFontC(PGApp.getContext(),screensaverTimeText);
        FontManager.setFontDate(PGApp.getContext(),screensaverDayText);
        FontManager.setFontDate(PGApp.getContext(),screensaverWeekText);
    }


    @Override
    public void refreshLayout() {
        // mainLayout is padded at the bottom here, and only the screensaver layout gets status-bar
        // padding on top.
        ViewUtils.padBottomByNavigationBar(cameraIcon,wallpaperIcon,
                mainLayout,getToolboxLayout());
        ViewUtils.padTopByStatusBar(screensaverLayout);
    }

    @Override
    public void initData() {
        //timeText detail
        String time = TimeUtils.getCurrentTime();
        GCommons.setTextOfViews(time, timeText);
        GCommons.setTextOfViews(time, screensaverTimeText);

        // cover date
        String[] date = TimeUtils.getCoverDateParts(PGApp.getContext());
        // Parts a and b become a, newline, b; any other shape leaves dayText unchanged, while the
        // screensaver always gets the one-line date.
        if (date != null && date.length == 2) {
            GCommons.setTextOfViews(date[0] + "\n" + date[1], dayText);
        }
        GCommons.setTextOfViews(TimeUtils.getCoverDate(PGApp.getContext()),screensaverDayText);
    }


    @Override
    protected void initViews() {
        if(msgLayout!=null){
            // The cast needs msgLayout's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            int statusBarHeight = 0;
            // The status bar counts only from KitKat on and when not hidden: a 24 px bar and a 100
            // px screensaver_top_height give a top margin of 124 px, or 100 px when hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!LockerConfig.getIsHideStateBar()) {
                    statusBarHeight = DeviceUtils.getStatusBarHeight(PGApp.getContext());
                }
            }
            int height = msgLayout.getResources().getDimensionPixelSize(R.dimen.screensaver_top_height);
            layoutParams.setMargins(0, statusBarHeight + height, 0, msgLayout.getResources().getDimensionPixelSize(R.dimen.bottom_theme_msglayout_margin_bottom));
        }
    }


    @Override
    protected void closeToolbox() {
        if(msgLayout!=null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            // Drops the status bar and screensaver offsets and clears the bottom margin.
            layoutParams.setMargins(0, msgLayout.getResources().getDimensionPixelSize(R.dimen.bottom_theme_msglayout_margin_top), 0, 0);
        }
    }
}
