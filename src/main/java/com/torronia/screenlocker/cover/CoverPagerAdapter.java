/*
 * A PagerAdapter over a fixed set of views passed to the constructor. Each page object is the view
 * itself, added to the container when instantiated and removed when destroyed. Page titles are
 * just the position number.
 */
package com.torronia.screenlocker.cover;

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
        return views == null ? 0 : views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the same view it adds.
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
