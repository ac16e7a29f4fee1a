/*
 * Hosts the style screen: a TabLayout over a ViewPager with three pages in fixed order, cloud
 * wallpapers at 0, themes at 1 and the user's own wallpapers at 2. Three EventDispatcher
 * subscribers are registered in initWithContext and unregistered in onDestroy. They react to app
 * events by reloading the own-wallpaper page, clearing the theme page's adapter or switching the
 * pager to the theme tab, always acting on the page fields that bindView assigns.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.ui.adapter.BaseFragmentPagerAdapter;
import com.torronia.screenlocker.ui.adapter.StyleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainStyleFragment extends BaseFragment {

    private MineWallpaperSubscriber mineWallpaperSubscriber;
    private MainMineWallpaperFragment mineWallpaperFragment;
    private TabSwitchSubscriber tabSwitchSubscriber;
    private ViewPager viewPager;
    private CloudWallpaperFragment cloudWallpaperFragment;
    private ThemeSubscriber themeSubscriber;
    private ThemeFragment themeFragment;
    private BaseFragmentPagerAdapter pagerAdapter;

    @Override
    public void onUserVisible() {

    }

    @Override
    public int getMenuId() {
        return R.layout.fragment_main_style;
    }

    @Override
    public void bindView(View baseView) {
        TabLayout tabLayout = (TabLayout) baseView.findViewById(R.id.style_tl_tab);
        viewPager = (ViewPager) baseView.findViewById(R.id.style_vp_container);
        // The pages live in this fragment's child manager. The fields used by the subscribers are
        // taken from instantiateItem, so after a restore they point at the pages the manager kept
        // rather than at the unused new instances from createFragments.
        pagerAdapter = new StyleFragmentPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
        // startUpdate and finishUpdate bracket the instantiateItem calls, as PagerAdapter expects,
        // so the pages are added in one update.
        pagerAdapter.startUpdate(viewPager);
        cloudWallpaperFragment = (CloudWallpaperFragment) pagerAdapter.instantiateItem(viewPager, 0);
        themeFragment = (ThemeFragment) pagerAdapter.instantiateItem(viewPager, 1);
        mineWallpaperFragment = (MainMineWallpaperFragment) pagerAdapter.instantiateItem(viewPager, 2);
        pagerAdapter.finishUpdate(viewPager);
        // With exactly three pages, a limit of 3 keeps every page retained while off screen, so
        // the subscribers act on live pages.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The null checks create each subscriber only once, so onDestroy unregisters exactly the
     * instances that were registered.
     */
    private void registerEventSubscribers() {
        if (themeSubscriber == null) {
            themeSubscriber = new ThemeSubscriber(3);
        }
        if (mineWallpaperSubscriber == null) {
            mineWallpaperSubscriber = new MineWallpaperSubscriber(4);
        }
        if (tabSwitchSubscriber == null) {
            tabSwitchSubscriber = new TabSwitchSubscriber(17);
        }

        EventDispatcher.getInstance().register(themeSubscriber);
        EventDispatcher.getInstance().register(mineWallpaperSubscriber);
        EventDispatcher.getInstance().register(tabSwitchSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cloud page is notified only if it was ever assigned; after that, the three
        // subscribers are unregistered.
        if (cloudWallpaperFragment != null) {
            cloudWallpaperFragment.notifyDataChanged();
        }

        EventDispatcher.getInstance().unregister(themeSubscriber);
        EventDispatcher.getInstance().unregister(mineWallpaperSubscriber);
        EventDispatcher.getInstance().unregister(tabSwitchSubscriber);
    }

    @Override
    public void initWithContext(Context context) {
        registerEventSubscribers();
    }

    /**
     * The list order sets the tab positions. The casts in bindView and TabSwitchSubscriber's index
     * 1 depend on that order.
     */
    public List<BaseFragment> createFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        cloudWallpaperFragment = new CloudWallpaperFragment();
        themeFragment = new ThemeFragment();
        mineWallpaperFragment = new MainMineWallpaperFragment();

        fragments.add(cloudWallpaperFragment);
        fragments.add(themeFragment);
        fragments.add(mineWallpaperFragment);

        return fragments;
    }

    /**
     * Handles event type 4 by reloading the own-wallpaper page, if one is set.
     */
    class MineWallpaperSubscriber extends EventHandler {

        public MineWallpaperSubscriber(int type) {
            super(type);
        }

        @Override
        public void handle(Event event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mineWallpaperFragment != null) {
                mineWallpaperFragment.loadMineWallpapers();
            }
        }
    }

    /**
     * Handles event type 17 by moving the pager to index 1, the theme page. Any exception from
     * setCurrentItem is ignored.
     */
    class TabSwitchSubscriber extends EventHandler {

        public TabSwitchSubscriber(int type) {
            super(type);
        }

        @Override
        public void handle(Event event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (viewPager != null) {
                try {
                    viewPager.setCurrentItem(1);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Handles event type 3 by calling clearAdapter on the theme page that bindView assigned.
     */
    class ThemeSubscriber extends EventHandler {

        public ThemeSubscriber(int type) {
            super(type);
        }

        @Override
        public void handle(Event event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            themeFragment.clearAdapter();
        }
    }
}
