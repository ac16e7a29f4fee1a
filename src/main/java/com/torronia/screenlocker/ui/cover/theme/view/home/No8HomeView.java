/*
 * Binds theme layout 8 of the charge lock cover: it assigns typefaces to the inherited text views,
 * pads edge views clear of the system bars, and when the toolbox closes resets the message layout
 * to the theme's top margin.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.widget.RelativeLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;

public class No8HomeView extends BaseChargeHomeView {


    public No8HomeView() {
        super(R.layout.cover_lock_8);
    }

    @Override
    protected void registerBattery() {
        // Time, day and cell text share one regular font file; the others take FontManager's
        // presets.
        FontManager.setFont(PGApp.getContext(),timeText,"fonts/Roboto-Regular.ttf");
        FontManager.setFont(PGApp.getContext(),dayText,"fonts/Roboto-Regular.ttf");
        FontManager.setFontB(PGApp.getContext(),unlockText);
        FontManager.setFontDate(PGApp.getContext(),weekText);
        FontManager.setFont(PGApp.getContext(),cellText,"fonts/Roboto-Regular.ttf");

        FontManager.setFontC(PGApp.getContext(),screensaverTimeText);
        FontManager.setFontDate(PGApp.getContext(),screensaverDayText);
        FontManager.setFontDate(PGApp.getContext(),screensaverWeekText);
    }


    @Override
    public void refreshLayout() {
        // mainLayout is padded at the bottom with the icons and toolbox.
        ViewUtils.padBottomByNavigationBar(cameraIcon,wallpaperIcon,
                mainLayout,getToolboxLayout());
        ViewUtils.padTopByStatusBar(screensaverLayout);
    }


    @Override
    protected void closeToolbox() {
        if(msgLayout!=null){
            // All four margins are overwritten, so the bottom margin becomes zero.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            layoutParams.setMargins(0, msgLayout.getResources().getDimensionPixelSize(R.dimen.bottom_theme_msglayout_margin_top), 0, 0);
        }
    }
}
