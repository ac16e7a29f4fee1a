/*
 * Serves fragment pages by position from a list and reports zero pages while that list is null.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class StylePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Protected, so only subclasses or classes in this package can construct it.
     */
    protected StylePagerAdapter() {
        super(null);
    }
}
