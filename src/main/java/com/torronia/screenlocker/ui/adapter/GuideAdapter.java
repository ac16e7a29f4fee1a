/*
 * Uses each list item itself as its page, which the base adapter casts to an Android View.
 */
package com.torronia.screenlocker.ui.adapter;

import java.util.List;

public class GuideAdapter<View> extends AbstractViewPagerAdapter<View> {
    public GuideAdapter(List<View> items) {
        super(items);
    }

    @Override
    public View createItemView(int position) {
        return getItem(position);
    }
}
