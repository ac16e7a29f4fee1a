/*
 * Builds each page once through the subclass's createItemView and keeps it in a cache keyed by
 * position. When the pager destroys a page, the view is only detached from the container, so a
 * later instantiateItem for the same position reattaches that same view instead of building a new
 * one. The page view itself is the key object the pager compares in isViewFromObject.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractViewPagerAdapter<T> extends PagerAdapter {
    protected List<T> items;
    // Pages created so far, reused by position
    private SparseArray<View> viewCache;

    public AbstractViewPagerAdapter(List<T> items) {
        this.items = items;
        viewCache = new SparseArray<>(items.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract Object createItemView(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // On a cache miss the subclass builds the page, and the cast means createItemView must
        // return a View.
        View layout = viewCache.get(position);
        if (layout == null) {
            layout = (View) createItemView(position);
            viewCache.put(position, layout);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache entry is kept, so the view can be reattached later.
        container.removeView(viewCache.get(position));
    }

    public T getItem(int position) {
        return items.get(position);
    }

}
