/*
 * Titles the pages of the base fragment pager by fragment type, reading string resources through
 * the application context. A ThemeFragment gets R.string.theme, a CloudWallpaperFragment gets
 * R.string.wallpaper_recommend, a MainMineWallpaperFragment gets R.string.individuation_local, and
 * any other fragment gets an empty title.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.fragment.BaseFragment;
import com.torronia.screenlocker.ui.fragment.CloudWallpaperFragment;
import com.torronia.screenlocker.ui.fragment.MainMineWallpaperFragment;
import com.torronia.screenlocker.ui.fragment.ThemeFragment;

import java.util.List;

public class StyleFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public StyleFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The types are tested in this order, and the strings are looked up again on every call
        // rather than stored.
        return fragments.get(position) instanceof ThemeFragment ?
                PGApp.getContext().getResources().getString(R.string.theme) :
                fragments.get(position) instanceof CloudWallpaperFragment ?
                        PGApp.getContext().getResources().getString(R.string.wallpaper_recommend) :
                        fragments.get(position) instanceof MainMineWallpaperFragment ?
                                PGApp.getContext().getResources().getString(R.string.individuation_local) : "";
    }

}
