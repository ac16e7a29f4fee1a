/*
 * Chooses the lock-screen home view for the current theme. The layout number from LockerConfig's
 * theme data picks one of the home view classes. The same number later decides whether the toolbox
 * mark is faded and whether the pager gets a Nature page transformer. initState has to run before
 * the other overrides, because they all read themeLayout; without theme data the number stays 4.
 */
package com.torronia.screenlocker.ui.cover.theme;

import android.content.Context;
import android.view.ViewGroup;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.home.BasePasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.home.BriefHomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.CircleHomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.DefaultHomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.NatureHomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.No10HomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.No7HomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.No8HomeView;
import com.torronia.screenlocker.ui.cover.theme.view.home.No9HomeView;
import com.torronia.screenlocker.ui.views.anima.transformer.NatureTransformer;

public class PGThemeControl extends BaseThemeControl {

    private int themeLayout = 4;

    public PGThemeControl(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected void initState() {
        theme = LockerConfig.getThemeData();
        if (theme != null) {
            themeLayout = theme.getLayout();
        }
    }

    @Override
    protected void initBackgroundViews() {
        // Every layout gets the same BasePasswordView, built with the configured keyboard type;
        // only the home view varies.
        passwordView = new BasePasswordView();
        // Unlisted numbers fall to the default branch, so layout 2 or 3 gets DefaultHomeView just
        // like 4. Layout 1 maps to BriefHomeView.
        switch (themeLayout) {
            case 4:
                homeView = new DefaultHomeView();
                break;
            case 5:
                homeView = new NatureHomeView();
                break;
            case 6:
                homeView = new CircleHomeView();
                break;
            case 7:
                homeView = new No7HomeView();
                break;
            case 8:
                homeView = new No8HomeView();
                break;
            case 9:
                homeView = new No9HomeView();
                break;
            case 10:
                homeView = new No10HomeView();
                break;
            case 1:
                homeView = new BriefHomeView();
                break;
            default:
                homeView = new DefaultHomeView();
                break;
        }
    }

    @Override
    protected void initPageViews() {
        // Layouts 7 and 8 make the toolbox mark fully transparent; all other layouts leave it as
        // inflated.
        switch (themeLayout) {
            case 7:
            case 8:
                if (homeView != null)
                    homeView.fadeToolboxMark();
                break;
        }
    }

    @Override
    protected void createPagerView() {
        // Only layout 5 gets the NatureTransformer, and only once the pager exists; passing true
        // makes the ViewPager draw its pages in reverse order.
        if (themeLayout == 5 && viewPager != null) {
            viewPager.setPageTransformer(true, new NatureTransformer());
        }
    }
}
