/*
 * Chooses the cover page view from the theme's layout number and adds small layout-specific
 * tweaks. loadThemeData reads the number, createPages maps it to a lock view alongside a plain
 * password panel, and two layouts later hide the mark or install the nature page transformer. All
 * of this runs inside the base constructor.
 */
package com.torronia.screenlocker.ui.cover.theme;

import android.content.Context;
import android.view.ViewGroup;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.BriefLockView;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.CircleLockView;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.CoverLockTheme7;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.CoverLockTheme8;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.CoverLockTheme9;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.DigitalLockView;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.LockView;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.NatureLockView;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.PasswordPanel;
import com.torronia.screenlocker.ui.views.anima.transformer.NatureTransformer;

public class CoverThemeLayout extends CoverThemeBase {

    /**
     * The base constructor calls loadThemeData, createPages, onPagesReady and setupTransformer
     * before this initializer runs, so those calls see the loaded layout, or 0 when no theme data
     * exists, which falls to the default case.
     */
    private int layoutType = 4;

    public CoverThemeLayout(Context context, ViewGroup rootLay) {
        super(context, rootLay);
    }

    @Override
    protected void loadThemeData() {
        themeData = LockerConfig.getThemeData();
        if (themeData != null) {
            layoutType = themeData.getLayout();
        }
    }

    @Override
    protected void createPages() {
        weatherPage = new PasswordPanel();
        // Unlisted numbers such as 0, 2 or 3 get the same LockView as layout 4.
        switch (layoutType) {
            case 1:
                coverPage = new BriefLockView();
                break;
            case 4:
                coverPage = new LockView();
                break;
            case 5:
                coverPage = new NatureLockView();
                break;
            case 6:
                coverPage = new CircleLockView();
                break;
            case 7:
                coverPage = new CoverLockTheme7();
                break;
            case 8:
                coverPage = new CoverLockTheme8();
                break;
            case 9:
                coverPage = new CoverLockTheme9();
                break;
            case 10:
                coverPage = new DigitalLockView();
                break;
            default:
                coverPage = new LockView();
                break;
        }
    }

    @Override
    protected void onPagesReady() {
        // Only layouts 7 and 8 hide the mark; the others keep it.
        switch (layoutType) {
            case 7:
            case 8:
                if (coverPage != null) {
                    coverPage.hideMark();
                }
                break;
        }
    }

    @Override
    protected void setupTransformer() {
        // Layout 5 alone gets a transformer; every other layout keeps the pager's standard page
        // motion.
        switch (layoutType) {
            case 5:
                if (viewPager != null) {
                    viewPager.setPageTransformer(true, new NatureTransformer());
                }
                break;
        }

    }

}
