/*
 * Titles the pages of the base fragment pager by the type of each fragment. A MainStyleFragment
 * page gets "style", a MainSecurityFragment page gets "security", and any other page gets an empty
 * title.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.torronia.screenlocker.ui.fragment.BaseFragment;
import com.torronia.screenlocker.ui.fragment.MainSecurityFragment;
import com.torronia.screenlocker.ui.fragment.MainStyleFragment;

import java.util.List;

public class MainFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public MainFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm,fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position) instanceof MainStyleFragment ? "style" : fragments.get(position) instanceof MainSecurityFragment ? "security" : "";
    }

}
