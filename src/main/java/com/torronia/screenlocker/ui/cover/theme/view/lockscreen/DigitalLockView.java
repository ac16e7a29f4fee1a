/*
 * Lock screen that shows hour and minute in separate text views. It binds those views and a
 * battery layout, sets asset fonts on them, and pads the battery layout for the bottom inset where
 * other layouts pad the unlock text. It also writes the hour, minute, screensaver time and date
 * text.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.DateHelper;

public class DigitalLockView extends LockScreenCover {

    private TextView hourText, minText;
    private View batteryLayout;

    public DigitalLockView() {
        super(R.layout.cover_lock_10);
    }

    @Override
    public void bindViews(View lockView) {
        // The parent views are bound first, then the hour, minute and battery views of this
        // layout.
        super.bindViews(lockView);
        hourText = (TextView) lockView.findViewById(R.id.lock_tv_hour);
        minText = (TextView) lockView.findViewById(R.id.lock_tv_min);
        batteryLayout = lockView.findViewById(R.id.lock_layout_battery);
    }

    @Override
    protected void registerBattery() {
        Context context = PGApp.getInstance();
        // Hour and minute share one thin font file from assets, the day and cell text use Roboto
        // Regular, and the remaining views use FontManager presets.
        FontManager.setFont(context, hourText, "fonts/Hagin Caps Thin.otf");
        FontManager.setFont(context, minText, "fonts/Hagin Caps Thin.otf");
        FontManager.setFont(context, dayView, "fonts/Roboto-Regular.ttf");
        FontManager.setFontB(context, unlockText);
        FontManager.setFontDate(context, weekView);
        FontManager.setFont(context, cellView, "fonts/Roboto-Regular.ttf");

        FontManager.setFontC(context, ssTimeView);
        FontManager.setFontDate(context, ssDayView);
        FontManager.setFontDate(context, ssWeekView);
    }

    @Override
    public void layoutViews() {
        CoverAnimator.applyBottomInsetPadding(
                cameraView,
                wallpapersView,
                batteryLayout,
                getToolboxLayout());
        CoverAnimator.applyTopInsetPadding(
                screensaverLayout,
                mainLayout
        );
    }

    @Override
    public void refreshDateText() {
        String[] hms = DateHelper.getCurrentTimeParts();
        // Exactly two parts are required. A null result or any other length leaves the previous
        // hour and minute text in place, while the screensaver time and the dates still update.
        if (hms != null && hms.length == 2) {
            CoverUtils.setText(hms[0], hourText);
            CoverUtils.setText(hms[1], minText);
        }
        CoverUtils.setText(DateHelper.formatCurrentTime(), ssTimeView);
        // One date string fills both the main day view and the screensaver day view.
        String dateText = DateHelper.getCoverDateString(PGApp.getInstance());
        CoverUtils.setText(dateText, dayView);

        CoverUtils.setText(dateText, ssDayView);
    }
}
