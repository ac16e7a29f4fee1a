/*
 * Binds theme layout 10 of the charge lock cover, where hours and minutes sit in two separate
 * views: it looks them up along with a battery layout, assigns typefaces, pads edge views clear of
 * the system bars and fills in clock and date text. setAdapterView must run before the other
 * overrides, which read the fields it sets.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;
import com.torronia.screenlocker.utils.TimeUtils;

public class No10HomeView extends BaseChargeHomeView {

    private TextView hourView;
    private TextView minuteView;
    private View batteryLayout;


    public No10HomeView() {
        super(R.layout.cover_lock_10);
    }

    @Override
    public void setAdapterView(View view) {
        super.setAdapterView(view);

        hourView = (TextView) view.findViewById(R.id.lock_tv_hour);
        minuteView = (TextView) view.findViewById(R.id.lock_tv_min);
        batteryLayout = view.findViewById(R.id.lock_layout_battery);

    }

    @Override
    protected void registerBattery() {
        // Only assigns typefaces; hour and minute share one thin font file from assets.
        FontManager.setFont(PGApp.getContext(),hourView,"fonts/Hagin Caps Thin.otf");
        FontManager.setFont(PGApp.getContext(),minuteView,"fonts/Hagin Caps Thin.otf");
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
        // batteryLayout is padded by the navigation bar height with the icons and toolbox;
        // screensaver and main layouts get status-bar padding on top.
        ViewUtils.padBottomByNavigationBar(cameraIcon,wallpaperIcon,
                batteryLayout,getToolboxLayout());
        ViewUtils.padTopByStatusBar(screensaverLayout, mainLayout);
    }


    @Override
    public void initData() {

        String[] times = TimeUtils.getCurrentTimeParts();
        // On null or any other length the hour and minute views keep their old text; the
        // screensaver still gets the full time.
        if (times != null && times.length == 2) {
            GCommons.setTextOfViews(times[0], hourView);
            GCommons.setTextOfViews(times[1], minuteView);
        }
        GCommons.setTextOfViews(TimeUtils.getCurrentTime(),screensaverTimeText);

        String date = TimeUtils.getCoverDate(PGApp.getContext());
        GCommons.setTextOfViews(date, dayText);
        GCommons.setTextOfViews(date, screensaverDayText);
    }

}
