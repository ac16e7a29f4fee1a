/*
 * Hosts three style pages (wallpaper, theme and keypad, at pager positions 0, 1 and 2) and keeps a
 * radio-button tab row and the ViewPager on the same page in both directions. initData builds the
 * pages, wires the tabs and the pager to each other, and registers four EventBus listeners. Those
 * listeners later switch the pager or ask the pages to reload or refresh, and onDestroy
 * unregisters them and clears the wallpaper cache. The page fields are shared by initData,
 * setUserVisibleHint and the listeners, and stay null until initData has run.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.cache.WallpaperCacheHelper;
import com.torronia.screenlocker.event.CoverEvent;
import com.torronia.screenlocker.event.EventBus;
import com.torronia.screenlocker.event.EventListener;
import com.torronia.screenlocker.ui.adapter.StyleFragmentPagerAdapter;
import com.torronia.screenlocker.views.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class StyleFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup tabGroup;
    private RadioButton themeRadio, wallpaperRadio, keypadRadio;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;

    /**
     * Typed as SytleSubFragment so the listeners can call loadData and refreshData on each page.
     */
    private SytleSubFragment themeFragment, wallpaperFragment, keypadFragment;

    private RefreshAllListener refreshAllListener;
    private RefreshSubPagesListener refreshSubPagesListener;
    private KeypadSwitchListener keypadSwitchListener;
    private ThemeSwitchListener themeSwitchListener;

    @Override
    public void lazyLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is passed on only to the wallpaper page and only while it is the current
        // page; the null check covers calls that arrive before initData has filled the field.
        if (wallpaperFragment != null && viewPager.getCurrentItem() == 0) {
            wallpaperFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_style;
    }

    @Override
    public void initViews(View view) {
        tabGroup = (RadioGroup) view.findViewById(R.id.style_rg_tab);
        themeRadio = (RadioButton) view.findViewById(R.id.style_rb_theme);
        wallpaperRadio = (RadioButton) view.findViewById(R.id.style_rb_wallpaper);
        keypadRadio = (RadioButton) view.findViewById(R.id.style_rb_keypad);
        viewPager = (ViewPager) view.findViewById(R.id.style_vp_container);
        pageIndicator = (PageIndicator) view.findViewById(R.id.style_vpi_tab);
    }

    @Override
    public void initData(Context context) {

        // This button is checked before the listener is attached, so the initial selection does
        // not call setCurrentItem on a pager that has no adapter yet.
        wallpaperRadio.setChecked(true);

        tabGroup.setOnCheckedChangeListener(this);

        StyleFragmentPagerAdapter adapter = new StyleFragmentPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);
        // The instantiateItem calls sit between startUpdate and finishUpdate, as the PagerAdapter
        // contract requires. The fields are reassigned from instantiateItem so they hold the
        // instances the adapter returns, not only the ones createFragments just built.
        adapter.startUpdate(viewPager);
        wallpaperFragment = (SytleSubFragment) adapter.instantiateItem(viewPager, 0);
        themeFragment = (SytleSubFragment) adapter.instantiateItem(viewPager, 1);
        keypadFragment = (SytleSubFragment) adapter.instantiateItem(viewPager, 2);
        adapter.finishUpdate(viewPager);
        // A limit of 3 covers both neighbours of any of the three pages, so all of them stay
        // attached and listener calls reach live fragments.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe onto the tabs. When the page change came from a tab click, that
                // button is already checked, so setChecked fires no second change.
                switch (position) {
                    case 0:
                        wallpaperRadio.setChecked(true);
                        break;
                    case 1:
                        themeRadio.setChecked(true);
                        break;
                    case 2:
                        keypadRadio.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pageIndicator.setViewPager(viewPager);

        registerListeners();
    }


    /**
     * Each listener object is created once and reused, and then all four are registered on the
     * shared EventBus instance.
     */
    private void registerListeners() {
        if (refreshAllListener == null) {
            refreshAllListener = new RefreshAllListener(3);
        }
        if (keypadSwitchListener == null) {
            keypadSwitchListener = new KeypadSwitchListener(1);
        }
        if (refreshSubPagesListener == null) {
            refreshSubPagesListener = new RefreshSubPagesListener(4);
        }

        if (themeSwitchListener == null) {
            themeSwitchListener = new ThemeSwitchListener(6);
        }
        EventBus.getInstance().register(refreshAllListener);
        EventBus.getInstance().register(keypadSwitchListener);
        EventBus.getInstance().register(refreshSubPagesListener);
        EventBus.getInstance().register(themeSwitchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the listeners that initData registered stops the bus from calling back
        // into this destroyed fragment.
        WallpaperCacheHelper.clearCache();
        EventBus.getInstance().unregister(keypadSwitchListener);
        EventBus.getInstance().unregister(refreshAllListener);
        EventBus.getInstance().unregister(refreshSubPagesListener);
        EventBus.getInstance().unregister(themeSwitchListener);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab id to its pager position (wallpaper 0, theme 1, keypad 2), the same order
        // that createFragments uses.
        switch (checkedId) {
            case R.id.style_rb_wallpaper:
                viewPager.setCurrentItem(0);
                break;
            case R.id.style_rb_theme:
                viewPager.setCurrentItem(1);
                break;
            case R.id.style_rb_keypad:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * The list order fixes the page positions used by the tab switch and the page listener. The
     * fields set here are replaced in initData by the instances the adapter returns.
     */
    public ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        wallpaperFragment = new CloudWallpaperFragment();
        themeFragment = new ThemeFragment();
        keypadFragment = new KeypadFragment();
        fragmentList.add(wallpaperFragment);
        fragmentList.add(themeFragment);
        fragmentList.add(keypadFragment);
        return fragmentList;
    }

    //切换到键盘页
    class KeypadSwitchListener extends EventListener {

        @Override
        public void onEvent(CoverEvent event) {
            // The event payload is ignored; the guard skips the switch once the host activity is
            // gone or finishing. Position 2 is the keypad page, so onPageSelected then checks the
            // keypad tab.
            if (getActivity() == null || getActivity().isFinishing() || viewPager == null) {
                return;
            }
            viewPager.setCurrentItem(2);
        }

        public KeypadSwitchListener(int priority) {
            super(priority);
        }
    }

    //重新加载所有子页数据
    class RefreshAllListener extends EventListener {

        @Override
        public void onEvent(CoverEvent event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Calls loadData on every page, using the fields that initData set before
            // registerListeners ran.
            themeFragment.loadData();
            wallpaperFragment.loadData();
            keypadFragment.loadData();
        }

        public RefreshAllListener(int priority) {
            super(priority);
        }
    }

    class RefreshSubPagesListener extends EventListener {

        @Override
        public void onEvent(CoverEvent event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Only the theme and keypad pages are refreshed; the wallpaper page is left as it is.
            themeFragment.refreshData();
            keypadFragment.refreshData();
        }

        public RefreshSubPagesListener(int priority) {
            super(priority);
        }
    }


    class ThemeSwitchListener extends EventListener {

        public ThemeSwitchListener(int priority) {
            super(priority);
        }

        @Override
        public void onEvent(CoverEvent event) {
            if (getActivity() == null || getActivity().isFinishing() || viewPager == null) {
                return;
            }
            // Position 1 is the theme page, so the theme tab becomes checked through
            // onPageSelected.
            viewPager.setCurrentItem(1);
        }
    }
}
