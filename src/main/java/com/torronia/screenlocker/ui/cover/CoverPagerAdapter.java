/*
 * Feeds a ViewPager a fixed set of views given at construction, each view serving as its own page
 * key. instantiateItem adds the view for a position and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the view again. Page titles are the position as text.
 */
package com.torronia.screenlocker.ui.cover;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class CoverPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<>();

    public CoverPagerAdapter(View... views) {
        this.views.clear();
        Collections.addAll(this.views, views);
    }

    @Override
    public int getCount() {
        return this.views == null ? 0 : this.views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the list; since the list never changes, this is the
        // same view as object.
        container.removeView(this.views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position);
    }

}
