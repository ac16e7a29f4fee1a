/*
 * A ViewPager adapter whose pages are views taken from a list by position. A page is added to the
 * container when it is instantiated and removed when it is destroyed, and the view itself is the
 * key the pager matches in isViewFromObject.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class StylePreviewAdapter extends PagerAdapter {

    private List<View> previews;

    @Override
    public int getCount() {
        return previews == null ? 0 : previews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any exception, such as a null list or an index out of range, is printed and the page is
        // returned as null.
        try {
            container.addView(previews.get(position));
            return previews.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // A failure here is printed and otherwise ignored, so the pager keeps going.
            container.removeView(previews.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
