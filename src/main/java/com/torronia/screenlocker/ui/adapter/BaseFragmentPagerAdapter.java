/*
 * A FragmentPagerAdapter over a list of BaseFragment pages given by the caller, serving them by
 * position. It records the page the pager currently shows in currentFragment for subclasses to
 * read.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.torronia.screenlocker.ui.fragment.BaseFragment;

import java.util.List;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected List<BaseFragment> fragments;

    /**
     * Null until the pager first calls setPrimaryItem; a primary object that is not a BaseFragment
     * leaves it unchanged.
     */
    protected BaseFragment currentFragment;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Remembers the fragment that is currently shown.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof BaseFragment) {
            currentFragment = ((BaseFragment) object);
        }

        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, but getItem itself does not check for null.
        return fragments == null ? 0 : fragments.size();
    }
}
