/*
 * Binds theme layout 9 of the charge lock cover, setting typefaces on the inherited text views and
 * padding edge views clear of the system bars.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;

public class No9HomeView extends BaseChargeHomeView {


    public No9HomeView() {
        super(R.layout.cover_lock_9);
    }

    @Override
    protected void registerBattery() {
        // The time view takes an ultra-light font file from assets; other views use a regular font
        // or FontManager's presets.
        FontManager.setFont(PGApp.getContext(),timeText,"fonts/HelveticaNeueLTPro-UltLt.otf");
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
        ViewUtils.padBottomByNavigationBar(cameraIcon,wallpaperIcon,getToolboxLayout());
        // Unlike layouts 7 and 8, mainLayout is padded at the top with the screensaver layout
        // rather than at the bottom.
        ViewUtils.padTopByStatusBar(screensaverLayout, mainLayout);
    }


}
